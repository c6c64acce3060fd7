/*
 * Feeds a ViewPager the given fragments in list order and titles each tab with its fragment's
 * getTitle. The list is kept by reference, so its contents stay the pager's pages.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.BaseFragment;

/** Pages a fixed list of fragments in a ViewPager; each tab is titled with its fragment's title. */
public class PackPagerAdapter extends FragmentPagerAdapter {
    private final List<? extends BaseFragment> fragments;

    public PackPagerAdapter(FragmentManager fm, List<? extends BaseFragment> fragments) {
        // Off-screen pages are held at most STARTED, and only the current page is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
