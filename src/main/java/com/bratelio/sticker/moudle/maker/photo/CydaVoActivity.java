/*
 * Puts CydaVoFragment in the shared activity_common layout under a title bar that has only a back
 * arrow. onCreate inflates the layout first, then builds the title bar, then inserts the fragment
 * with arguments taken from the launching intent, and finally logs an "Open" analytics event.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.navigation.BaseActivity;
import app.cydavo.CydaVoFragment;
import com.style.personal.R;
import com.bratelio.sticker.widgets.CustomTitleBar;

import analytics.Analytics;

import titlebar.TitleBar;

import core.AppContext;

/**
 * Shows CydaVoFragment and forwards the launching intent's "pack_id" and "from_anim" values to
 * it.
 */
public class CydaVoActivity extends BaseActivity {

    private void addPackFragment() {
        Fragment fragment = new CydaVoFragment();
        Bundle bundle = new Bundle();
        // getStringExtra gives null when the intent has no "pack_id", and that null is passed on
        // unchanged; "from_anim" falls back to false when absent.
        bundle.putString("pack_id", getIntent().getStringExtra("pack_id"));
        bundle.putBoolean("from_anim", getIntent().getBooleanExtra("from_anim", false));

        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, not add, so when the activity is recreated, any fragment the fragment manager
        // restored into fragment_content is swapped for this new one with fresh arguments.
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    private void setupTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setOnBackClickListener(v -> onBackClicked(v))
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.add_to_whatsapp));
    }

    private void initViews() {
        setupTitleBar();
        addPackFragment();
    }

    /**
     * The title-bar arrow goes through onBackPressed, so it behaves exactly like the system back
     * key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because both title_bar and fragment_content are
        // looked up in it.
        setContentView(R.layout.activity_common);

        initViews();
        Analytics.logEvent(AppContext.get(), "CydaVo", "Open");
    }
}
