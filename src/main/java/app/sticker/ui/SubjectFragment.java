/*
 * Lets the user build a text sticker on top of a template image and save it. Template names are
 * listed from the templates/subject asset folder on a background thread into stickerNames, the
 * same list object StickerAdapter reads, which feeds a horizontal snapping gallery; tapping a
 * template previews it and moves the highlight. Continue swaps the gallery for edit controls (size
 * bar, five colour swatches) and shows the text box. Save captures the sticker panel as a bitmap
 * on the calling thread, then compresses and writes it in the background, records its text and
 * registers it as a local sticker. On success the callback builds a pack, offers it to WhatsApp if
 * it is not already added, and shows a success tip that leads to the pack editor.
 */
package app.sticker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.task.Task2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.card.MaterialCardView;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import app.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.blocklist.WaHelper;
import app.blocklist.PackChecker;
import app.blocklist.LocalStickerHelper;
import app.blocklist.PackBoxHelper;
import app.blocklist.SFloatHelper;

import app.ui.ImageLoader;
import app.ui.CollectionUtils2;
import app.ui.GridSpacingDecoration;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.ui.DisplayUtils;
import app.ui.UuidUtils;
import app.ui.FileUtils;
import app.ui.BitmapUtils;

import app.widget.SimpleSeekBarListener;
import text.SimpleTextWatcher;

import anim.AnimUtils;

import analytics.Analytics;

import logging.Logger2;

import core.AppContext;

public class SubjectFragment extends BaseFragment {

    private View operateContainer;
    private TextView successTip;
    private EditText editText;
    private View templateContainer;
    private SimpleDraweeView previewImage;
    /**
     * Shared by reference with stickerAdapter, so refilling it in place and notifying the adapter
     * updates the gallery; an empty list means templates still need loading.
     */
    private List<String> stickerNames = new ArrayList<>();
    /**
     * Filled in initViews from children 1 to 5 of the colour panel; each index matches an entry of
     * textColors.
     */
    private ViewGroup[] fontColorViews = new ViewGroup[5];
    private StickerAdapter stickerAdapter;

