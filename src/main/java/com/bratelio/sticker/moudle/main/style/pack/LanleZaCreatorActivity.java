/*
 * Collects a pack name and a creator name, validates them, creates an empty sticker pack, then
 * closes and can open the new pack's detail screen. Submit schedules a task that reads both
 * inputs. On bad input it shows a timed error tip; otherwise it shows a loading dialog and asks
 * StickerPackHelper for the pack. A created pack is handed on after a one-second delay to a
 * main-thread task that finishes the activity, while a null pack posts a failure toast instead.
 * The animated-pack switch is shown only when remote config allows it.
 */
package com.bratelio.sticker.moudle.main.style.pack;

import app.config.RemoteConfigLoader;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.navigation.BaseActivity;
import app.ui.InputMethodUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.navigation.ContentOpener;
import app.blocklist.StickerPackHelper;

import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.Arrays;

import dialog.ActivityUtils;

import analytics.Analytics;

import task.MainTask;
import task.Task;

import core.AppContext;

import anim.AnimUtils;

public class LanleZaCreatorActivity extends BaseActivity {
    private EditText nameInput;
    private EditText creatorInput;
    private SwitchCompat animSwitch;
    /**
     * Read from the "need_2_detail" extra, defaulting to true. When it is false, the activity just
     * closes after creating the pack.
     */
    private boolean needDetail = true;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_pack_creator);
        needDetail = getIntent().getBooleanExtra("need_2_detail", true);
        initViews();

        Analytics.logEvent(AppContext.get(), "LanleZaCreator", "Open");
    }

    private void initViews() {
        View submitButton = findViewById(R.id.submit_btn);
        nameInput = findViewById(R.id.name_input);
        creatorInput = findViewById(R.id.creator_input);
        findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);

        // The keyboard opens on the name field as soon as the screen is set up.
        InputMethodUtils.showKeyboard(this, nameInput);
        animSwitch = findViewById(R.id.anim_switch);
        animSwitch.setVisibility(RemoteConfigLoader.getInstance().isAnimSupported() ? View.VISIBLE : View.GONE);
    }

    private void onCloseClicked(View v) {
        // The keyboard is hidden for both inputs before leaving.
        InputMethodUtils.hideKeyboard(this, Arrays.asList(new View[]{creatorInput, nameInput}));
        this.onBackPressed();
        Analytics.logEvent(AppContext.get(), "LanleZaCreator", "Btn", "Close", "Click");
    }

    private void onSubmitClicked(View v) {
        validateAndCreate();
    }

    private void showAddFailed() {
        ThreadUtils.post(new MainTask() {
            @Override
            public void execute() {
                ActivityUtils.dismissLoading(LanleZaCreatorActivity.this);
                ToastUtils.showText(LanleZaCreatorActivity.this, "Add Failed, Please try again!");
            }
        }, 0, 0);
    }

    private void onPackAdded(final String packId) {
        ThreadUtils.post(new MainTask() {
            @Override
            public void execute() {
                LanleZaCreatorActivity.this.finish();
                if (needDetail) {
                    ContentOpener.openPackById(AppContext.get(), packId, "StyleCreator");
                }
                Analytics.logEvent(AppContext.get(), "LanleZaCreator", "Btn", "Submit", "Click");
            }
        }, 0, 0);
    }

    private void validateAndCreate() {
        ThreadUtils.schedule(new Task() {
            private void showInputError() {
                AnimUtils.hide(findViewById(R.id.input_error_tip), 1, null);
            }

            private void onPackCreated(StickerPack pack) {
                onPackAdded(pack.getIdentifier());
            }

            @Override
            public void run() {
                String name = nameInput.getText().toString().trim();
                String creator = creatorInput.getText().toString().trim();

                // Both values are trimmed first, and each must be at least three characters. For
                // example, a creator of "  ab " trims to "ab" and fails, which keeps the form
                // open.
                if (StringUtils.isEmpty(creator) || creator.length() < 3
                        || StringUtils.isEmpty(name)
                        || name.length() < 3) {
                    AnimUtils.show(findViewById(R.id.input_error_tip), 3, null);
                    // The error tip is hidden again after 3000 ms.
                    ThreadUtils.schedule(this::showInputError, 3000L);
                    return;
                }
                ActivityUtils.showLoading(LanleZaCreatorActivity.this, getString(R.string.loading), false);
                // The switch state decides whether the empty pack is animated.
                StickerPack pack = StickerPackHelper.createEmptyPack(name, creator, animSwitch.isChecked());
                if (pack == null) {
                    showAddFailed();
                    return;
                }
                // Navigation waits 1000 ms after creation. onPackAdded then posts to the main
                // thread to finish the activity and, if needDetail is set, open the pack by its
                // identifier.
                ThreadUtils.schedule(() -> onPackCreated(pack), 1000L);
            }
        }, 0L);
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog still showing when the activity goes away, such as after a
        // successful create, where finish runs without dismissing it.
        ActivityUtils.dismissLoading(this);
        super.onDestroy();
    }
}
