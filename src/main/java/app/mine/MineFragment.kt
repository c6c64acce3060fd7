/*
 * Shows the user's profile header with pack and sticker counts above a three-page tabbed pager of
 * packs, stickers and collections. onCreateView inflates the binding, onViewCreated builds the
 * pager and tabs once per view, and onResume rebinds the header and logs the visible tab.
 * Selecting a tab, or a call to accept, clears the matching "new" marks and asks the hosting
 * MainActivity to refresh its tip. The binding exists only between onCreateView and onDestroyView.
 */
package app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.BaseFragment
import app.blocklist.LocalStickerHelper
import app.blocklist.StickerPackHelper
import app.favorites.MineBookmarkFragment
import app.navigation.LoginListener
import app.ui.ImageLoader
import app.ui.StringUtils
import app.ui.FileUtils
import app.lanrono.LanroNoJoinDialog
import callback.StringCallback
import com.google.android.material.tabs.TabLayout
import com.calrolin.uc.UserCenter
import com.style.personal.R
import com.bratelio.sticker.moudle.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList
import analytics.Analytics
import adapter.PackPagerAdapter
import storage.KeyValueStore
import app.binding.MineFragmentBinding

class MineFragment : BaseFragment(), StringCallback {

    private var binding: MineFragmentBinding? = null
    /**
     * Throws once onDestroyView has nulled the binding, so only code that runs while the view
     * exists uses it; the other methods check binding first.
     */
    private val b get() = binding!!
    /**
     * Its order matches pager positions, so ViewPager indexes 0..2 look up the page and its
     * subtitle directly.
     */
    private val pageFragments: MutableList<BaseFragment> = LinkedList()

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MineFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so a destroyed view is not held while the fragment instance
        // lives on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the fragment, so sign-in changes and new counts show without
        // rebuilding the view.
        bindUserInfo()
        trackCurrentTab()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
    }

    private fun trackCurrentTab() {
        val binding = binding
        if (binding != null) {
            val viewPager: ViewPager? = binding.viewPager
            if (viewPager != null) {
                // setupPager has filled the list in onViewCreated before any onResume, so
                // currentItem is a valid index here.
                Analytics.logEvent("Mine", pageFragments[viewPager.currentItem].subtitle, "Tab")
            }
        }
    }

    private fun setupPager() {
        // Clearing first stops a recreated view from appending a second set of three pages to the
        // list.
        pageFragments.clear()
        b.viewPager.run {
            val packsPage = MinePackListFragment()
            packsPage.title = getString(R.string.mine_packs)
            packsPage.subtitle = "Packs"
            pageFragments.add(packsPage)
            val stickersPage = MineStickerFragment()
            stickersPage.title = getString(R.string.mine_stickers)
            stickersPage.subtitle = "Stickers"
            pageFragments.add(stickersPage)
            val collectionsPage = MineBookmarkFragment()
            collectionsPage.title = getString(R.string.bookmark)
            collectionsPage.subtitle = "Collections"
            pageFragments.add(collectionsPage)
            // Keep every page alive
            offscreenPageLimit = pageFragments.size - 1
            // The adapter gets the same list, so tab order and analytics subtitles stay aligned.
            adapter = PackPagerAdapter(childFragmentManager, pageFragments)

            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Any failure while logging is swallowed so a page change never throws.
                    try {
                        Analytics.logEvent("Mine", pageFragments[position].subtitle, "Tab")
                    } catch (e: Exception) {
                    }
                }
            })
        }
        b.viewPagerTab.apply {
            // Tab labels come from the adapter built above, so this must run after the adapter is
            // set.
            setupWithViewPager(b.viewPager)
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}

                override fun onTabSelected(tab: TabLayout.Tab) {
                    updateTabState()
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
            })
        }
    }

    /**
     * The string is ignored; every callback simply reapplies the selected tab's "new" state.
     */
    override fun accept(s: String?) {
        updateTabState()
    }

    // Clears the "new" marks of the selected tab and lets the host refresh its tip
    private fun updateTabState() {
        // Position 0 is the packs tab; positions 1 and 2 both clear the sticker marks.
        val b = binding
        if (b != null) {
            val tab = b.viewPagerTab ?: return
            if (tab.getSelectedTabPosition() == 0) {
                KeyValueStore.getDefault().putBoolean("new_pack", false)
            } else {
                LocalStickerHelper.clearNewStickerMarks()
            }
            val hostActivity = activity
            if (hostActivity is MainActivity) {
                hostActivity.notifyNewTipState()
            }
        }
    }

    private fun bindUserInfo() {
        val header = b.header
        val userCenter = UserCenter.getInstance()
        // Signed-out users get a login button; signed-in users get a join-group button instead.
        if (!userCenter.isSignedIn()) {
            header.operateText.setText(R.string.login_hint)
            header.operateBtn.setOnClickListener {
                UserCenter.showLoginDialog(parentFragmentManager, 0, "Mine", object : LoginListener() {
                    override fun onEvent(type: String) {
                        // Refresh the header once the login flow returns here
                        if ("LOGIN_RETURN_MINE_TAG" == type) {
                            // Bound to the view's lifecycle, so the refresh is cancelled if the
                            // view is gone before the login flow returns.
                            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                                bindUserInfo()
                            }
                        }
                    }

                    override fun onAction(code: Int) {}
                })
                Analytics.logEvent("Mine", "Login")
            }
            header.avatar.setImageResource(R.drawable.default_avatar)
            // A single space rather than an empty string.
            header.userName.text = " "
        } else {
            header.operateText.setText(R.string.join_wa_hint)
            header.operateBtn.setOnClickListener {
                val dialog = LanroNoJoinDialog()
                dialog.showNow(childFragmentManager, "lanrono_join_dialog")
                Analytics.logEvent("Mine", "Join", "Group")
            }
            val currentUser = UserCenter.getInstance().getCurrentUser()
            header.userName.text = currentUser.name

            // With no photo URL the avatar view is left as it was.
            if (!StringUtils.isEmptyText(currentUser.photoUrl)) {
                ImageLoader.loadUri(header.avatar, FileUtils.toUri(currentUser.photoUrl))
            }
        }
        // Counting runs on the IO dispatcher, and the results are written back on this scope's
        // main-thread dispatcher.
        viewLifecycleOwner.lifecycleScope.launch {
            var packCount = 0
            var stickerCount = 0
            withContext(Dispatchers.IO) {
                try {
                    packCount = StickerPackHelper.countPacks()
                    stickerCount = LocalStickerHelper.getVisibleLocalStickerCount()
                } catch (_: Throwable) {
                }
            }
            // header was captured before the launch, but cancellation on view destruction keeps
            // these writes off a dead view.
            header.packCount.text = "$packCount"
            header.stickerCount.text = "$stickerCount"
        }
    }

}
