/*
 * Collects a content report. The screen shows four reason chips and a free-text field, and
 * toggling a chip adds or removes its reason code in selectedTags. On submit it sends the reasons
 * for whichever object another screen stored in AppContext under "report_online_pack" or
 * "report_online_sticker". If both keys hold objects, the pack is reported. After submitting, the
 * screen always shows the success toast and closes.
 */
package com.bratelio.sticker.moudle.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.internal.FlowLayout;
import com.style.personal.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import api.OnlinePackApi;
import api.StickerApi;
import app.navigation.BaseActivity;
import core.AppContext;
import app.sticker2.StickerHelper;
import app.sticker2.UGCPackHelper;
import titlebar.TitleBar;
import app.ui.StringUtils;
import app.ui.ToastUtils;

public class ContentReportActivity extends BaseActivity {

    /**
     * String resources in the order the chips are shown. Entry i is paired with reasonForTag(i),
     * so reordering either list changes which reason a chip sends.
     */
    private static final int[] reportTagIds = new int[] {
            R.string.report_tag_2,
            R.string.report_tag_4,
            R.string.report_tag_1,
            R.string.report_tag_3
    };

    /**
     * Reason codes in the order they were selected. A code never appears twice, because toggleTag
     * removes a code that is already present instead of adding it again. Reporting may append
     * "user_input".
     */
    private List<String> selectedTags = new ArrayList<>();

    /**
     * Maps a chip index to the reason code sent with the report, for example 2 gives "drugs". Any
     * index outside 0 to 3 gives "no".
     */
    private String reasonForTag(int tag) {
        String reason = "no";
        switch (tag) {
            case 0:
                reason = "minors";
                break;
            case 1:
                reason = "porn";
                break;
            case 2:
                reason = "drugs";
                break;
            case 3:
                reason = "violence";
                break;
        }
        return reason;
    }

    private void setupTitleBar() {
        TitleBar titleBar = (CustomTitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .backListener((v) -> onBackClicked(v))
                .backIcon(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.report_pack_tip));
    }

    private void setupTagViews() {
        EditText contentEt = findViewById(R.id.report_content);
        ViewGroup tagContainer = (FlowLayout) findViewById(R.id.tag_container);
        tagContainer.removeAllViews();
        // Each listener captures its own tag and tagTv, so a click toggles only the chip that was
        // clicked.
        for (int index = 0; index < reportTagIds.length; index ++)  {
            View tagItem = LayoutInflater.from(this).inflate(R.layout.pack_report_tag_item_view, null);
            TextView tagTv = tagItem.findViewById(R.id.tag_tv);
            String tag = reasonForTag(index);
            tagTv.setText(getString(reportTagIds[index]));
            tagTv.setOnClickListener((v) -> toggleTag(tag, tagTv, v));
            tagContainer.addView(tagItem);
        }
        // The EditText is passed in so that its text is read when the button is clicked, not when
        // the listener is set up.
        findViewById(R.id.report_btn).setOnClickListener((v) -> onSubmitClicked(contentEt, v));

        // 打开键盘
        try {
            // Focus is requested first so that showSoftInput targets this field. Any exception is
            // ignored, and then only the keyboard stays hidden.
            contentEt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(contentEt, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void toggleTag(String tag, TextView tagTv, View v) {
        if (selectedTags.contains(tag)) {
            selectedTags.remove(tag);
        } else {
            selectedTags.add(tag);
        }
        // The selected state is set from the list afterwards, so the chip's look always matches
        // selectedTags.
        tagTv.setSelected(selectedTags.contains(tag));
    }

    private void onSubmitClicked(EditText contentEt, View v) {
        String content = contentEt.getText().toString();
        submitReport(content);
    }

    private void submitReport(String userInput) {
        // instanceof is false for null, so a report is sent only when the key holds an object of
        // that type. The toast and finish below still run when neither key holds one.
        if (AppContext.get("report_online_pack") instanceof OnlineStickerPack) {
            reportPack(userInput);
        } else if (AppContext.get("report_online_sticker") instanceof OnlineSticker) {
            reportSticker(userInput);
        }
        ToastUtils.showLong(this, "Report Success!");
        finish();
    }

    private void reportPack(String userInput) {
        Analytics.logEvent(AppContext.getContext(), "Pack", "Report", "Submit");
        OnlineStickerPack pack = ((OnlineStickerPack) AppContext.get("report_online_pack"));
        // Non-empty text adds the "user_input" marker as well as sending the text itself. This
        // happens before the null check below.
        if (!StringUtils.isEmptyText(userInput)) {
            selectedTags.add("user_input");
        }
        if (pack == null) {
            return;
        }
        // Sends the pack identifier, the selected tags and the text. The same code 3 is then
        // passed to UGCPackHelper.updatePackIds.
        OnlinePackApi.operateOnlinePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(3), selectedTags, userInput, 0);
        UGCPackHelper.updatePackIds(pack.getIdentifier(), 3);
    }

    private void reportSticker(String userInput) {
        Analytics.logEvent(AppContext.getContext(), "Sticker", "Report", "Submit");
        // This is not null, because submitReport calls this method only after its instanceof check
        // passed.
        OnlineSticker onlineSticker = ((OnlineSticker) AppContext.get("report_online_sticker"));
        if (!StringUtils.isEmptyText(userInput)) {
            selectedTags.add("user_input");
        }
        StickerApi.recordOperationWithTags(onlineSticker, StickerApi.StickerOperation.REPORT, selectedTags, userInput);
        StickerHelper.operateSticker(onlineSticker, "report");
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_report);
        setupTitleBar();
        // Both setup steps look up views, so they run after setContentView.
        setupTagViews();
    }
}
