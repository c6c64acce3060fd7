/*
 * Shows one user's profile: a header with avatar, name and follow button above a pager of three
 * tabs. onCreate reads the blocked flag, and onViewCreated parses the user and valid flag from the
 * arguments, binds the views and builds the tabs. Each onResume either redraws the header at once
 * or, when valid is false, first fetches the user in a task run through
 * ThreadUtils.runInBackground. The user and valid fields are shared by that task and the UI-thread
 * refresh. Blocked profiles get empty UserTabFragment placeholders; all others get pack and
 * sticker lists keyed by the user's id.
 */
package profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.data.ModelParser;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.style.personal.R;

import java.util.LinkedList;
import java.util.List;

import analytics.Analytics;
import app.BaseFragment;
import app.blocklist.UserFollowHelper;
import app.ui.ClickUtils;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import api.UserApi;
import app.ui.ClickUtils;
import dialog.ActivityUtils;
import adapter.PackPagerAdapter;
import app.task.Task2;
import task.Task3;

public class UserFragment extends BaseFragment {
    private View userContainer;
    private SimpleDraweeView avatarView;
    private TextView userName;
    private User user;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * True once user holds full data, either from the "valid" argument or after a successful
     * fetch; onResume uses it to choose between refreshing and fetching.
     */
    private boolean valid;
    private View followButton;
    private TextView followText;
    /**
     * Read in onCreate from the "blocked" argument; selects placeholder tabs instead of the user's
     * lists.
     */
    private boolean blocked;

    /**
     * Builds the arguments for one list tab: the user id under "user_id" and the list kind
     * ("upload" or "download") under "key".
     */
    private Bundle createArguments(String id, String type) {
        Bundle args = new Bundle();
        args.putString("user_id", id);
        args.putString("key", type);
        return args;
    }

    /**
     * With no arguments this returns early and leaves user and valid untouched.
     */
    private void loadUserFromArguments() {
        Bundle args = getArguments();
        if (null == args) {
            return;
        }
        // The user arrives as a serialized string under "info" and is parsed into a User; valid
        // defaults to false when it is absent.
        user = ModelParser.createModel(args.getString("info"), User.class);
        valid = args.getBoolean("valid", false);
    }

