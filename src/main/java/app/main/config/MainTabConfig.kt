/*
 * Provides the tab layouts of the sticker and pack sections and turns tab lists into fragments.
 * loadTabs parses the "main_tab_conf" remote config into a MainTab with Moshi and picks its
 * stickers or packs list, falling back to built-in lists. Every returned top-level tab is stamped
 * with a hotSaveKey. buildStickerItems and buildPackItems then choose one fragment per tab from
 * its ui style, URL, key or children. The built-in lists resolve their titles through the app
 * context when the object is initialized, so that context must be available by then.
 */
package app.main.config

import android.text.TextUtils
import androidx.annotation.StringRes
import app.bookmark.OnlineBookmarkFragment
import app.config.RemoteConfigLoader
import app.featured.PackFeaturedFragment
import app.packs.ui2.PackListFragment
import app.packs.ui2.PackMixFragment
import app.sticker.list.OnlineStickerFragment
import app.sticker.list.StickerMixFragment
import app.ui.CollectionUtils2
import com.squareup.moshi.Moshi
import com.style.personal.R
import com.bratelio.sticker.moudle.main.config.MainTab
import com.bratelio.sticker.moudle.main.config.MainTabJsonAdapter
import com.bratelio.sticker.moudle.main.config.Tab
import allelin.StickerFeaturedFragment
import logging.Logger2
import tab.fragment.TabFragment
import core.AppContext

object MainTabConfig {

    /**
     * Built-in sticker tabs: a "for_you" mix tab whose children each carry a URL, plus "animate"
     * and "hd" tabs with their own URLs; "animate" shares the "new" URL and differs by uiStyle 2
     * and isAnim.
     */
    private val stickerTabs =
        arrayListOf(
            Tab(
                key = "for_you",
                title = getStringRes(R.string.main_sticker_mix),
                children = listOf(
                    Tab(
                        key = "new",
                        title = getStringRes(R.string.main_sticker_online),
                        url = "/r/s/tabs/news"
                    ),
                    Tab(
                        key = "diy",
                        title = getStringRes(R.string.main_sticker_online_diy),
                        url = "/r/s/tabs/diys"
                    ),
                    Tab(
                        getStringRes(R.string.main_sticker_online_daily_download),
                        "daily_top",
                        1,
                        url = "/r/s/tabs/trendings"
                    ),
                    Tab(
                        getStringRes(R.string.main_sticker_online_download),
                        "trending",
                        1,
                        url = "/r/s/tabs/tops"
                    ),
                )
            ),
            Tab(
                key = "animate",
                title = getStringRes(R.string.main_sticker_online_anim),
                uiStyle = 2,
                isAnim = true,
                url = "/r/s/tabs/news"
            ),
            Tab(
                key = "hd",
                title = getStringRes(R.string.main_sticker_online_hd),
                url = "/r/s/tabs/hds"
            )
        )
    /**
     * Built-in pack tabs, laid out like the sticker tabs but with "/r/p" URLs, no "diy" child and
     * an extra "top_share" tab.
     */
    private val packTabs =
        arrayListOf(
            Tab(
                key = "for_you",
                title = getStringRes(R.string.main_sticker_mix),
                children = listOf(
                    Tab(
                        key = "new",
                        title = getStringRes(R.string.main_pack_online),
                        url = "/r/p/tabs/news"
                    ),
                    Tab(
                        getStringRes(R.string.main_pack_online_daily_download),
                        "daily_top",
                        1,
                        url = "/r/p/tabs/trendings"
                    ),
                    Tab(
                        getStringRes(R.string.main_pack_online_download),
                        "trending",
                        1,
                        url = "/r/p/tabs/tops"
                    ),
                )
            ),
            Tab(
                key = "animate",
                title = getStringRes(R.string.main_pack_online_anim),
                uiStyle = 2,
                isAnim = true,
                url = "/r/p/tabs/news"
            ),
            Tab(
                key = "hd",
                title = getStringRes(R.string.main_pack_online_hd),
                url = "/r/p/tabs/hds"
            ),
            Tab(
                key = "top_share",
                title = getStringRes(R.string.main_pack_online_top_share),
                url = "/r/p/tabs/top/shares"
            ),
        )

