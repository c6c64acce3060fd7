/*
 * Lets the user give a pack a name, up to five tags, and Facebook and Instagram names, then
 * submits them. onCreate takes the pack out of AppContext using the key in the "supply_pack_key"
 * extra and removes it there. Text watchers enable submit only for a trimmed name of at least 5
 * characters, and enable the add-tag button only for a tag of at least 3 characters while fewer
 * than five tags exist. Every change to tags goes through refreshTags, which rebuilds the whole
 * chip row. Submitting stores the social names in UserCenter, sends everything, and leaves the
 * screen one second later.
 */
package com.bratelio.sticker.moudle.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.internal.FlowLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import api.OnlinePackApi;
import app.navigation.BaseActivity;
import core.AppContext;
import dialog.ActivityUtils;
import sticker.CustomTagPrefs;
import text.SimpleTextWatcher;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;

public class PackInfoSupplyActivity extends BaseActivity {
    private ImageView expandContactBtn;
    private View contactInputArea;
    private EditText nameInput, tagInput, fbInput, insInput;
    private FlowLayout tagContainer;
    private View submitBtn, tagInputContinue, maxTagCountTip;
    private TextView nameTips, tagInputMaxTips, fbRef, insRef;
    /**
     * Set in onCreate before initViews runs. Both initViews and submit use it without a null
     * check, so they depend on that order.
     */
    private OnlineStickerPack pack;

    /**
     * Tags shown as chips. addTag keeps this list at five entries or fewer, but initViews seeds it
     * with the pack's own tags.
     */
    private List<String> tags = new ArrayList<>();

