/*
 * Hosts SubjectFragment under a title bar and ties SFloatHelper's floating view to the activity
 * lifecycle. The view is shown in onCreate, revealed on every resume and dismissed in onDestroy.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.blocklist.SFloatHelper;
import app.navigation.BaseActivity;
import app.sticker.ui.SubjectFragment;
import titlebar.TitleBar;
import analytics.Analytics;
import core.AppContext;

public class SubjectMakerActivity extends BaseActivity {


    private SubjectFragment fragment;

    /**
     * Replaces whatever is in fragment_content each time it runs, and the field then points at the
     * new fragment that onBackPressed checks.
     */
    private void initFragment() {
        fragment = new SubjectFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        ft.commit();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder().
                setBackgroundColor(getResources().getColor(R.color.titlebar_bg)).setTitleColor(getResources().getColor(R.color.titlebar_title_color)).
                setBackListener((v) -> onBackClick(v)).setBackIcon(R.drawable.thin_back).setShowBack(true).build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.edit_image));
    }

    private void initViews() {
        initTitleBar();
        initFragment();
    }

    @Override
    public void onBackPressed() {
        // While the fragment reports full screen, back does nothing at all. This includes the
        // title bar's back arrow, which is routed here.
        if (fragment != null && fragment.isFullScreen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initViews();
        SFloatHelper.showFloat(this);
        Analytics.logEvent(AppContext.getContext(), "SubjectMaker", "Open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SFloatHelper.dismissFloat(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SFloatHelper.reveal(this);
    }

}