    /**
     * isSticker selects between the stickers and packs lists, both in the parsed remote config and
     * in the built-in fallback.
     */
    private fun loadTabs(isSticker: Boolean) : List<Tab> {

        val rcConfig = RemoteConfigLoader.getInstance().getRawConfig("main_tab_conf")
        Logger2.log("MainTabConfig", "rcConfig : $rcConfig")
        // Any exception while building the adapter or parsing becomes null, which leads to the
        // built-in lists below.
        val mainTab: MainTab? = try {
            val moshi = Moshi.Builder().build()
            MainTabJsonAdapter(moshi).fromJson(rcConfig)
        } catch (ignore: java.lang.Exception) {
            Logger2.log("MainTabConfig", "Exception : ${ignore.message}")
            null
        }

        // The fallback is taken whenever the let chain yields null, most directly when no MainTab
        // was parsed; it hands back the same shared list instance on each call.
        val tabList = (mainTab?.let {
            if (isSticker) it.stickers else it.packs
        } ?: if (isSticker) stickerTabs else packTabs)

        val saveKey = if (isSticker) "sticker" else "pack"

        // Only top-level tabs get the key, and children keep their own value; built-in tabs are
        // changed in place, so the same key is written again on each call.
        for (tab in tabList) {
            tab.hotSaveKey = saveKey
        }

        return tabList
    }

    /**
     * The checks run in order, so uiStyle 102 or 103 wins even when a URL is set. A tab with no
     * URL, a key other than "bookmark" and empty or null children produces no fragment, so the
     * result can be shorter than the input. For example, the built-in "for_you" tab has no URL but
     * has children, so it becomes a PackMixFragment, while "hd" has a URL and becomes a
     * PackListFragment.
     */
    fun buildStickerItems(tabs: List<Tab>?): List<TabFragment> {
        if (tabs == null) return emptyList()
        val fragmentList = ArrayList<TabFragment>()
        for (tab in tabs) {
            // Styles 102 and 103 are the featured layouts
            if (tab.uiStyle == 102 || tab.uiStyle == 103) {
                val fragment = PackFeaturedFragment()
                fragment.setTab(tab)
                fragmentList.add(fragment)
            } else if (!TextUtils.isEmpty(tab.url)) {
                val fragment = PackListFragment()
                fragment.setTab(tab)
                fragmentList.add(fragment)
            } else if (tab.key == "bookmark") {
                val fragment = OnlineBookmarkFragment()
                fragment.setTab(tab)
                fragmentList.add(fragment)
            } else {
                if (!CollectionUtils2.isEmptyOrNull(tab.children)) {
                    val fragment: TabFragment = PackMixFragment()
                    fragment.setTab(tab)
                    fragmentList.add(fragment)
                }
            }
        }
        return fragmentList
    }

    /**
     * Passes false, so this returns the packs list, stamped with hotSaveKey "pack".
     */
    fun getStickerTabs() : List<Tab> {
        return loadTabs(false)
    }

    /**
     * Passes true, so this returns the stickers list, stamped with hotSaveKey "sticker".
     */
    fun getPackTabs() : List<Tab> {
        return loadTabs(true)
    }

    /**
     * Same decision order as buildStickerItems, but creates StickerFeaturedFragment,
     * OnlineStickerFragment and StickerMixFragment for the featured, URL and mixed cases; bookmark
     * tabs still get OnlineBookmarkFragment.
     */
    fun buildPackItems(tabs: List<Tab>?): List<TabFragment> {
        if (tabs == null) return emptyList()
        val fragmentList = ArrayList<TabFragment>()
        for (tab in tabs) {
            // Styles 102 and 103 are the featured layouts
            if (tab.uiStyle == 102 || tab.uiStyle == 103) {
                val fragment: TabFragment = StickerFeaturedFragment()
                fragment.setTab(tab)
                fragmentList.add(fragment)
            } else if (!TextUtils.isEmpty(tab.url)) {
                val fragment: TabFragment = OnlineStickerFragment()
                fragment.setTab(tab)
                fragmentList.add(fragment)
            } else if (tab.key == "bookmark") {
                val fragment = OnlineBookmarkFragment()
                fragment.setTab(tab)
                fragmentList.add(fragment)
            } else {
                if (!CollectionUtils2.isEmptyOrNull(tab.children)) {
                    val fragment: TabFragment = StickerMixFragment()
                    fragment.setTab(tab)
                    fragmentList.add(fragment)
                }
            }
        }
        return fragmentList
    }

    /**
     * Also runs during object initialization, when it resolves the titles of the built-in tabs.
     */
    fun getStringRes(@StringRes stringId: Int): String {
        return AppContext.getContext().getString(stringId)
    }

}
