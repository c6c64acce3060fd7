/*
 * Shows a tappable wallpaper promotion banner on detail screens. After inflation it uses the pd
 * entry of the wallpaper entrance config when hosted in PackDetail2Activity, and the sd entry
 * otherwise. It hides itself when that entry is missing, disabled or has no image. Otherwise it
 * logs a show event and loads the image; once Glide reports the image ready,
 * it attaches a click handler that logs a click and opens MainActivity with the matching deeplink.
 * The config is fetched lazily once and shared by setup and the click handler.
 */
package com.bratelio.sticker.wallpaper.entrance

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.style.personal.R
import com.bratelio.sticker.moudle.detail.PackDetail2Activity
import com.bratelio.sticker.moudle.main.MainActivity
import app.config.RemoteConfigLoader
import databinding.BannerWallpaperEntranceBinding
import log.Logger
import app.util.ClickGuard

class WallpaperEntranceBannerView(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val TAG = "WallpaperEntranceV"
    private val binding by lazy { BannerWallpaperEntranceBinding.bind(this) }
    private val config by lazy { RemoteConfigLoader.getInstance().getWallpaperEntranceConfig() }
    /**
     * Inflates the banner layout into this view. binding binds lazily to these children, so it is
     * only used after this step.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.banner_wallpaper_entrance, this)
    }

    /**
     * Setup happens here instead of in init, so it runs only when this view is itself inflated
     * from a layout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The host screen decides which config entry applies; any other context falls back to sd.
        val isPackDetail = context is PackDetail2Activity
        val entranceConfig = if (isPackDetail) {
            Logger.debug(TAG, "pd")
            config?.pd
        } else {
            Logger.debug(TAG, "sd")
            config?.sd
        }
        if (entranceConfig == null) {
            Logger.debug(TAG, "entranceConfig null")
            // INVISIBLE rather than GONE keeps the banner's space reserved in the layout.
            visibility = View.INVISIBLE
            return
        }
        // Only an explicit false hides the banner; a null enable flag still lets it show when an
        // image URL exists.
        if (entranceConfig.enable == false) {
            Logger.debug(TAG, "enable false")
            visibility = View.INVISIBLE
            return
        }

        val url = entranceConfig.img
        if (url.isNullOrEmpty()) {
            Logger.debug(TAG, "url null")
            visibility = View.INVISIBLE
            return
        }
        if (isPackDetail) {
            Analytics.sendEvent("PackDetail_Banner_Show")
        } else {
            Analytics.sendEvent("StickerDetail_Banner_Show")
        }
        Logger.debug(TAG, "imgUrl = $url")
        app.ui.ImageLoader.loadGlideUri(binding.image, android.net.Uri.parse(url))

        Glide.with(context)
            .load(url)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(UnitTransformation.get()))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    // A failed load hides the whole banner, so no empty frame is left behind.
                    visibility = View.INVISIBLE
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    // The click handler is attached only here, so the banner cannot be tapped
                    // until the image is ready.
                    binding.root.setOnClickListener {
                        val deeplink = if (isPackDetail) {
                            Analytics.sendEvent("PackDetail_Banner_Click")
                            // The deeplink is read from config at tap time, from the same entry
                            // (pd or sd) the image came from.
                            config?.pd?.deeplink
                        } else {
                            Analytics.sendEvent("StickerDetail_Banner_Click")
                            config?.sd?.deeplink
                        }
                        val intent = Intent(context, MainActivity::class.java)
                        // CLEAR_TOP together with SINGLE_TOP goes back to an existing MainActivity
                        // in the back stack and hands it these extras, instead of stacking a new
                        // instance.
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        )
                        // MainActivity gets a marker flag plus the deeplink, which is null when
                        // the entry has none.
                        intent.putExtra("from_wallpaper_banner", true)
                        intent.putExtra("wallpaper_deeplink", deeplink)
                        context.startActivity(intent)
                    }
                    return false
                }
            })
            .into(binding.image)
    }
}
