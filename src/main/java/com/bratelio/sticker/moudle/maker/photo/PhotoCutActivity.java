/*
 * Lets the user cut out part of a photo and then opens the animated sticker editor with the
 * result. start() passes the photo URI as a "photo_url" string; onCreate reads it, builds the
 * title bar with its Next item, then adds a CutoutFragment whose callback either forwards the
 * cut-out image or falls back to the original photo. The title bar is built before the fragment,
 * so the Next item already exists when the fragment's cancel and failure callbacks toggle it. Both
 * the Next path and the result path finish this activity after launching the editor. Back is
 * ignored while the fragment is in full-screen mode.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.navigation.BaseActivity;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.widgets.CustomTitleBar;

import analytics.Analytics;

import titlebar.TitleBar;

import core.AppContext;

public class PhotoCutActivity extends BaseActivity {
    /**
     * Created in setupCutFragment during onCreate; it is null only before that, which
     * onSkipClicked and onBackPressed check for.
     */
    private CutoutFragment cutFragment;
    private String photoUrl;
    /**
     * Next item in the title bar; the fragment callbacks disable it on cancel and re-enable it on
     * failure.
     */
    private TitleBar.TitleBarMenuItem nextButton;

    private void setupCutFragment() {
        cutFragment = new CutoutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("photo_url", photoUrl);
        cutFragment.setArguments(bundle);

        cutFragment.setResultListener(new CutoutFragment.CutoutCallback() {
            @Override
            public void onResult(Uri url) {
                if (url == null) {
                    ToolsMakerProcess.create().openAnimEditor(PhotoCutActivity.this, null,
                            "file://" + cutFragment.getPhotoUri().toString(), null, null, null, null, "gallery", "Gallery");
                } else {
                    ToolsMakerProcess.create().openAnimEditor(PhotoCutActivity.this, null, "file://" + url.toString(), null, null, null, null, "gallery", "Gallery");
                }
                // Closes this screen once the editor has been launched.
                finish();
            }

            @Override
            public void onCancel() {
                // The null checks guard the case where a callback fires without a title bar item.
                if (nextButton != null) {
                    nextButton.getTextView().setEnabled(false);
                }
            }

            @Override
            public void onFailed() {
                if (nextButton != null) {
                    nextButton.getTextView().setEnabled(true);
                }
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, cutFragment);
        transaction.commit();
    }

    private void setupTitleBar() {
        nextButton = new TitleBar.TitleBarMenuItem(this, getString(R.string.next));
        nextButton.setTextColor(getResources().getColor(R.color.colorAccent));
        nextButton.getTextView().getPaint().setFakeBoldText(true);
        // Next skips the cut-out step and sends the uncut photo straight to the editor.
        nextButton.setOnClickListener(v -> onSkipClicked(v));

        CustomTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setConfig(new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.titlebar_bg))
                .setTitleColor(getResources().getColor(R.color.titlebar_title_color))
                .setOnBackClickListener(v -> onBackClicked(v))
                .addMenuItem(nextButton)
                .setBackIcon(R.drawable.thin_back)
                .setShowBack(true)
                .build());
        titleBar.setTitle(getString(R.string.editor_cut_out));
    }

    private void initViews() {
        // Title bar first so nextButton is set before any fragment callback can use it.
        setupTitleBar();
        setupCutFragment();
    }

    private void onSkipClicked(View view) {
        Analytics.logEvent(AppContext.get(), "PhotoCut", "Skip");
        // Before the fragment exists, Skip only logs the event and does nothing else.
        if (cutFragment == null) {
            return;
        }

        ToolsMakerProcess.create().openAnimEditor(this, null, "file://" + cutFragment.getPhotoUri().toString(), null, null, null, null, "gallery", "Gallery");
        finish();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static void start(Activity context, Uri uri) {
        // Any exception, including a null uri failing at toString or a failed launch, is
        // swallowed, so the call then does nothing.
        try {
            Intent intent = new Intent(context, PhotoCutActivity.class);
            intent.putExtra("photo_url", uri.toString());
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // While the fragment is full screen, back is consumed with no effect; this also covers the
        // title-bar arrow, which goes through this method.
        if (cutFragment != null && cutFragment.isFullScreen()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // May be null if the extra was not set; it is handed to the fragment as is.
        photoUrl = getIntent().getStringExtra("photo_url");

        initViews();
        Analytics.logEvent(AppContext.get(), "PhotoCut", "Open");
    }
}