    private static final int[] textColors = new int[]{R.color.tool_subject_text_black, R.color.tool_subject_text_red,
            R.color.tool_subject_text_blue, R.color.tool_subject_text_green, R.color.tool_subject_text_orange};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so stickerAdapter already exists; templates are only
        // listed again while none have loaded.
        if (CollectionUtils2.isEmptyOrNull(this.stickerNames)) {
            loadTemplates();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void loadTemplates() {
        // The asset listing runs off the UI thread, and only the list update and redraw are posted
        // back to it.
        ThreadUtils.runInBackground(new Task2() {
            @Override
            public void run() {
                try {
                    // Any failure is swallowed, leaving stickerNames empty so the next onResume
                    // tries again.
                    List<String> names = Arrays.asList(SubjectFragment.this.getResources().getAssets().list("templates/subject"));
                    ThreadUtils.runOnUiThread(() -> {
                        SubjectFragment.this.stickerNames.clear();
                        SubjectFragment.this.stickerNames.addAll(names);
                        refreshTemplates();
                    });
                } catch (Exception e) {
                }
            }

            private void refreshTemplates() {
                SubjectFragment.this.stickerAdapter.notifyDataSetChanged();
                // After each load the first template is selected and previewed.
                SubjectFragment.this.showTemplate(0, SubjectFragment.this.stickerNames.get(0));
            }
        }, 0);
    }

    private void initViews(View view) {
        View stickerArea = view.findViewById(R.id.sticker_panel);
        previewImage = (SimpleDraweeView) view.findViewById(R.id.template_img);
        editText = (EditText) view.findViewById(R.id.text_area);
        // The text box keeps its layout space but stays hidden until Continue is
        // clicked.
        editText.setVisibility(View.INVISIBLE);
        templateContainer = view.findViewById(R.id.template_container);
        RecyclerView templateGallery = (RecyclerView) view.findViewById(R.id.template_gallery);
        // Horizontal gallery; the snap helper attached below settles scrolling on a single item.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateGallery.setLayoutManager(layoutManager);
        templateGallery.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.common_4), 1));
        this.stickerAdapter = new StickerAdapter(getContext(), this.stickerNames);
        this.stickerAdapter.setOnStickerClickListener((position, name) -> {
            showTemplate(position, name);
        });
        new LinearSnapHelper().attachToRecyclerView(templateGallery);
        templateGallery.setAdapter(this.stickerAdapter);
        view.findViewById(R.id.next_btn_1).setOnClickListener((v) -> {
            onContinueClick(v);
        });
        View saveBtn = view.findViewById(R.id.save_btn);
        // Save starts disabled; the watcher enables it only while the trimmed text is non-empty.
        saveBtn.setEnabled(false);
        ((TextView) view.findViewById(R.id.save_txt)).setText(R.string.add_to_whatsapp);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                saveBtn.setEnabled(!StringUtils.isEmptyText(StringUtils.trimmed(SubjectFragment.this.editText.getText().toString())));
            }
        });
        saveBtn.setOnClickListener((v) -> {
            onSaveClick(stickerArea, v);
        });
        this.operateContainer = view.findViewById(R.id.operate_container);
        SeekBar fontSizeBar = (SeekBar) view.findViewById(R.id.font_size_bar);
        ViewGroup fontColorPanel = (ViewGroup) view.findViewById(R.id.font_color_panel);
        // Child 0 of the colour panel is skipped, and the index is copied to a final local so each
        // swatch's lambda keeps its own value.
        int i = 0;
        while (i < 5) {
            this.fontColorViews[i] = (ViewGroup) fontColorPanel.getChildAt(i + 1);
            final int index = i;
            this.fontColorViews[i].setOnClickListener((v) -> {
                selectColor(index, v);
            });
            i++;
        }
        // A range of 0 to 36 gives 24 to 60sp through the listener below; the progress set here is
        // clamped to the max of 36, and since the listener is attached afterwards, this call
        // leaves the text size unchanged.
        fontSizeBar.setMax(36);
        fontSizeBar.setProgress(42);
        fontSizeBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is added to a minimum text size of 24sp.
                SubjectFragment.this.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) (progress + 24));
            }
        });
        this.successTip = (TextView) view.findViewById(R.id.make_succ_tip);
        this.successTip.setOnClickListener((v) -> {
            onJumpClick(v);
        });
    }

    /**
     * Hides the template gallery, shows the edit controls and makes the text box visible with its
     * input border.
     */
    private void onContinueClick(View view) {
        AnimUtils.hide(this.templateContainer, 0, null);
        AnimUtils.show(this.operateContainer, 0, null);
        this.editText.setVisibility(View.VISIBLE);
        this.editText.setBackgroundResource(R.drawable.editor_input_border);
        Analytics.logEvent(AppContext.get(), "SubjectMaker", "Continue", "Click");
        // Bring up the keyboard only while no text has been entered.
        if (StringUtils.isEmptyText(StringUtils.trimmed(this.editText.getText().toString()))) {
            try {
                this.editText.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes the sticker panel along so saveSticker can capture exactly that view.
     */
    private void onSaveClick(View stickerArea, View view) {
        saveSticker(stickerArea, this.editText.getText().toString());
    }

    /**
     * Shows the first child (the selection mark) only in the tapped swatch, hides it in the other
     * four, and sets the text colour from textColors at the same index.
     */
    private void selectColor(int index, View view) {
        for (ViewGroup vg : this.fontColorViews) {
            if (view == vg) {
                vg.getChildAt(0).setVisibility(View.VISIBLE);
            } else {
                vg.getChildAt(0).setVisibility(View.INVISIBLE);
            }
        }
        this.editText.setTextColor(getResources().getColor(textColors[index]));
    }

    /**
     * Opens the pack editor and finishes the host activity; does nothing once the fragment is
     * detached.
     */
    private void onJumpClick(View view) {
        if (getActivity() != null) {
            Analytics.logEvent(getActivity(), "SubjectMaker", "Jump", "Btn");
            PackEditPageActivity.launch(getActivity(), "Subject");
            getActivity().finish();
        }
    }

    /**
     * Loads the chosen asset into the large preview and moves the gallery highlight to the same
     * position.
     */
    private void showTemplate(int index, String name) {
        ImageLoader.loadUri(this.previewImage, FileUtils.parseUri("asset:///templates/subject/" + name));
        this.stickerAdapter.setSelectedPosition(index);
    }

    /**
     * Focus, cursor and input border are removed before the panel is drawn so they do not appear
     * in the captured image; the callback restores them.
     */
    private void saveSticker(View stickerArea, String text) {
        Analytics.logEvent(AppContext.get(), "SubjectMaker", "Save", "Click");
        this.editText.clearFocus();
        this.editText.setCursorVisible(false);
        this.editText.setBackgroundResource(R.color.transparent);
        stickerArea.setDrawingCacheEnabled(true);
        stickerArea.buildDrawingCache();
        // The region is taken before the drawing cache is disabled and destroyed just below.
        final Bitmap captured = Bitmap.createBitmap(stickerArea.getDrawingCache(), 0, 0, stickerArea.getWidth(), stickerArea.getHeight());
        stickerArea.setDrawingCacheEnabled(false);
        stickerArea.destroyDrawingCache();
        ThreadUtils.execute(new ThreadUtils.AsyncTask2() {
            // Set only when the file has been written and registered; the callback treats a
            // non-empty value as success.
            String savedName;

            @Override
            public void execute() throws Exception {
                Bitmap sticker = captured;
                try {
                    sticker = BitmapUtils.normalize(sticker);
                    ByteArrayOutputStream stickerStream = new ByteArrayOutputStream();
                    BitmapUtils.compress(sticker, stickerStream, 100.0f);
                    // A dash-free random UUID in the name gives each save its own file.
                    String stickerFileBase = "sticker_subject_" + UuidUtils.randomUuidNoDash() + ".webp";
                    FileUtils.writeFile(stickerFileBase, stickerStream.toByteArray());
                    LocalStickerHelper.saveStickerText(stickerFileBase, text);
                    LocalStickerHelper.addLocalSticker(stickerFileBase);
                    this.savedName = stickerFileBase;
                } catch (Throwable throwable) {
                    Logger2.error("SubjectFragment", throwable);
                }
                // The bitmap is recycled whether or not the save succeeded.
                BitmapUtils.recycle(sticker);
            }

            @Override
            public void callback(Exception e) {
                // Puts back the border and cursor that were removed for the capture, on both the
                // success and failure paths.
                SubjectFragment.this.editText.setBackgroundResource(R.drawable.editor_input_border);
                SubjectFragment.this.editText.setCursorVisible(true);
                if (!TextUtils.isEmpty(this.savedName)) {
                    Analytics.logEventWithParams(SubjectFragment.this.getActivity(), "Subject", Analytics.params().put("text", text).build(), "Add", "Succ");
                    // The pack is built from the saved file and handed to WhatsApp only when it is
                    // non-null and PackChecker reports its identifier as not yet added.
                    StickerPack pack = PackBoxHelper.createPack(this.savedName);
                    if (pack != null && !PackChecker.isPackAdded(AppContext.get(), pack.getIdentifier())) {
                        WaHelper.addToWhatsApp(SubjectFragment.this.getActivity(), pack, "box");
                    }
                    SFloatHelper.revealWithOption(SubjectFragment.this.getActivity(), true);
                    // The tip fades in and is hidden again 5000 ms later; any exception from that
                    // late hide is ignored.
                    AnimUtils.animateIn(SubjectFragment.this.successTip, 1, 300, 0, null);
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        try {
                            AnimUtils.animateOut(SubjectFragment.this.successTip, 3, 300, 0, null);
                        } catch (Exception ex) {
                        }
                    }, 5000);
                    return;
                }
                // Reached only when savedName is empty: logs the failure with the entered text and
                // shows a short toast.
                Analytics.logEventWithParams(SubjectFragment.this.getActivity(), "Subject", Analytics.params().put("text", text).build(), "Add", "Failed");
                ToastUtils.showShort(SubjectFragment.this.getContext(), "ADD FAILED");
            }
        });
    }

    @Override
    public boolean isFullScreen() {
        // While the edit controls show, this switches back to the
        // template picker and returns true. Otherwise it changes nothing and returns false.
        if (this.operateContainer == null || this.operateContainer.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Clears focus and the input border before the edit controls are hidden and the template
        // gallery comes back.
        this.editText.clearFocus();
        this.editText.setBackground(null);
        AnimUtils.show(this.templateContainer, 2, null);
        AnimUtils.hide(this.operateContainer, 2, null);
        return true;
    }

    /**
     * Reads the fragment's stickerNames list directly, so it has no setter for data. Selection is
     * tracked by index, and previousIndex lets a selection change redraw only the old and new
     * cells.
     */
    private static class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {
        private Context context;
        private OnStickerSelectedListener listener;
        /**
         * -1 means no template has been selected yet.
         */
        private int previousIndex = -1;
        private int selectedIndex = -1;
        private List<String> stickers;

        interface OnStickerSelectedListener {
            void onStickerSelected(int position, String name);
        }

        private StickerAdapter(Context context, List<String> stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        private void notifyStickerClick(int index, String sticker, View view) {
            if (this.listener == null) {
                return;
            }
            this.listener.onStickerSelected(index, sticker);
        }

        /**
         * Moving from 2 to 5 rebinds items 5 and 2 and stores 5 as previous; calling again with
         * the current position triggers no redraw.
         */
        public void setSelectedPosition(int position) {
            this.selectedIndex = position;
            if (position != this.previousIndex) {
                notifyItemChanged(position);
                notifyItemChanged(this.previousIndex);
                this.previousIndex = position;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull StickerViewHolder holder, int position) {
            String sticker = this.stickers.get(position);
            // The click reports the position captured at bind time together with its name.
            holder.cardView.setOnClickListener((v) -> {
                notifyStickerClick(position, sticker, v);
            });
            // Only the cell whose position equals selectedIndex gets the stroke.
            holder.showSticker(sticker, this.selectedIndex == position);
        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.galler_sticker_item, parent, false));
        }

        public void setOnStickerClickListener(OnStickerSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return this.stickers.size();
        }
    }

    /**
     * The image view's ratio is fixed at 1.0 so every gallery thumbnail is square.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cardView;
        private RectSimpleDraweeView stickerImage;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cardView = (MaterialCardView) itemView.findViewById(R.id.sticker_container);
            this.stickerImage = (RectSimpleDraweeView) itemView.findViewById(R.id.sticker_image);
            this.stickerImage.setRatio(1.0f);
        }

        /**
         * Loads the same asset path the preview uses, and sets the card stroke to the common_2
         * dimension when selected or to zero otherwise, so reused cells lose an old highlight.
         */
        private void showSticker(String name, boolean needStroke) {
            ImageLoader.loadUri(this.stickerImage, FileUtils.parseUri("asset:///templates/subject/" + name));
            if (needStroke) {
                this.cardView.setStrokeWidth(DisplayUtils.getDimenPx(R.dimen.common_2));
            } else {
                this.cardView.setStrokeWidth(0);
            }
        }
    }
}
