/*
 * Shows a pager of one or two pages, local packs and, when the config enables it, a show page,
 * under a tab bar, with a download child fragment laid over them in its own container.
 * onCreateView inflates the binding and onViewCreated calls setupViews, which wires the adapter, a
 * page-change analytics listener, custom tab views that bounce when selected, and the show and
 * hide paths of the download fragment. The download fragment is looked up by id, hidden at setup,
 * shown by the added button, and hidden again by its back listener or by isFullScreen. The binding
 * is cleared in onDestroyView, so it only holds views between view creation and view destruction.
 */
package com.bratelio.sticker.moudle.main.style.mine

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TableLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.BaseFragment
import analytics.Analytics
import app.base.StickerConfig
import app.binding.FragmentStyleMineBinding
import app.binding.TabPackIconBinding
import app.binding.TabShowCustomViewBinding
import app.ext.dp
import app.ext.setVisible
import app.sticker.pack.LocalPackFragment
import app.sticker.superman.SupermanConfigReader
import app.ui.SuperConfig
import com.google.android.material.tabs.TabLayout
import com.style.personal.R
import com.bratelio.sticker.base.SuperManActivity

class StyleMineFragment : BaseFragment() {
    private var binding: FragmentStyleMineBinding? = null

    private var downloadFragment: StyleMineDownloadFragment? = null
    /**
     * The selected tab loses its shadow and the others get theirs back. The icon offset is reset
     * before a 1000 ms animation lifts the selected icon by value times 6dp, so at the 1.4 peak it
     * sits 8.4dp up and it settles at 6dp up.
     */
    private fun setTabSelected(imageView: ImageView, shadowView: ImageView, selected: Boolean) {
        shadowView.setVisible(!selected)
        imageView.translationY = 0f
        if (selected) {
            val valueAnimator = ValueAnimator.ofFloat(0f, 1.4f, 0.4f, 1.0f) // values to spring between
            valueAnimator.addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                // Negative because a lift moves the icon toward the top of the screen.
                imageView.translationY = -value * 6f.dp
            }
            valueAnimator.duration = 1000
            valueAnimator.start()
        }
    }

    private fun setupViews() {
        // The layout must hold a StyleMineDownloadFragment with this id, because setupViews and
        // isFullScreen dereference it with !!.
        downloadFragment = childFragmentManager.findFragmentById(R.id.download_fragment) as StyleMineDownloadFragment?

        // 设置 ViewPager
        binding?.viewPager?.apply {
            // The child fragment manager nests the pages inside this fragment.
            val adapter = StyleMinePagerAdapter(childFragmentManager)
            this.adapter = adapter

            // 添加页面改变监听器
            addOnPageChangeListener(TabPageChangeListener(this))
        }

        binding?.tabLayout?.apply {
            setVisible(StickerConfig.defaultType.isShowEnabled()) // 根据配置决定是否显示标签页
            // 将 TabLayout 和 ViewPager 关联
            setupWithViewPager(binding?.viewPager)

            // 自定义每个标签的视图
            if (StickerConfig.defaultType.isShowEnabled()) {
                val styleMineTabPackCustomViewBinding = TabPackIconBinding.inflate(layoutInflater)
                val styleMineTabShowCustomViewBinding = TabShowCustomViewBinding.inflate(layoutInflater)
                getTabAt(0)?.apply {
                    customView = styleMineTabPackCustomViewBinding.root
                    // The custom view fills the tab in both directions.
                    customView!!.layoutParams = TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                getTabAt(1)?.apply {
                    customView = styleMineTabShowCustomViewBinding.root
                    customView!!.layoutParams = TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
                // The shadows are set to match the tab that is already selected, because the
                // listener only reacts to later selections, and the initial icon does not bounce.
                styleMineTabPackCustomViewBinding.tabPackShadow.setVisible(this.selectedTabPosition != 0)
                styleMineTabShowCustomViewBinding.tabShowShadow.setVisible(this.selectedTabPosition != 1)

                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // Each selection updates both tabs, so the chosen one bounces and the
                        // other gets its shadow back. A null tab counts as neither.
                        setTabSelected(
                            styleMineTabPackCustomViewBinding.tabPackIcon,
                            styleMineTabPackCustomViewBinding.tabPackShadow,
                            tab?.position == 0
                        )
                        setTabSelected(
                            styleMineTabShowCustomViewBinding.tabShowIcon,
                            styleMineTabShowCustomViewBinding.tabShowShadow,
                            tab?.position == 1
                        )
                    }

                })
            }
        }

        // 已添加按钮点击事件：显示下载页
        binding?.mineAddedButton?.setOnClickListener {
            Analytics.logEvent(context, "Style", "Mine", "Added", "Show")
            showChildFragment(downloadFragment!!)
        }

        downloadFragment?.setBackListener {
            Analytics.logEvent(context, "Style", "Mine", "Added", "Hide")
            hideDownloadFragment(downloadFragment!!)
        }

        // The download fragment starts hidden, so the pager shows first.
        hideDownloadFragment(downloadFragment!!)
    }

    fun showDownloadFragment() {
        showChildFragment(downloadFragment!!)
    }

    private fun showChildFragment(child: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        // Only an enter animation is set, since the exit is handled by the hide transaction.
        transaction.setCustomAnimations(R.anim.slide_right_in, 0)
        transaction.show(child)
        // The show goes onto the back stack so the system can pop it.
        transaction.addToBackStack(null)
        transaction.commit()
        binding?.downloadFragmentContainer?.visibility = View.VISIBLE
    }

    private fun hideDownloadFragment(child: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(0, R.anim.slide_right_out)
        transaction.hide(child)
        transaction.commit()
        // INVISIBLE rather than GONE keeps the container's layout space.
        binding?.downloadFragmentContainer?.visibility = View.INVISIBLE
    }

    /**
     * Returns false when the download fragment is already hidden. Otherwise it hides the fragment,
     * logs the same Hide event as the back listener, and returns true.
     */
    override fun isFullScreen(): Boolean {
        return if (downloadFragment!!.isHidden) {
            false
        } else {
            Analytics.logEvent(context, "Style", "Mine", "Added", "Hide")
            hideDownloadFragment(downloadFragment!!)
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the framework attaches the returned root itself.
        binding = FragmentStyleMineBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view references once the view is gone.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // binding!! relies on onResume running while the view exists, and the tap listener is
        // rebound on every resume.
        SuperConfig.bindTapListener(requireActivity(), binding!!.mySuperText)
        binding?.supermanButton?.apply {
            // The test-mode check is made again on every resume, so the button follows the current
            // config.
            visibility = if (SupermanConfigReader.isTestMode()) View.VISIBLE else View.GONE
            setOnClickListener {
                requireActivity().startActivity(Intent(requireActivity(), SuperManActivity::class.java))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    companion object

    /**
     * The page count follows the same config flag that shows the tab bar, so position 1 exists
     * only when tabs are visible.
     */
    public class StyleMinePagerAdapter(fragmentManager: FragmentManager) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return if (StickerConfig.defaultType.isShowEnabled()) 2 else 1
        }

        override fun getItem(position: Int): BaseFragment {
            // Position 0 gives the local pack page and any other position gives the show page.
            // FragmentPagerAdapter asks for a new instance only when it has none stored for that
            // position.
            return if (position == 0) LocalPackFragment() else StyleMineShowFragment.newInstance()
        }
    }

    public class TabPageChangeListener(private val pager: ViewPager) :
        ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Position 0 is logged as "pack" and every other position as "show".
         */
        override fun onPageSelected(position: Int) {
            val pos = if (position == 0) "pack" else "show"
            Analytics.logEvent(
                pager.context, "Style",
                "Mine", pos, "Tab"
            )
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
}