    private void setupTabs() {
        // Blocked profiles get three titled tabs with no arguments, open on the first one, and log
        // no tab-selection events.
        if (blocked) {
            List<BaseFragment> fragmentList = new LinkedList<>();
            UserTabFragment publicPack = new UserTabFragment();
            publicPack.setTitle(getString(R.string.user_public_pack));
            UserTabFragment downloadPack = new UserTabFragment();
            downloadPack.setTitle(getString(R.string.user_download_pack));
            UserTabFragment downloadSticker = new UserTabFragment();
            downloadSticker.setTitle(getString(R.string.user_download_sticker));
            fragmentList.add(publicPack);
            fragmentList.add(downloadPack);
            fragmentList.add(downloadSticker);
            PackPagerAdapter adapter = new PackPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(0);
        } else {
            List<BaseFragment> fragmentList = new LinkedList<>();
            // A missing user gives an empty id, so the list tabs still receive arguments.
            String userId = user == null ? "" : user.getId();
            UserPackListFragment publicPack = new UserPackListFragment();
            publicPack.setArguments(createArguments(userId, "upload"));
            publicPack.setTitle(getString(R.string.user_public_pack));

            UserPackListFragment downloadPack = new UserPackListFragment();
            downloadPack.setArguments(createArguments(userId, "download"));
            downloadPack.setTitle(getString(R.string.user_download_pack));

            UserStickerListFragment downloadSticker = new UserStickerListFragment();
            downloadSticker.setArguments(createArguments(userId, "download"));
            downloadSticker.setTitle(getString(R.string.user_download_sticker));

            fragmentList.add(publicPack);
            fragmentList.add(downloadPack);
            fragmentList.add(downloadSticker);
            PackPagerAdapter adapter = new PackPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Subclassing ViewPagerOnTabSelectedListener keeps tab clicks switching the pager
            // page, while also logging an event named after the tab's title.
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Analytics.logEvent(getContext(), "User", String.valueOf(tab.getText()), "Tab");
                }
            });
            // The list order is public packs, downloaded packs, downloaded stickers, so index 1
            // opens the downloaded packs tab.
            viewPager.setCurrentItem(1);
        }
    }

    private void bindViews(View view) {
        userContainer = view.findViewById(R.id.user_container);
        avatarView = view.findViewById(R.id.avatar);
        userName = view.findViewById(R.id.user_name);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.view_pager_tab);
        // The header is made visible here only when the data is already valid; otherwise
        // refreshUserView shows it once the user has loaded.
        if (valid) {
            userContainer.setVisibility(View.VISIBLE);
        }
        followButton = view.findViewById(R.id.follow_btn);
        followText = view.findViewById(R.id.follow_text);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loading indicator that loadUser may have shown for this activity.
        ActivityUtils.releaseLoading(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header and follow state are redrawn when the user comes
        // back from another screen.
        if (valid) {
            refreshUserView();
        } else {
            loadUser();
        }
    }

    private void loadUser() {
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                if (ClickUtils.isActivityDead(getActivity())) {
                    return;
                }
                ActivityUtils.showLoading(getActivity());
                // Reads the current user's id, so user must be non-null here; the fetched result
                // overwrites the field, and null means the fetch failed.
                user = UserApi.fetchUser(user.getId(), true, true, 5000L);
                // Checked again because the activity may have died while the fetch was running.
                if (ClickUtils.isActivityDead(getActivity())) {
                    return;
                }
                if (user == null) {
                    // On failure the user sees a toast and the hosting activity is closed.
                    ToastUtils.show(getActivity(), ClickUtils.getString(R.string.user_load_failed), Toast.LENGTH_SHORT);
                    ClickUtils.finishActivity(getActivity());
                } else {
                    // valid is set before the refresh so later resumes skip the fetch.
                    valid = true;
                    refreshUserView();
                }
            }
        }, 0L);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews reads valid and setupTabs reads user, so the arguments must be
        // parsed first.
        loadUserFromArguments();
        bindViews(view);
        setupTabs();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment has no arguments; blocked defaults to false and
        // must be known before setupTabs runs.
        blocked = requireArguments().getBoolean("blocked", false);
    }

    private void refreshUserView() {
        // Posted to the UI thread because loadUser calls this from its background task.
        ThreadUtils.runOnUiThread(new Task3() {

            private void onFollowClick(View v) {
                // Rapid repeat clicks are ignored.
                if (ClickUtils.isFastClick(v)) {
                    return;
                }
                // The label sent with the toggle is "VUserDetail" when isPGC is true and
                // "UserDetail" otherwise.
                String type = user.isPGC() ? "VUserDetail" : "UserDetail";
                UserFollowHelper.toggleFollow(user, type);
                // Redraws the header so the button reflects the toggled state.
                refreshUserView();
            }

            @Override
            public void execute() {
                if (ClickUtils.isActivityDead(getActivity())) {
                    return;
                }
                // Clears the loading indicator that loadUser may have shown.
                ActivityUtils.hideLoading(getActivity(), 500L);
                // A null user closes the screen, the same outcome as a failed fetch.
                if (null == user) {
                    ClickUtils.finishActivity(getActivity());
                    return;
                }
                userContainer.setVisibility(View.VISIBLE);
                userName.setText(user.getName());
                ImageLoader.loadAvatar(avatarView, user.getPhotoUrl(), user.getName());
                // The click listener is replaced on each refresh rather than added again.
                followButton.setOnClickListener((v) -> onFollowClick(v));
                // Each refresh logs "Follow" or "UnFollow" for the current state, and the button's
                // selected flag, text and icon follow that state; the follow icon appears only
                // when not following.
                if (UserFollowHelper.isFollowing(user)) {
                    Analytics.logEvent(getContext(), "User", "Follow", "Tab");
                    followButton.setSelected(true);
                    followText.setText(R.string.user_followed);
                    followText.setCompoundDrawables(null, null, null, null);
                } else {
                    Analytics.logEvent(getContext(), "User", "UnFollow", "Tab");
                    followButton.setSelected(false);
                    followText.setText(R.string.user_follow);
                    followText.setCompoundDrawables(ClickUtils.getDrawable(getActivity(), R.drawable.follow), null, null, null);
                }
            }
        }, 0L, 0L);
    }
}
