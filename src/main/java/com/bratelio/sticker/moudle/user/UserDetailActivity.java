/*
 * Shows a user's profile. open() serializes the User to JSON under "info" and adds a "valid" flag.
 * onCreate parses the user back, checks it against UserFollowHelper's reported ids, and places a
 * UserFragment with the extras plus a "blocked" flag. For a blocked user it also shows a
 * BlockedDialogFragment whose dismissal may close the screen. The title bar's more menu opens a
 * ReportDialogFragment. Its report choice launches the report page through reportLauncher, and its
 * unblock choice calls UserFollowHelper.reportUser and closes the screen.
 */
package com.bratelio.sticker.moudle.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.blocklist.UserFollowHelper;
import app.navigation.BaseActivity;
import report.ReportDialogFragment;
import app.ui.ClickUtils;
import app.ui.StringUtils;

import com.calrolin.common.data.ModelParser;
import com.calrolin.uc.User;
import com.style.personal.R;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;

import titlebar.TitleBar;

import analytics.Analytics;

import kotlin.Unit;

import profile.BlockedDialogFragment;
import profile.UserFragment;

import log.Logger;

import core.AppContext;

public class UserDetailActivity extends BaseActivity {

    /**
     * The launcher is registered as a field initializer, so registration happens during
     * construction, before the activity is started, as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> reportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onReportResult);

    private void configureTitleBar(User user) {
        String username = user.getName();
        String userId = user.getId();
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarMenu moreMenu = new TitleBar.TitleBarMenu(this, R.drawable.icon_sticker_detail_more);
        // The click handler captures the user and the id so the dialog callbacks can act on this
        // profile later.
        moreMenu.setOnClickListener(v -> showMoreMenu(user, userId, v));
        final TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .backListener(this::onBackClick)
                .backIcon(R.drawable.thin_back)
                .addMenu(moreMenu)
                .showBack(true)
                .build();
        titleBar.setConfig(config);

        // A user with an empty name gets the generic user_title string as the bar title.
        String newName = StringUtils.isEmptyText(username) ? getString(R.string.user_title) : username;
        titleBar.setTitle(newName);
    }

    private void showDetailFragment(User user, boolean blocked) {
        configureTitleBar(user);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new UserFragment();
        Bundle bundle = new Bundle(getIntent().getExtras());
        // The copied extras already hold "info" and "valid". The blocked flag is added so the
        // fragment can change how the profile is shown without checking the list again.
        bundle.putBoolean("blocked", blocked);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    /**
     * Returns Unit so the method fits the dialog's listener type.
     */
    private Unit launchReport(User user) {
        reportLauncher.launch(ReportPageActivity.Companion.userIntent(this, user));
        return Unit.INSTANCE;
    }

    /**
     * Runs when the dialog's unblock choice is picked. It passes the id to
     * UserFollowHelper.reportUser and then closes this screen.
     */
    private Unit unblockUser(String userId) {
        UserFollowHelper.reportUser(userId);
        finish();
        return Unit.INSTANCE;
    }

    private void showMoreMenu(User user, String userId, View view) {
        ReportDialogFragment dialogFragment = ReportDialogFragment.factory.newInstance(false, false, true, true);
        dialogFragment.setOnReportListener(() -> launchReport(user));
        dialogFragment.setOnUnblockListener(() -> unblockUser(userId));
        dialogFragment.show(getSupportFragmentManager(), "report");
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onReportResult(ActivityResult activityResult) {
        // Only result code 222 from the report page closes the profile. Any other result,
        // including cancel, leaves it open.
        if (activityResult.getResultCode() == 222) {
            finish();
        }
    }

    /**
     * Runs when the blocked dialog is dismissed. The screen stays open only if
     * ClickUtils.isValid(this) returns true.
     */
    private Unit finishIfInvalid() {
        if (!ClickUtils.isValid(this)) {
            finish();
        }
        return Unit.INSTANCE;
    }

    public static void open(Context context, User user, String source, boolean valid) {
        // A null user is ignored silently, and nothing is launched.
        if (user == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, UserDetailActivity.class);
            // The whole User goes as JSON, and onCreate rebuilds it with ModelParser.createModel.
            intent.putExtra("info", ModelParser.model2Json(user));
            intent.putExtra("valid", valid);
            // No FLAG_ACTIVITY_NEW_TASK is set here, and any exception from starting the activity
            // is caught and logged.
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception e) {
            Logger.error("User.Detail", "open failed: ", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra("info")) {
            finish();
            return;
        }
        // If the "info" JSON cannot be turned into a User, createModel's null result closes the
        // screen before any analytics or UI work.
        User user = ModelParser.createModel(intent.getStringExtra("info"), User.class);
        if (user == null) {
            finish();
            return;
        }
        Analytics.event(AppContext.get(), "User", "Open");
        // A user counts as blocked when their id is in the set returned by getReportedUserIds.
        boolean blocked = UserFollowHelper.getReportedUserIds().contains(user.getId());
        // The profile fragment is placed even for a blocked user, and the blocked dialog is shown
        // over it.
        showDetailFragment(user, blocked);
        if (blocked) {
            BlockedDialogFragment dialogFragment = new BlockedDialogFragment();
            dialogFragment.setOnDismissListener(this::finishIfInvalid);
            dialogFragment.show(getSupportFragmentManager(), "blocked");
        }
    }
}
