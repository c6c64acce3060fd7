/*
 * Shows one message in detail. openDetail stores the Message in AppContext under "Msg.Detail" and
 * starts this activity, so the message itself never travels in the intent. The activity then
 * builds its title bar, places a MsgDetailFragment in fragment_content and logs an open event.
 */
package com.bratelio.sticker.moudle.msgs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;
import com.bratelio.sticker.pojo.Message;
import com.bratelio.sticker.widgets.CustomTitleBar;

import logging.Logger2;

import app.navigation.BaseActivity;

import app.msgdetail.MsgDetailFragment;

import titlebar.TitleBar;

import analytics.Analytics;

import core.AppContext;

public class MsgDetailActivity extends BaseActivity {

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setBackClickListener(MsgDetailActivity.this::onBackClicked)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.main_msg));
    }

    private void setupContent() {
        setupTitleBar();

        Fragment fragment = new MsgDetailFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The title bar back arrow finishes the activity directly.
     */
    private void onBackClicked(View view) {
        finish();
    }

    /**
     * A null message launches nothing. A null or non-Activity context is replaced by the
     * application context, which then needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void openDetail(Context context, Message msg) {
        if (msg ==null) {
            return;
        }
        try {
            Context c =  (context instanceof Activity) ? context : AppContext.getAppContext();
            Intent intent = new Intent(c, MsgDetailActivity.class);
            if (!(c instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The message is stored before startActivity, so it is already in place when the new
            // activity starts.
            AppContext.setPendingMessage("Msg.Detail", msg);
            c.startActivity(intent);
        }
        catch (Exception e) {
            // Any failure while building or starting the intent is logged under the same
            // "Msg.Detail" tag instead of propagating to the caller.
            Logger2.error("Msg.Detail", "open failed: ", e);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setupContent();
        Analytics.logEvent(AppContext.getAppContext(), "MsgDetail", "Open");
    }
}
