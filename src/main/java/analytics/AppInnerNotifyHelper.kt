/*
 * Decides when to show two in-app prompts from counters checked against remote-config thresholds:
 * a make-pack dialog after enough downloads, and a sliding search banner after enough events with
 * no download. The make-pack counter lives in KeyValueStore and is advanced only by
 * checkAndRecordDownload. The search counters and the SHOWED_SEARCH_ONCE flag live in AppContext:
 * incrementDownloadCount and incrementNoDownloadCount feed them, and checkAndRecordSearchPush
 * reads them. A threshold of zero or less turns off the matching prompt.
 */
package analytics

import android.animation.Animator
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentManager
import app.config.RemoteConfigLoader
import app.ui.StatusBarUtil
import com.style.personal.R
import com.bratelio.sticker.moudle.search.SearchActivity
import coroutine.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import logging.Logger2
import core.AppContext
import storage.KeyValueStore

/**
 * 内部通知
 * search 通知
 * make pack 通知
 */
object AppInnerNotifyHelper {

    private const val TAG = "AppInnerNoti"

    @JvmStatic
    fun checkAndRecordDownload(fragmentManager: FragmentManager) {
        Logger2.d(TAG, "checkAndRecordDownload")
        // With a trigger of 3, the first and second calls raise the stored count to 1 and 2 and do
        // nothing else. The third call reaches 3, clears the counter and shows the dialog with 3.
        val makepackTriggerCount = RemoteConfigLoader.getInstance().getMakepackTriggerCount()
        if (makepackTriggerCount <= 0) return
        // The increment comes before the read, so the download now being recorded counts toward
        // the threshold.
        incrementMakePackStickerCount()
        val count = getMakePackStickerCount()
        Logger2.d(TAG, "makepack当前download数量 = $count mackPackTriggerCount = $makepackTriggerCount")
        if (count >= makepackTriggerCount) {
            // The counter is cleared before the dialog is shown, so the next cycle starts from
            // zero whatever happens to the dialog.
            resetMakePackStickerCount()
            showMakePackDialog(fragmentManager, makepackTriggerCount)
            Logger2.d(TAG, "展示MakePack")
        }
    }

    @JvmStatic
    fun checkAndRecordSearchPush(context: Activity) {
        Logger2.d(TAG, "checkAndRecordSearchPush")
        val searchTriggerCount = RemoteConfigLoader.getInstance().getSearchTriggerCount()
        if (searchTriggerCount <= 0) {
            Logger2.d(TAG, "rc未开启")
            return
        }
        // Any download recorded since the last check clears both search counters and sets the
        // shown flag. After that, no banner appears while that flag stays in AppContext.
        if (getDownloadCount() > 0) {
            clearNoDownloadCount()
            clearDownloadCount()
            AppContext.put(KEY_SHOWED_SEARCH_ONCE, true)
            Logger2.d(TAG, "sd/pd有过下载行为")
            return
        }
        // This check comes after the download check, so the download counters are still cleared
        // even when the flag is already set.
        if (AppContext.get(KEY_SHOWED_SEARCH_ONCE) == true) {
            Logger2.d(TAG, "此次APP启动展示过")
            return
        }
        val count = getNoDownloadCount()
        Logger2.d(TAG, "当前未download数量 = $count searchTriggerCount = $searchTriggerCount")
        // With a trigger of 5, five incrementNoDownloadCount calls and no downloads give a count
        // of 5, so the banner is shown.
        if (count >= searchTriggerCount) {
            clearNoDownloadCount()
            // The flag is set before showing, so a failure inside showSearchView is only logged
            // and is not retried.
            AppContext.put(KEY_SHOWED_SEARCH_ONCE, true)
            kotlin.runCatching { showSearchView(context) }
                .onFailure { Logger2.e(TAG, "error ", it) }
        }
    }

