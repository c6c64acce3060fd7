/*
 * Turns a bitmap handed over through AppContext into a sticker and saves it as a WebP file. It
 * works in one of two modes: a meme with caption text (editorType 0) or a mask shape (editorType
 * 1). onCreate reads the mode and a ToolsMakerProcess from the intent, binds the views, then loads
 * the bitmap into the preview and into both picker adapters. refreshLayout then shows the widgets
 * for the current mode. Picker taps go through applyTemplate or applyMask, which keep the selected
 * row in the list's view tag. The Done item captures the canvas on the main thread, then encodes,
 * stores and hands the file to the process on another thread.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.StickerGalleryActivity;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.moudle.maker.sticker.template.TextTemplate;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskForegroundImageView;
import com.bratelio.sticker.moudle.maker.sticker.widget.MaskImageView;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.ViewPagerIndicator;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import app.base.StickerConfig;
import app.sticker2.StickerPrefs;
import app.blocklist.LocalStickerHelper;
import app.navigation.BaseActivity;
import app.ui.BitmapUtils;
import app.ui.ClickUtils;
import app.ui.FileUtils;
import app.ui.GridSpacingDecoration;
import app.ui.ToastUtils;

import text.SimpleTextWatcher;
import sticker.adapter.MaskPickerAdapter;
import sticker.adapter.TemplatePickerAdapter;

import dialog.AlertDialogBuilder;
import titlebar.TitleBar;
import analytics.Analytics;
import logging.Logger2;
import template.TemplateType;
import core.AppContext;

public class StickerEditorActivity extends BaseActivity {

    /**
     * Editor mode: 0 is the meme/text mode (see isMemeType) and 1 is the mask mode. onCreate
     * replaces this default with the intent's "type" extra, and the indicator listener can change
     * it later.
     */
    private int editorType = 0;

    /**
     * Read from the intent. saveSticker opens the save editor and finishes only when this is
     * non-null.
     */
    private ToolsMakerProcess process;

    private MaskImageView maskPreview;
    private MaskForegroundImageView maskPreviewBg;
    private FrameLayout previewContainer;
    private ViewPagerIndicator pagerIndicator;
    private TextTemplate textTemplate;
    private RecyclerView maskTemplateList;
    private MaskPickerAdapter maskAdapter;
    private RecyclerView templateList;
    private TemplatePickerAdapter templateAdapter;
    private TextView makeSuccTip;
    private ViewGroup adContainer;

    private View textConsole;
    private View textConsoleMenu;
    private EditText textInput1;
    private EditText textInput2;
    private View textInputHint1;
    private View textInputHint2;
    private View inputBtn;
    private View stickerCanvas;

    /**
     * Returns the activity itself, for use inside the anonymous save task, where this would mean
     * the task.
     */
    private Activity getActivity2() {
        return this;
    }


    private ViewPagerIndicator.OnIndicatorClickListener pagerListener = new ViewPagerIndicator.OnIndicatorClickListener() {
        @Override
        public void onIndicatorTouch(View view, int position) {

        }

        @Override
        public void onIndicatorClick(View view, int position) {
            try {
                // The indicator's tag holds the last chosen position. With no tag yet, position 0
                // counts as chosen, so a first tap on tab 0 does nothing.
                int last = pagerIndicator.getTag() == null ? 0 : (int) pagerIndicator.getTag();
                if (position == last) {
                    return;
                }
                pagerIndicator.setTag(position);
                pagerIndicator.setCurrentItem(position);
                // Switching tab changes the editor mode. refreshLayout then swaps the visible
                // pickers and either applies or clears the mask.
                editorType = position;
                refreshLayout();
            } catch (Exception e) {
                // do nothing
            }
        }
    };

    /**
     * Leaves text editing: hides the console and its menu and shows the template list and ad area
     * again. The input button is shown only in meme mode.
     */
    private void restoreTemplateView() {
        textConsole.setVisibility(View.INVISIBLE);
        textConsoleMenu.setVisibility(View.INVISIBLE);
        templateList.setVisibility(View.VISIBLE);
        inputBtn.setVisibility(isMemeType() ? View.VISIBLE : View.INVISIBLE);
        // hasIndicator returns false, so the indicator stays invisible here.
        pagerIndicator.setVisibility(hasIndicator() ? View.VISIBLE : View.INVISIBLE);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Must run after initViews, because it fills maskPreview and the adapters created there. A
     * missing key, or a stored object that is not a Bitmap, shows a toast and finishes the
     * activity.
     */
    private void loadBitmapFromIntent() {
        if (getIntent() == null || !getIntent().hasExtra("bitmap_key")) {
            ToastUtils.showShortRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Object stored = AppContext.getObject(getIntent().getStringExtra("bitmap_key"));
        if (!(stored instanceof Bitmap)) {
            ToastUtils.showShortRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Bitmap bitmap = (Bitmap) stored;
        maskPreview.setBitmap(bitmap);
        maskPreview.setImageBitmap(bitmap);

        if (templateAdapter != null) {
            templateAdapter.setPreviewBitmap(bitmap);
            // Selects T1_T_B as the starting caption layout, at the index the adapter reports for
            // it.
            TemplateType type = TemplateType.T1_T_B;
            applyTemplate(type, templateAdapter.indexOfTemplate(type));
        }
        if (maskAdapter != null) {
            maskAdapter.setPreviewBitmap(bitmap);
        }
    }

    private void initMaskList() {
        maskTemplateList = findViewById(R.id.mask_template_list);
        LinearLayoutManager lm = new WrapContentLinearLayoutManager(this) {
            // centers the items vertically inside the list
            @Override
            public int getPaddingTop() {
                // Top padding centres one common_120-high item in the list height; e.g. a 300 px
                // list and a 120 px dimension give (300-120)/2 = 90 px. It measures templateList,
                // which initTemplateList assigns before this list is set up.
                return (templateList.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.common_120)) / 2;
            }
        };
        lm.setOrientation(RecyclerView.HORIZONTAL);
        maskTemplateList.setLayoutManager(lm);
        maskAdapter = new MaskPickerAdapter();
        maskAdapter.setListener((mask, index) -> applyMask(mask, index));
        maskTemplateList.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.common_5), 1));
        maskTemplateList.setAdapter(maskAdapter);
    }

    private void initTemplateList() {
        templateList = findViewById(R.id.template_list);
        LinearLayoutManager lm = new WrapContentLinearLayoutManager(this) {
            // centers the items vertically inside the list
            @Override
            public int getPaddingTop() {
                // Same centring as the mask list: half of the height left over after one
                // common_120 item.
                return (templateList.getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.common_120)) / 2;
            }
        };
        lm.setOrientation(RecyclerView.HORIZONTAL);
        templateList.setLayoutManager(lm);
        templateAdapter = new TemplatePickerAdapter();
        templateAdapter.setListener((template, index) -> applyTemplate(template, index));
        templateList.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.common_4), 1));
        templateList.setAdapter(templateAdapter);


        // The text console views are bound here, so this must run before refreshLayout,
        // showTextEditor or restoreTemplateView use them.
        textConsole = findViewById(R.id.text_console);
        textConsoleMenu = findViewById(R.id.text_console_menu);
        textInput1 = findViewById(R.id.text_input_1);
        textInput2 = findViewById(R.id.text_input_2);
        textInputHint1 = findViewById(R.id.text_input_hint_1);
        textInputHint2 = findViewById(R.id.text_input_hint_2);
        // Each change copies the whole field into the caption view as its title. The watchers also
        // fire when showTextEditor fills the fields from the template.
        textInput1.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textTemplate.setTitle(textInput1.getText().toString());
            }
        });

        // The second field feeds the subtitle in the same way.
        textInput2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textTemplate.setSubTitle(textInput2.getText().toString());
            }
        });

        inputBtn = findViewById(R.id.input_btn);
        inputBtn.setOnClickListener(v -> onInputClick(v));
        inputBtn.setVisibility(isMemeType() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.text_ok).setOnClickListener(v -> onTextOkClick(v));
    }

    /**
     * Builds a title bar with a back arrow and a bold, accent-coloured Done item that runs
     * saveSticker.
     */
    private void initTitleBar() {
        CustomTitleBar titleBar = findViewById(R.id.main_title);
        TitleBar.TitleBarMenuItem menuItem = new TitleBar.TitleBarMenuItem(this, getString(R.string.done));
        menuItem.setTextColor(getResources().getColor(R.color.colorAccent));
        menuItem.getTextView().getPaint().setFakeBoldText(true);
        menuItem.setClickListener((v) -> onDoneClick(v));
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder().
                setBackgroundColor(getResources().getColor(R.color.titlebar_bg)).setTitleColor(getResources().getColor(R.color.titlebar_title_color)).
                setBackListener(v -> onBackClick(v)).addMenuItem(menuItem).setBackIcon(R.drawable.thin_back).setShowBack(true).build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.edit_image));
    }

    private void initViews() {
        maskPreview = findViewById(R.id.image);
        previewContainer = findViewById(R.id.mask_preview);
        maskPreviewBg = findViewById(R.id.mask_preview_bg_mask);
        // Only the mask mode shows the mask preview container. onCreate reads editorType before
        // calling this, so the check sees the intent value.
        if (editorType == 1) {
            previewContainer.setVisibility(View.VISIBLE);
        }
        View workspace = findViewById(R.id.workspace);
        // Sets the workspace height to the screen width reported by IoUtils.
        workspace.getLayoutParams().height = IoUtils.getScreenWidth(this);
        // Tapping the workspace opens the text editor, but only in meme mode.
        workspace.setOnClickListener(v -> onWorkspaceClick(v));
        stickerCanvas = findViewById(R.id.sticker_canvas);
        textTemplate = findViewById(R.id.text_cover);
        textTemplate.setVisibility(View.VISIBLE);

        // The template list is set up first because the mask list's padding and refreshLayout both
        // read templateList.
        initTemplateList();
        initMaskList();

        pagerIndicator = findViewById(R.id.pack_indicator);
        pagerIndicator.setIndicatorClickListener(pagerListener);
        pagerIndicator.addTitle(getString(R.string.maker_text));
        pagerIndicator.addTitle(getString(R.string.maker_mask));
        pagerIndicator.setCurrentItem(editorType);

        // refreshLayout needs the lists, the input button and the caption view bound above. It
        // does not touch adContainer, which is why that can be bound afterwards.
        refreshLayout();

        makeSuccTip = findViewById(R.id.make_succ_tip);
        makeSuccTip.setOnClickListener(v -> onJumpClick(v));

        adContainer = findViewById(R.id.adView);
    }

    private boolean isMemeType() {
        return editorType == 0;
    }

    private void onInputClick(View view) {
        Analytics.logEvent(this, "MEME", "Maker", "Input", "Btn");
        showTextEditor();
    }

    private void onTextOkClick(View view) {
        restoreTemplateView();
        Analytics.logEvent(this, "MEME", "Maker", "TextOk", "Click");
    }

    private void onDoneClick(View view) {
        saveSticker();
    }

    private void onBackClick(View view) {
        onBackPressed();
        Analytics.logEvent(this, isMemeType() ? "MEME" : "Mask", "Maker", "Back", "Click");
    }

    private void onWorkspaceClick(View view) {
        if (editorType == 0) {
            showTextEditor();
            Analytics.logEvent(this, "MEME", "Maker", "Image", "Btn");
        }
    }

    /**
     * Logs the jump under the current mode, then opens the sticker gallery when StickerPrefs
     * enables it, or the pack editor otherwise, and closes this editor.
     */
    private void onJumpClick(View view) {
        if (editorType == 0) {
            Analytics.logEvent(AppContext.getContext(), "MEME", "Maker",
                    "Jump", "Click");
        } else {
            Analytics.logEvent(AppContext.getContext(), "Mask", "Maker",
                    "Jump", "Click");
        }
        if (StickerPrefs.isGalleryEnabled()) {
            StickerGalleryActivity.start(getActivity2());
        } else {
            PackEditPageActivity.launch(getActivity2(), "SEditor");
        }
        finish();
    }


    private static void onQuitCancel(AlertDialogBuilder dialogBuilder, View view) {
        dialogBuilder.dismiss();
    }

    /**
     * Confirming the quit dialog dismisses it and closes the editor without saving.
     */
    private void onQuitConfirm(AlertDialogBuilder dialogBuilder, View view) {
        dialogBuilder.dismiss();
        finish();
    }

    /**
     * Scrolls a horizontal list so that item pos lands mid-screen. Lists with fewer than 3 items
     * are left alone, and the first and last items just scroll to their end of the list.
     */
    private void scrollToCenter(RecyclerView view, int count, int pos) {
        if (count < 3) {
            return;
        }
        try {
            if (pos >= 1 && pos < (count - 1)) {
                // findViewHolderForLayoutPosition returns null for a row that is not laid out. The
                // exception that follows is caught and logged below.
                View child = view.findViewHolderForLayoutPosition(pos).itemView;
                int[] loc = new int[2];
                child.getLocationOnScreen(loc);
                int w = child.getWidth();
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                int midOfScreen = outMetrics.widthPixels / 2;
                // Scrolls by the distance from the screen centre to the child's centre; e.g. a 200
                // px child at x=600 on a 1080 px screen scrolls by 600-540+100 = 160 px.
                view.smoothScrollBy(loc[0] - midOfScreen + w / 2, 0);
            } else if (pos == 0) {
                view.smoothScrollToPosition(0);
            } else {
                view.smoothScrollToPosition(count - 1);
            }
        } catch (Exception e) {
            Logger2.error("StickerMakerEditorActivity", "moveToCenter: ", e);
        }

    }

    private boolean hasIndicator() {
        return false;
    }

    /**
     * Shows the pickers for the current mode. In mask mode it re-applies the adapter's selected
     * mask; in any other mode it clears the mask from the preview.
     */
    private void refreshLayout() {
        pagerIndicator.setVisibility(hasIndicator() ? View.VISIBLE : View.INVISIBLE);
        templateList.setVisibility(isMemeType() ? View.VISIBLE : View.INVISIBLE);
        textTemplate.setVisibility(isMemeType() ? View.VISIBLE : View.INVISIBLE);
        maskTemplateList.setVisibility(editorType == 1 ? View.VISIBLE : View.INVISIBLE);
        inputBtn.setVisibility(isMemeType() ? View.VISIBLE : View.INVISIBLE);
        if (editorType != 1) {
            maskPreview.clearMask();
        } else {
            applyMask(maskAdapter.getSelectedResId(), maskAdapter.getSelectedPosition());
        }
    }

    /**
     * Scrolls to the chosen mask and sets it on both the image and its background view. It then
     * rebinds the previously tagged row and tags the new one; with no tag yet, row 0 is the one
     * rebound.
     */
    private void applyMask(int res, int pos) {
        scrollToCenter(maskTemplateList, maskAdapter.getItemCount(), pos);
        maskPreview.setMaskRes(res);
        maskPreview.invalidate();
        maskPreviewBg.setMaskRes(res);
        maskPreviewBg.invalidate();
        int last = maskTemplateList.getTag() == null ? 0 : (int) maskTemplateList.getTag();
        maskAdapter.notifyItemChanged(last);
        maskTemplateList.setTag(pos);
    }

    private void applyTemplate(TemplateType template, int index) {
        // This check runs before setType, so a second tap on the template already in use also
        // opens the text editor.
        if (textTemplate.getType() == template) {
            showTextEditor();
        }
        textTemplate.setType(template);
        scrollToCenter(templateList, templateAdapter.getItemCount(), index);
        // Same last-selection bookkeeping as applyMask, using the template list's tag.
        int lastPos = templateList.getTag() == null ? 0 : (int) templateList.getTag();
        templateAdapter.notifyItemChanged(lastPos);
        templateList.setTag(index);
    }

    /**
     * Swaps the template list for the text console and shows one or both inputs, depending on the
     * caption layout.
     */
    private void showTextEditor() {
        textConsole.setVisibility(View.VISIBLE);
        textConsoleMenu.setVisibility(View.VISIBLE);
        templateList.setVisibility(View.INVISIBLE);
        pagerIndicator.setVisibility(View.INVISIBLE);
        inputBtn.setVisibility(View.INVISIBLE);
        TemplateType type = textTemplate.getType();
        switch (type) {
            // These layouts show only the second (subtitle) field; T1_T_T and T1_B_T show only the
            // first, and any other type shows both.
            case T1_T_B:
            case T1_B_B: {
                textInputHint1.setVisibility(View.GONE);
                textInputHint2.setVisibility(View.VISIBLE);
                textInput1.setVisibility(View.GONE);
                textInput2.setVisibility(View.VISIBLE);
                break;
            }
            case T1_T_T:
            case T1_B_T: {
                textInputHint1.setVisibility(View.VISIBLE);
                textInputHint2.setVisibility(View.GONE);
                textInput1.setVisibility(View.VISIBLE);
                textInput2.setVisibility(View.GONE);
                break;
            }
            default: {
                textInputHint1.setVisibility(View.VISIBLE);
                textInputHint2.setVisibility(View.VISIBLE);
                textInput1.setVisibility(View.VISIBLE);
                textInput2.setVisibility(View.VISIBLE);
            }
        }
        // Setting the text fires the watchers, which write the same values back into textTemplate.
        textInput1.setText(textTemplate.getTitle());
        textInput2.setText(textTemplate.getSubTitle());

        try {
            // Moves the cursor to the end of each field; a failure here is ignored.
            textInput1.setSelection(textInput1.getText().length());
            textInput2.setSelection(textInput2.getText().length());
        } catch (Exception e) {
            // do nothing
        }
        // The ad area is hidden while editing and is shown again by restoreTemplateView.
        adContainer.setVisibility(View.GONE);
    }

    /**
     * The canvas is captured on the main thread; the rest runs off it through
     * ThreadUtils.runAsync. Nothing happens if the canvas view is not bound.
     */
    private void saveSticker() {
        if (stickerCanvas == null) return;
        Bitmap captured = null;
        try {
            // The drawing cache is turned on only for this copy. createBitmap copies it, so the
            // finally block can destroy the cache. If anything fails, captured stays null.
            stickerCanvas.setDrawingCacheEnabled(true);
            stickerCanvas.buildDrawingCache();
            captured = Bitmap.createBitmap(stickerCanvas.getDrawingCache(), 0, 0, stickerCanvas.getWidth(), stickerCanvas.getHeight());
        } catch (Throwable e) {
            Logger2.error("StickerMakerEditorActivity", "submitPhoto: ", e);
        } finally {
            stickerCanvas.setDrawingCacheEnabled(false);
            stickerCanvas.destroyDrawingCache();
        }
        final Bitmap canvasBitmap = captured;
        ThreadUtils.runAsync(new ThreadUtils.AsyncTask2() {
            @Override
            public void execute() throws Exception {
                Bitmap src = null;
                Bitmap scale = null;
                ByteArrayOutputStream webpStream = null;
                try {
                    src = canvasBitmap;
                    // A failed capture is turned into an error so that callback shows the failure
                    // toast.
                    if (src == null) {
                        throw new IllegalStateException("Canvas capture failed");
                    }

                    // Scales the image with fitTo512 and encodes it to WebP through
                    // compressWebpUnderKb with 100.0F.
                    scale = BitmapUtils.fitTo512(src);
                    webpStream = new ByteArrayOutputStream();
                    BitmapUtils.compressWebpUnderKb(scale, webpStream, 100.0F);
                    byte[] bytes = webpStream.toByteArray();
                    // A random UUID keeps file names unique; e.g. mask mode produces
                    // sticker_mask_<uuid>.webp.
                    String filename = "sticker_" + (editorType == 1 ? "mask" : "meme") + "_" + UUID.randomUUID() + ".webp";
                    FileUtils.writeFile(filename, bytes);
                    // Registers the file with LocalStickerHelper. Meme stickers also store both
                    // caption texts, read from the input fields.
                    LocalStickerHelper.saveEmptyStickerInfo(filename);
                    LocalStickerHelper.insertNewSticker(filename);
                    if (editorType == 0) {
                        LocalStickerHelper.saveTextStickerInfo(filename, textInput1.getText().toString(), textInput2.getText().toString());
                    }
                    ArrayList<String> sources = new ArrayList<>();
                    sources.add(filename);

                    Activity activity = getActivity2();
                    // Skips navigation if the activity has been destroyed in the meantime. Without
                    // a process the file is still saved, but the editor stays open.
                    if (!ClickUtils.isActivityDestroyed(activity)) {
                        if (process != null) {
                            if (editorType == 0) {
                                process.openSaveEditor(activity, sources, new ArrayList<String>(), new ArrayList<String>(), "meme", "Meme");
                            } else {
                                process.openSaveEditor(activity, sources, new ArrayList<String>(), new ArrayList<String>(), "mask", "Mask");
                            }
                            activity.finish();
                        }
                    }
                } catch (Throwable e) {
                    // Any throwable is logged here and rethrown so the callback sees the failure.
                    Logger2.error("StickerMakerEditorActivity", "submitPhoto: ", e);
                    throw e instanceof Exception ? (Exception) e : new Exception(e);
                } finally {
                    // Closes the stream and recycles only the scaled copy.
                    IoUtils.closeQuietly(webpStream);
                    BitmapUtils.recycleAll(scale);
                }
            }

            @Override
            public void callback(Exception error) {
                // On error only the toast is shown; otherwise the Done event is logged under the
                // current mode.
                if (error != null) {
                    ToastUtils.showShortRes(getActivity2(), R.string.choose_failed);
                    return;
                }
                int pos = 0;
                if (editorType == 1 && maskTemplateList.getTag() != null) {
                    pos = (int) maskTemplateList.getTag();
                } else if (editorType == 0 && templateList.getTag() != null) {
                    pos = (int) templateList.getTag();
                }
                if (editorType == 0) {
                    Analytics.logEvent(StickerEditorActivity.this, "MEME", "Maker",
                            "Done", "Click");
                } else {
                    Analytics.logEvent(StickerEditorActivity.this, "Mask", "Maker",
                            "Done", "Click");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the text console if it is on screen. Otherwise it asks before
        // quitting, using a dialog set as not cancelable.
        if (textConsole.isShown()) {
            restoreTemplateView();
            return;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleText(getString(R.string.maker_quit_title));
        builder.setMessage(getString(R.string.maker_quit_msg));
        builder.setCancelable(false);
        builder.setNegativeClickListener(v -> onQuitCancel(builder, v));
        builder.setPositiveClickListener(v -> onQuitConfirm(builder, v));
        builder.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker_editor);
        setStatusBarLight(false);
        // Mode and process must be read before initViews, which checks editorType.
        editorType = getIntent().getIntExtra("type", 0);
        process = getIntent().getParcelableExtra("process");

        initTitleBar();
        initViews();
        // If this finishes the activity, onCreate still goes on through the logging and
        // refreshLayout.
        loadBitmapFromIntent();

        if (editorType == 0) {
            Analytics.logEvent(AppContext.getContext(), "MEME", "Maker",
                    "Open");
        } else {
            Analytics.logEvent(AppContext.getContext(), "Mask", "Maker",
                    "Open");
        }
        // A second pass after loading: in mask mode it re-applies the selected mask to the
        // preview, which now holds the bitmap.
        refreshLayout();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
