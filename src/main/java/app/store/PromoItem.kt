/*
 * Describes one promotion entry that either opens a stored action string or launches another app
 * by its Android package, and derives its icon, label and button state from the same data. The
 * action pair holds a target string and a flag. When the string is non-empty it wins everywhere,
 * and the flag picks the in-app web view over ActivityLauncher. Only an empty action makes
 * androidId matter, choosing the launch target, the packaged icon and whether the item points at
 * the running app itself. Equality and hashing cover all five constructor values.
 */
package app.store

import android.content.Context
import android.text.TextUtils
import androidx.annotation.DrawableRes
import com.calrolin.derivative.webview.WebViewActivity
import com.calrolin.libs.recovery.R
import kotlin.Pair as Pair2
import core.AppContext
import java.util.Locale

class PromoItem(
    private val mediumKey: String,
    val androidId: String,
    private val iosId: String?,
    private val action: Pair2<String, Boolean>,
    private val style: Int
) {
    /**
     * Returns true once a launch call has been made. It returns false when neither target applies
     * or any exception is thrown, since the catch swallows it. The action string is tried first,
     * so a non-empty action means androidId is never used here.
     */
    fun open(context: Context, title: String? = null, subtitle: String? = null): Boolean {
        try {
            if (!TextUtils.isEmpty(action.first) ) {
                if(action.second) {
                    WebViewActivity.start(context, action.first)
                }else{
                    ActivityLauncher.launch(context, action.first, true)
                }
                return true
            }

            // An item whose package equals the running app's own package skips this branch and
            // makes open return false.
            if (!TextUtils.isEmpty(androidId)
                && !TextUtils.equals(context.packageName, androidId)
            ) {
                // The builder gets the resolved medium tag rather than the raw key. Title and
                // subtitle are only set when non-empty, so empty strings leave the builder's
                // defaults.
                ActivityLauncher.launch(
                    context, ActivityLauncher.Builder()
                        .setPackageName(androidId)
                        .setMedium(medium)
                        .apply {
                            if (!TextUtils.isEmpty(title)) {
                                setTitle(title!!)
                            }
                            if (!TextUtils.isEmpty(subtitle)) {
                                setSubtitle(subtitle!!)
                            }
                        }
                        .build(),
                    true
                )
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    // Known source tag matching the medium key, ignoring case
    val medium: String
        get() = DiversionManager.instance.sourceTags.firstOrNull { mediumKey.lowercase(Locale.ROOT) == it.lowercase(Locale.ROOT) }
            ?: "UNKNOWN"

    override fun toString(): String {
        return "info: $medium , $androidId , ${iosId} , $style"
    }

    @DrawableRes
    fun getIconRes(): Int {
        // Checks run in order: the exact game-list address, then any action containing the channel
        // prefix, then any other non-empty action. Only an empty action falls back to the package
        // table, and a package missing from it gets the default icon.
        return if (TextUtils.equals(action.first, "https://www.games.example/list/index.html")) {
            R.drawable.icon_promo_game
        } else if(!TextUtils.isEmpty(action.first) && action.first.contains("https://whatsapp.com/channel")) {
            R.drawable.icon_promo_whatsapp
        } else if(!TextUtils.isEmpty(action.first)){
            R.drawable.icon_promo_link
        } else {
            iconsByPackage[androidId]?.first ?: R.drawable.icon_promo_default
        }
    }
    val typeLabel : String
        get() {
        // Mirrors getIconRes branch for branch, so label and icon always come from the same case;
        // for example, an empty action gives "AD" whatever the package.
        return if (TextUtils.equals(action.first, "https://www.games.example/list/index.html")) {
            "GAME"
        } else if(!TextUtils.isEmpty(action.first) && action.first.contains("https://whatsapp.com/channel")) {
            "WA"
        } else if(!TextUtils.isEmpty(action.first)){
            "URL"
        } else {
            "AD"
        }
    }
    val buttonState : Pair2<Boolean, Boolean>
    get() {
        if(!TextUtils.isEmpty(action.first)) {
            // For action items the first value is always true. The second is false for channel
            // links or when the web-view flag is set, so an action with the flag true yields
            // (true, false).
            return Pair2(true, !action.first.contains("https://whatsapp.com/channel") && !action.second)
        }else{
            // For package items both values are equal: false when androidId matches this app's
            // package name, read from AppContext rather than a passed Context, and true otherwise.
            return (!TextUtils.equals(AppContext.get().packageName, androidId)).let { Pair2(it, it) }
        }
    }

    companion object {
        // Package name to (icon, app name) resources
        private val iconsByPackage = mapOf(
            "com.memeandsticker.personal" to Pair2(R.drawable.icon_app_meme_personal, R.string.app_name_meme_personal),
            "com.memeandsticker.textsticker" to Pair2(R.drawable.icon_app_meme_text, R.string.app_name_meme_text),
            "com.style.sticker" to Pair2(R.drawable.icon_app_style_sticker, R.string.app_name_style_sticker),
            "com.style.personal" to Pair2(R.drawable.icon_app_style_personal, R.string.app_name_style_personal),
            "com.stickerstudio.text" to Pair2(R.drawable.icon_app_studio_text, R.string.app_name_studio_text),
            "com.stickerstudio.sticktok" to Pair2(R.drawable.icon_app_studio_sticktok, R.string.app_name_studio_sticktok),
            "com.stickermobi.avatarmaker" to Pair2(R.drawable.icon_app_avatar_maker, R.string.app_name_avatar_maker),
            "com.wastickerkit.stickerkit" to Pair2(R.drawable.icon_app_sticker_kit, R.string.app_name_sticker_kit),
            "com.telegramsticker.tgsticker" to Pair2(R.drawable.icon_app_tg_sticker, R.string.app_name_tg_sticker)
        )
    }

    /**
     * Compares the raw mediumKey rather than the resolved medium, so two items that map to the
     * same tag can still be unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromoItem) return false

        if (mediumKey != other.mediumKey) return false
        if (androidId != other.androidId) return false
        if (iosId != other.iosId) return false
        if (action != other.action) return false
        if (style != other.style) return false

        return true
    }

    /**
     * Combines the same five values as equals with the usual 31 multiplier, so equal items always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = mediumKey.hashCode()
        result = 31 * result + androidId.hashCode()
        // A null iosId hashes as 0.
        result = 31 * result + (iosId?.hashCode() ?: 0)
        result = 31 * result + action.hashCode()
        result = 31 * result + style
        return result
    }
}