    /**
     * Adds the banner to the activity's decor view, just below the status bar. It is revealed only
     * once its height is known. It slides in, hides itself after 10 seconds, and can be tapped to
     * open search.
     */
    private fun showSearchView(activity: Activity) {
        val searchView =
            LayoutInflater.from(activity).inflate(R.layout.view_inner_notification, null)
        val rootView = activity.window.decorView as ViewGroup
        // INVISIBLE still takes part in layout, so the view gets a real height without being drawn
        // at its resting place first.
        searchView.visibility = View.INVISIBLE
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(activity)
        // Runs once, just before the first draw after addView, when layout has set the height. A
        // 200 px banner is moved to -200 and animated back to 0.
        OneShotPreDrawListener.add(searchView, {
            val floatingHeight = searchView.height
            val translateY = -1f * floatingHeight
            Logger2.d(TAG, "translateY = $translateY statusBarHeight = $statusBarHeight")
            searchView.translationY = translateY
            searchView.visibility = View.VISIBLE
            // Slide the notification back out after 10 seconds
            val countDownJob = activity.launch {
                delay(10_000)
                // The job is skipped once cancelled, such as by a tap, so a removed banner is not
                // animated.
                if (isActive) {
                    // The view animation is run on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        searchView.animate()
                            .translationY(translateY)
                            .setDuration(500)
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(p0: Animator) {

                                }

                                override fun onAnimationEnd(p0: Animator) {
                                    // Any exception from removing the view is swallowed, and the
                                    // close is still logged.
                                    kotlin.runCatching {
                                        rootView.removeView(searchView)
                                    }
                                    Logger2.d(TAG, "关闭search push")
                                }

                                override fun onAnimationCancel(p0: Animator) {

                                }

                                override fun onAnimationRepeat(p0: Animator) {

                                }
                            })
                            .start()
                    }
                }
            }
            // A tap cancels the auto-hide job, opens search and removes the banner at once, with
            // no slide-out.
            searchView.setOnClickListener {
                countDownJob.cancel()
                SearchActivity.start(activity, "SearchDlg")
                rootView.removeView(searchView)
            }
            searchView.animate()
                .translationY(0f)
                .setDuration(500)
                .start()
            MainDialogTracker.logSearchDialogShow()
            Logger2.d(
                TAG,
                "展示search push floatingHeight = $floatingHeight"
            )
            Logger2.d(TAG, "do on pre draw it height = ${searchView.height} it measureHeight = ${searchView.measuredHeight}")
        })
        // The top margin equals the status-bar height, so the banner sits below the status bar
        // rather than under it.
        val layoutParams =
            ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = statusBarHeight
        rootView.addView(searchView, layoutParams)
    }

    /**
     * This is 0 when the key has never been written or after resetMakePackStickerCount removes it.
     */
    private fun getMakePackStickerCount(): Int =
        KeyValueStore.getInstance().getInt(KEY_MAKE_PACK_STICKER_COUNT, 0)

    private fun incrementMakePackStickerCount() {
        val rc = RemoteConfigLoader.getInstance()
        if (rc.getMakepackTriggerCount() <= 0) return
        KeyValueStore.getInstance().increment(KEY_MAKE_PACK_STICKER_COUNT)
    }

    private fun resetMakePackStickerCount() {
        KeyValueStore.getInstance().remove(KEY_MAKE_PACK_STICKER_COUNT)
    }

    private fun showMakePackDialog(fragmentManager: FragmentManager, count: Int) {
        val makePackNotifyDialog = MakePackNotifyDialog()
        val bundle = Bundle()
        bundle.putInt(MakePackNotifyDialog.KEY_COUNT, count)
        makePackNotifyDialog.arguments = bundle
        makePackNotifyDialog.showNow(fragmentManager, "MakePackNotifyDialog")
    }

    /**
     * The value falls back to 0 when the key is missing or holds something other than an Int.
     */
    private fun getDownloadCount(): Int =
        (AppContext.get(KEY_DOWNLOAD_COUNT_IN_MEMORY) as? Int) ?: 0

    private fun clearDownloadCount() {
        AppContext.remove(KEY_DOWNLOAD_COUNT_IN_MEMORY)
    }

    private fun getNoDownloadCount(): Int =
        (AppContext.get(KEY_NO_DOWNLOAD_COUNT_IN_MEMORY) as? Int) ?: 0

    private fun clearNoDownloadCount() {
        AppContext.remove(KEY_NO_DOWNLOAD_COUNT_IN_MEMORY)
    }

    @JvmStatic
    fun incrementNoDownloadCount() {
        val rc = RemoteConfigLoader.getInstance()
        if (rc.getSearchTriggerCount() <= 0) {
            Logger2.d(TAG, "rc未开启")
            return
        }
        // Once the banner has been shown, or a download has been seen, no-download events stop
        // counting.
        val showedSearchOnce = AppContext.get(KEY_SHOWED_SEARCH_ONCE) as? Boolean
        if (showedSearchOnce == true) return
        var count = getNoDownloadCount()
        count += 1
        AppContext.put(KEY_NO_DOWNLOAD_COUNT_IN_MEMORY, count)
    }

    /**
     * Downloads are counted even after the flag is set; the next checkAndRecordSearchPush call
     * uses them and clears them.
     */
    @JvmStatic
    fun incrementDownloadCount() {
        val rc = RemoteConfigLoader.getInstance()
        if (rc.getSearchTriggerCount() <= 0) {
            Logger2.d(TAG, "rc未开启")
            return
        }
        var count = getDownloadCount()
        count += 1
        AppContext.put(KEY_DOWNLOAD_COUNT_IN_MEMORY, count)
    }

    private const val KEY_MAKE_PACK_STICKER_COUNT = "MAKE_PACK_STICKER_COUNT"

    private const val KEY_DOWNLOAD_COUNT_IN_MEMORY = "DOWNLOAD_COUNT_IN_MEMORY"
    private const val KEY_NO_DOWNLOAD_COUNT_IN_MEMORY = "NO_DOWNLOAD_COUNT_IN_MEMORY"
    private const val KEY_SHOWED_SEARCH_ONCE = "SHOWED_SEARCH_ONCE"
}
