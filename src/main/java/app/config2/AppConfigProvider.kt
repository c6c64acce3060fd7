/*
 * Declares the contract for an app configuration source. It exposes scalar settings, string
 * arrays, user and device fields, and a nullable Group. It also has a call that returns an Int
 * from syncing the user with the active config, a dialog trigger, and two parameterless lifecycle
 * actions. Every value is read through a getter or an is-check, so the source of each value is
 * left to the implementation.
 */
package app.config2

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.calrolin.uc.Group

interface AppConfigProvider {
    fun getHosts(): Array<String>
    fun getKeywords(): Array<String>
    fun isEnabled(): Boolean
    fun getUrl(): String
    fun getTimeout(): Long
    /**
     * Nullable, so callers must handle the absence of a Group.
     */
    fun getGroup(): Group?
    fun getRetryCount(): Int
    fun getPriority(): Int
    fun isOffline(): Boolean
    fun getExpireTime(): Long
    fun getName(): String?
    fun getVersionCode(): Int
    fun getPageSize(): Int
    fun getStatus(): Int
    fun getLastSyncTime(): Long
    fun getCode(): String?
    fun isPremium(): Boolean
    fun isSelected(): Boolean
    fun getToken(): String?
    fun getMaxCount(): Int
    fun isLocked(): Boolean
    fun getTags(): Array<String>
    fun getChannel(): String?
    fun isVisible(): Boolean
    fun isReady(): Boolean
    fun getAndroidPackageName(): String?
    fun getDelay(): Long
    fun getMessage(): String?
    fun isDebugMode(): Boolean
    fun getLabels(): Array<String>
    fun isChecked(): Boolean
    fun getIcon(): String?
    fun getDescription(): String?
    fun getSource(): String?
    fun isVip(): Boolean
    fun getAvatar(): String?
    fun getPath(): String?
    fun isAdEnabled(): Boolean
    fun getUserId(): String?
    fun getTitle(): String?
    fun getLanguage(): String?
    fun getLaunchCount(): Int
    fun getRegion(): String?
    fun syncUserWithConfigActive(): Int
    /**
     * All three arguments are nullable, so implementations must tolerate a missing activity,
     * fragment manager or tag.
     */
    fun showDialog(
        activity: FragmentActivity?,
        fragmentManager: FragmentManager?,
        tag: String?
    )

    /**
     * refresh and reset take no arguments and return nothing, so any effect is visible only
     * through the getters afterwards.
     */
    fun refresh()
    fun reset()
}
