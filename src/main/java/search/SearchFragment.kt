/*
 * Shows the search results for one keyword as three ViewPager pages (all, stickers, packs) joined
 * to a TabLayout. newInstance puts the keyword in the arguments bundle, and onCreate reads it
 * back. onViewCreated then builds the tabs and records the keyword on a view model scoped to the
 * host activity, so that model outlives this fragment's view. The binding exists only between
 * onCreateView and onDestroyView, and requireBinding is valid only in that window.
 */
package search

import adapter.PackPagerAdapter
import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.BaseFragment
import app.binding.SearchCombineBinding
import com.google.android.material.tabs.TabLayout
import app.util.ClickGuard

@StabilityInferred(parameters = 0)
class SearchFragment : Fragment() {
    /**
     * This is set in onCreateView and cleared in onDestroyView, so the fragment keeps no views
     * after they are destroyed.
     */
    private var binding: SearchCombineBinding? = null
    private var keyword: String? = null
    private val viewModel by activityViewModels<SearchSuggestViewModel>()

    companion object {
        // This stores the keyword under the "keyword" key that onCreate reads. A fragment built
        // any other way has a null keyword, and the !! uses in onViewCreated throw.
        fun newInstance(keyword: String): SearchFragment {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun requireBinding(): SearchCombineBinding {
        // This throws a NullPointerException if called before onCreateView or after onDestroyView,
        // for example from a tab callback that runs after the view is gone.
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keyword = it.getString("keyword")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchCombineBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
        loadSearchResults()
    }

    private fun loadSearchResults() {
        viewModel.recordKeyword(keyword!!)
    }

    private fun setupTabs() {
        val allFragment = SearchAllFragment.newInstance(keyword!!)
        // The All page's "more" actions jump to other tabs: stickers at index 2 and packs at index
        // 1. These indices follow the order of the fragments list below.
        allFragment.setOnStickerMoreClick {
            requireBinding().tabLayout.selectTab(requireBinding().tabLayout.getTabAt(2))
        }
        allFragment.setOnPackMoreClick {
            requireBinding().tabLayout.selectTab(requireBinding().tabLayout.getTabAt(1))
        }
        allFragment.setTitle("All")
        allFragment.setSubtitle("All")

        val stickerFragment = SearchStickerFragment.newInstance(keyword!!)
        stickerFragment.setTitle("Sticker")
        stickerFragment.setSubtitle("Sticker")

        val packFragment = SearchPackFragment.newInstance(keyword!!)
        packFragment.setTitle("Pack")
        packFragment.setSubtitle("Pack")

        // This order fixes the tab indices: 0 is All, 1 is Sticker and 2 is Pack. The tab jumps
        // above and the analytics lookup by position both depend on it.
        val fragments = listOf<BaseFragment>(allFragment, stickerFragment, packFragment)

        val viewPager = requireBinding().viewPager
        val adapter = PackPagerAdapter(childFragmentManager, fragments)
        viewPager.adapter = adapter
        // With three pages this is 2, so every page stays alive and none is rebuilt when the user
        // switches tabs.
        viewPager.offscreenPageLimit = fragments.size - 1
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // This logs the subtitle of the selected page; for example, position 1 logs "Sticker".
            override fun onPageSelected(position: Int) {
                Analytics.logEvent(
                    viewPager.context,
                    "Search",
                    fragments[position].subtitle,
                    "Tab"
                )
            }
        });

        val tabLayout = requireBinding().tabLayout
        // The tabs are created from the pager's adapter, so this call must come after the adapter
        // is set above.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                ClickGuard.guard(tab, 0)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                ClickGuard.guard(tab, 1)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                ClickGuard.guard(tab, 1)
            }
        });
        // This selects the All tab only after the listener is attached, so the listener sees the
        // selection.
        tabLayout.selectTab(tabLayout.getTabAt(0))

    }
}