    /**
     * The hint is hidden while the name field has focus. On losing focus it is shown if the
     * trimmed name is under 5 characters, for example "abcd".
     */
    private void onNameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            nameTips.setVisibility(View.INVISIBLE);
        } else {
            String input = nameInput.getText().toString().trim();
            if (StringUtils.isEmptyText(input) || input.length() < 5) {
                nameTips.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returning true consumes every editor action, so the keyboard's default handling never runs.
     * Only DONE adds a tag.
     */
    private boolean onTagEditorAction(TextView v, int actionID, KeyEvent event) {
        if (actionID == EditorInfo.IME_ACTION_DONE) {
            addTag();
        }
        return true;
    }

    private void onTagContinueClicked(View v) {
        addTag();
    }

    private void toggleContactArea(View v) {
        // isClosed is true when the area is visible now, so this click hides it. A rotation of 180
        // marks the collapsed state.
        boolean isClosed = contactInputArea.getVisibility() == View.VISIBLE;
        contactInputArea.setVisibility(isClosed ? View.INVISIBLE : View.VISIBLE);
        expandContactBtn.setRotation(isClosed ? 180 : 0);
        Analytics.logEvent(AppContext.getContext(), "PackInfoSupply", "Contact", isClosed ? "Close" : "Open");
    }

    private void onCloseClicked(View v) {
        onBackPressed();
        Analytics.logEvent(AppContext.getContext(), "PackInfoSupply", "Btn", "Close", "Click");
    }

    private void onSubmitClicked(View v) {
        // isFastClick drops quick repeated taps, so one burst of taps calls submit only once.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        submit();
    }

    private void onTagClicked(TextView tagTv, String tag, View v) {
        showTagDeletePopup(tagTv, tag);
    }

    private void removeTag(String tag, PopupWindow window, View v) {
        // Any exception from these three steps is ignored.
        try {
            tags.remove(tag);
            refreshTags();
            window.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Hides the "five tags" tip. refreshTags schedules it on the tip view, and onDestroy removes
     * it.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                maxTagCountTip.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private void refreshTags() {
        // At five or more tags, the old hide is removed before a new one is posted. Refreshing
        // again therefore restarts the full 2000 ms instead of hiding early.
        if (tags.size() >= 5) {
            maxTagCountTip.setVisibility(View.VISIBLE);
            maxTagCountTip.removeCallbacks(hideTipRunnable);
            maxTagCountTip.postDelayed(hideTipRunnable, 2000);
        } else {
            maxTagCountTip.setVisibility(View.INVISIBLE);
        }
        tagInputContinue.setEnabled(tags.size() < 5);
        tagContainer.removeAllViews();
        // All chips are rebuilt from tags each time, and each label gets a "#" prefix. Each click
        // listener captures its own tag for the delete popup.
        for (String tag : tags) {
            View tagItem = LayoutInflater.from(this).inflate(R.layout.pack_info_tag_item_view, null);
            TextView tagTv = tagItem.findViewById(R.id.tag_tv);
            tagTv.setText("#" + tag);
            tagTv.setOnClickListener((v) -> onTagClicked(tagTv, tag, v));
            tagContainer.addView(tagItem);
        }
    }

    private void addTag() {
        String input = tagInput.getText().toString().trim();
        // Rejects a trimmed input under 3 characters, such as "ab", and rejects any input once
        // five tags exist.
        if (StringUtils.isEmptyText(input) || input.length() < 3) {
            return;
        }
        if (tags.size() >= 5) {
            return;
        }
        // Clearing the field also fires the tag watcher, and the field is then empty. The explicit
        // disable below gives the same result.
        tagInput.setText("");
        // The tag is saved through CustomTagPrefs before it is added to this screen's list.
        CustomTagPrefs.saveCustomTags(input);
        tags.add(input);
        refreshTags();
        tagInputContinue.setEnabled(false);
    }

    private void showTagDeletePopup(View sourceView, String tag) {
        // A focusable, outside-touchable popup, so tapping elsewhere closes it. Tapping its
        // content removes this tag.
        PopupWindow window = new PopupWindow(sourceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setClippingEnabled(false);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        View content = LayoutInflater.from(this).inflate(R.layout.pack_tag_del_pop, null);
        content.setOnClickListener((v) -> removeTag(tag, window, v));
        window.setContentView(content);
        // The negative y offset of common_60 lifts the popup from below the chip to above it.
        window.showAsDropDown(sourceView, 0, -ClickUtils.getDimensionPx(R.dimen.common_60), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private void submit() {
        String input = nameInput.getText().toString().trim();
        // Uses the same rule as the watcher: the trimmed name needs at least 5 characters,
        // otherwise the hint is shown and nothing is sent.
        if (StringUtils.isEmptyText(input) || input.length() < 5) {
            nameTips.setVisibility(View.VISIBLE);
            return;
        }
        ActivityUtils.showLoading(this, getString(R.string.loading), false);

        // The pack's tags are replaced only when the list is non-empty. If every tag was removed,
        // the pack keeps its previous tags while supplyPackInfo still receives the empty list.
        if(!CollectionUtils2.isEmptyOrNull(tags)){
            // The pack object itself is changed. Its tags become a copy of the screen's tags, so
            // later edits to tags do not alias it.
            pack.setTags(new ArrayList<>(tags));
        }

        // Builds a new SNSInfo from the stored one with the copy constructor, then overwrites both
        // names with the untrimmed input. It is saved back before being sent with the pack.
        User.SNSInfo snsInfo = new User.SNSInfo(UserCenter.getInstance().getSnsInfo());
        snsInfo.setFbName(fbInput.getText().toString());
        snsInfo.setInsName(insInput.getText().toString());
        UserCenter.getInstance().setSnsInfo(snsInfo);
        OnlinePackApi.supplyPackInfo(pack, input, tags, snsInfo);
        // The loading dialog is dismissed as soon as supplyPackInfo returns, and the screen closes
        // 1000 ms later.
        ActivityUtils.dismissLoading(this);
        ThreadUtils.postDelayed(this::onBackPressed, 1000);
        Analytics.logEvent(AppContext.getContext(), "PackInfoSupply", "Btn", "Submit", "Click");
    }

    private void initViews() {
        submitBtn = findViewById(R.id.submit_btn);

        nameInput = findViewById(R.id.name_input);
        nameTips = findViewById(R.id.name_input_tips);
        nameInput.setOnFocusChangeListener((v, focused) -> onNameFocusChanged(v, focused));
        nameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String input = nameInput.getText().toString().trim();
                if (StringUtils.isEmptyText(input) || input.length() < 5) {
                    submitBtn.setEnabled(false);
                } else {
                    submitBtn.setEnabled(true);
                }
            }
        });

        tagContainer = findViewById(R.id.tag_container);
        tagInput = findViewById(R.id.tag_input);
        tagInputContinue = findViewById(R.id.tag_input_continue);
        tagInputMaxTips = findViewById(R.id.tag_input_max_tips);
        maxTagCountTip = findViewById(R.id.max_tag_count_tip);
        tagInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String input = tagInput.getText().toString().trim();
                // The button needs a trimmed input of at least 3 characters and fewer than five
                // tags. For example, "cat" with four tags enables it.
                if (StringUtils.isEmptyText(input) || input.length() < 3 || tags.size() >= 5) {
                    tagInputContinue.setEnabled(false);
                } else {
                    tagInputContinue.setEnabled(true);
                }

                // At 18 or more trimmed characters only a tip is shown. No length limit is
                // enforced here.
                if (input.length() >= 18) {
                    tagInputMaxTips.setVisibility(View.VISIBLE);
                } else {
                    tagInputMaxTips.setVisibility(View.INVISIBLE);
                }
            }
        });
        tagInput.setOnEditorActionListener((v, actionID, event) -> onTagEditorAction(v, actionID, event));
        tagInputContinue.setOnClickListener((v) -> onTagContinueClicked(v));

        expandContactBtn = findViewById(R.id.expand_contact_btn);
        contactInputArea = findViewById(R.id.contact_input_area);
        fbInput = findViewById(R.id.fb_input);
        fbRef = findViewById(R.id.fb_ref);
        fbInput.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmptyText(fbInput.getText().toString())) {
                    fbRef.setVisibility(View.INVISIBLE);
                } else {
                    fbRef.setVisibility(View.VISIBLE);
                    // The profile link preview is built from the raw input, without trimming.
                    fbRef.setText("https://www.facebook.com/" + fbInput.getText().toString());
                }
            }
        });
        // The name watcher is already attached, so prefilling the name also enables submit when
        // the name has 5 or more characters.
        if (pack != null && !StringUtils.isEmptyText(pack.getName())) {
            nameInput.setText(pack.getName());
        }

        insInput = findViewById(R.id.ins_input);
        insRef = findViewById(R.id.ins_ref);
        insInput.addTextChangedListener(new SimpleTextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmptyText(insInput.getText().toString())) {
                    insRef.setVisibility(View.INVISIBLE);
                } else {
                    insRef.setVisibility(View.VISIBLE);
                    insRef.setText("http://instagram.com/_u/" + insInput.getText().toString());
                }
            }
        });

        User.SNSInfo snsInfo = UserCenter.getInstance().getSnsInfo();
        // The prefill fires the watchers above, so saved names show their link previews at once.
        fbInput.setText(snsInfo.getFbName());
        insInput.setText(snsInfo.getInsName());
        // The contact area starts collapsed when either name is saved, and expanded only when both
        // are empty.
        boolean isClosed = !StringUtils.isEmptyText(snsInfo.getFbName()) || !StringUtils.isEmptyText(snsInfo.getInsName());
        contactInputArea.setVisibility(isClosed ? View.INVISIBLE : View.VISIBLE);
        expandContactBtn.setRotation(isClosed ? 180 : 0);
        expandContactBtn.setOnClickListener((v) -> toggleContactArea(v));

        findViewById(R.id.close_btn).setOnClickListener((v) -> onCloseClicked(v));
        submitBtn.setOnClickListener((v) -> onSubmitClicked(v));
        try {
            nameInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(nameInput, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }

        if (!CollectionUtils2.isEmptyOrNull(pack.getTags())) {
            // addAll applies no cap. A pack with more than five tags shows them all, and addTag
            // then refuses new ones.
            tags.addAll(pack.getTags());
            refreshTags();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_info_supply);
        String packKey = getIntent().getStringExtra("supply_pack_key");
        // Closes unless the key is non-empty and maps to an OnlineStickerPack in AppContext.
        if (StringUtils.isEmptyText(packKey) || !(AppContext.get(packKey) instanceof OnlineStickerPack)) {
            finish();
            return;
        }
        pack = (OnlineStickerPack) AppContext.get(packKey);
        // Once the entry is removed, a recreated activity with the same intent finds no pack and
        // finishes.
        AppContext.remove(packKey);
        initViews();
        Analytics.logEvent(AppContext.getContext(), "PackInfoSupply", "Open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove callbacks
        try {
            // Removes a pending hide so it does not run after destroy. The try covers
            // maxTagCountTip still being null when onCreate finished early.
            maxTagCountTip.removeCallbacks(hideTipRunnable);
        } catch (Exception e) {
        }
    }
}
