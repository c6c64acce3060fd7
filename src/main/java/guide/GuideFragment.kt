/*
 * Onboarding host that pages through three guide fragments in a ViewPager2 and reports completion
 * through a single callback. Both the skip button and the last page's start button end in
 * finishGuide, which calls whatever the owner passed to setOnFinish. A page-change listener hides
 * the skip button and indicator on the last page and moves the indicator otherwise.
 */
package guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.binding.GuidePageBinding
import analytics.Analytics

class GuideFragment : Fragment() {
    private var binding: GuidePageBinding? = null
    private var onFinish: (() -> Unit)? = null

    fun setOnFinish(callback: (() -> Unit)?) {
        onFinish = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GuidePageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { bd ->
            bd.viewPager.adapter = object : FragmentStateAdapter(this) {
                // Three pages, positions 0 to 2; the else branch serves position 2.
                override fun getItemCount(): Int = 3
                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> GuidePage1Fragment()
                        1 -> GuidePage2Fragment()
                        else -> GuidePage3Fragment().apply {
                            setOnStartNow { finishGuide() }
                        }
                    }
                }
            }
            // A page restored from saved state is not built through createFragment, so its start
            // callback is attached here as well.
            childFragmentManager.fragments.filterIsInstance<GuidePage3Fragment>().forEach {
                it.setOnStartNow { finishGuide() }
            }
            bd.skipButton.setOnClickListener { onSkipClick(it) }
            // 监听页面变化，更新跳过按钮和指示器
            bd.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 第三页隐藏跳过，前两页显示
                    bd.skipButton.visibility = if (position == 2) View.GONE else View.VISIBLE
                    // 更新指示器
                    bd.indicator.updateSelectIndex(position)
                    // Position 2 is the last page, so skip and indicator show only on positions 0
                    // and 1.
                    bd.indicator.visibility = if (position == 2) View.GONE else View.VISIBLE
                }
            })
        }
    }

    private fun onSkipClick(view: View?) {
        Analytics.logAction(
            "Guide",
            "Page",
            "Skip",
        )
        finishGuide()
    }

    /**
     * Does nothing when no callback has been set.
     */
    private fun finishGuide() {
        onFinish?.invoke()
    }
}
