/*
 * Edits one text sticker: its text, font, color, alignment and paint style, starting from values
 * packed into arguments by newInstance. The font chip list, color list, align button and style
 * button each update a field and apply it to the StyleEditText right away. A bubble button fills
 * in a random sample text, taken from a remotely fetched cache, then a local cache, then a JSON
 * list from remote config. Done, either the title-bar item or the IME action, renders the editor
 * to a bitmap. It reports onAdd when textIndex is -1 and onUpdate otherwise, while close reports
 * onDelete.
 */
package com.bratelio.sticker.moudle.maker.photo;

import app.config.RemoteConfigLoader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.RandomUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.anim.AnimMakerText;
import com.bratelio.sticker.widgets.CustomTitleBar;

import analytics.Analytics;
import app.BaseFragment;
import core.AppContext;
import app.cydavo.StyleColor;
import app.ui.CollectionUtils2;
import app.ui.StringUtils;
import app.ui.textstyle.FontChipAdapter;
import app.ui.textstyle.TextColorAdapter;
import titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import kotlin.Unit;

import text.SimpleTextWatcher;

import api.RandomTextApiHelper;

import org.json.JSONArray;

public class TextEditFragment extends BaseFragment {

    /**
     * First entry is the fallback font; fontPosition, randomFontId and the chip list all index
     * into this array.
     */
    private static final int[] fontIds = new int[]{
            R.font.lemonada,
            R.font.arbutus,
            R.font.butcherman,
            R.font.chewy,
            R.font.concert_one,
            R.font.fruktur,
            R.font.leckerli_one,
            R.font.piedra,
            R.font.russo_one,
            R.font.spicy_rice,
            R.font.wendy_one,
    };

    private final List<FontChipAdapter.FontItem> fontItems = new ArrayList<>();
    private final List<String> remoteTexts = new ArrayList<>();
    private final List<String> localTexts = new ArrayList<>();
    /**
     * Must stay in the same order and length as fontIds, because initViews pairs them by the same
     * index and would go out of bounds if this array were shorter.
     */
    private final String[] fontNames = new String[]{"Lemonada", "Arbutus", "Butcherman",
            "Chewy", "ConcertOne", "Fruktur", "LeckerliOne", "Piedra", "RussoOne", "SpicyRice", "WendyOne"};
    /**
     * alignGravities and alignIcons are parallel arrays indexed by alignIndex.
     */
    private final int[] alignGravities = new int[]{Gravity.START, Gravity.CENTER, Gravity.END};
    private final int[] alignIcons = new int[]{R.drawable.align_start,
            R.drawable.align_center, R.drawable.align_end};
    private final FontChipAdapter.OnFontSelectedListener fontSelectListener = index -> onFontSelected(index);
    private int selectedFont = fontIds[0];
    /**
     * -1 marks a new text, so submit calls onAdd; any other value is the position passed to
     * onUpdate and onDelete.
     */
    private int textIndex = -1;
    private int alignIndex = 0;
    private int editorStyle = 0;
    private int alignment = Gravity.CENTER;
    /**
     * After onColorSelected this holds the tapped color's position in the list, and
     * editor.setTextColor receives that same number.
     */
    private int textColor = -1;
    private ImageView alignButton;
    private TextEditCallback callback;
    private StyleEditText editor;
    private FrameLayout bubbleRecommend;
    private FontChipAdapter fontAdapter;
    /**
     * The last text picked by onRandomClick; the text watcher keeps the bubble visible while the
     * input still equals it.
     */
    private String sampleText;

    private void submit() {
        // The keyboard is hidden even when no callback is set. captureText runs before
        // editor.getText is read, and it only re-sets the same text, so both get matching content.
        // Empty text gives a null bitmap.
        IoUtils.hideKeyboard(editor.getInputET(), editor.getContext());

        if (callback == null) {
            return;
        }

        if (textIndex == -1) {
            callback.onAdd(captureText(), editor.getText(), textColor, selectedFont, alignment, editorStyle);
        } else {
            callback.onUpdate(captureText(), textIndex, editor.getText(), textColor, selectedFont, alignment, editorStyle);
        }
    }

    /**
     * Linear search; a resource not in fontIds falls back to position 0, so the font list scrolls
     * to the first chip.
     */
    private static int fontPosition(int fontRes) {
        for (int i = 0; i < fontIds.length; i++) {
            if (fontIds[i] == fontRes) {
                return i;
            }
        }
        return 0;
    }

    public static int randomFontId() {
        return fontIds[RandomUtils.nextInt(0, fontIds.length)];
    }

    /**
     * Sets the text gravity and also moves the editor inside its RelativeLayout parent. START and
     * END pin it to that edge, centered vertically, and any other value centers it both ways. The
     * icon comes from alignIndex, not from the argument, so callers set alignIndex first.
     */
    private void applyAlignment(int alignGravity) {
        editor.setGravity(alignGravity);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (alignGravity) {
            case Gravity.START:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                break;
            case Gravity.END:
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                break;
            default:
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        editor.setLayoutParams(lp);

        alignButton.setImageDrawable(ContextCompat.getDrawable(requireContext(), alignIcons[alignIndex]));
    }

    /**
     * Empty text returns null without touching focus. Otherwise focus and the cursor are turned
     * off before captureBitmap, so they are not drawn into the sticker.
     */
    private Bitmap captureText() {
        if (StringUtils.isEmptyText(editor.getText())) {
            return null;
        }

        IoUtils.hideKeyboard(editor.getInputET(), requireContext());
        editor.setFocusable(false);
        editor.setFocusableInTouchMode(false);
        editor.getInputET().setCursorVisible(false);
        editor.setText(editor.getText());
        return editor.captureBitmap();
    }

    /**
     * Moves to the next style index and wraps after the last one back to 0. When that lands on the
     * stroke matching the current first color, it recurses once more to step past it. For example,
     * white text reaching STROKE_WHITE's flag continues to the following style.
     */
    private int nextEditorStyle(int style) {
        int styleCount = StyleEditText.StyleType.values().length;
        int newStyle = style + 1;
        if (newStyle == styleCount) {
            newStyle = 0;
        }
        // style 1 is skipped for white text, style 2 for black text
        final StyleColor styleColor = editor.getCurrentStyleColor();
        if (styleColor.getFirstColor() == Color.parseColor("#FFFFFF") &&
                newStyle == StyleEditText.StyleType.STROKE_WHITE.getFlag()) {
            newStyle = nextEditorStyle(newStyle);
        } else if (styleColor.getFirstColor() == Color.parseColor("#000000") &&
                newStyle == StyleEditText.StyleType.STROKE_BLACK.getFlag()) {
            newStyle = nextEditorStyle(newStyle);
        }
        return newStyle;
    }

    /**
     * Reads the arguments before the editor is styled. A missing color defaults to 0, and a -1
     * color or font becomes 0 or the first font. An alignment not found in alignGravities leaves
     * alignIndex at its current value. fontItems is appended to on every call.
     */
    private void initViews(View view) {
        for (int i = 0; i < fontIds.length; i++) {
            fontItems.add(new FontChipAdapter.FontItem(fontNames[i], fontIds[i]));
        }

        String textData = getArguments().getString("param_text");
        textColor = getArguments().getInt("param_color", 0);
        textIndex = getArguments().getInt("param_text_index", -1);
        editorStyle = getArguments().getInt("param_editor_style", StyleEditText.StyleType.STROKE_BLACK.getFlag());
        alignment = getArguments().getInt("param_alignment", Gravity.CENTER);
        selectedFont = getArguments().getInt("param_typeface", fontIds[0]);
        if (selectedFont == -1) {
            selectedFont = fontIds[0];
        }
        editor = view.findViewById(R.id.sticker_text_edit);
        List<StyleColor> colorItems = AnimMakerText.Companion.getTextMarkColors();
        if (textColor != -1) {
            editor.setTextColor(textColor);
        } else {
            editor.setTextColor(textColor = 0);
        }
        editor.setTypeface(ResourcesCompat.getFont(requireContext(), selectedFont));
        editor.applyStyleWithPost(StyleEditText.StyleType.fromFlag(editorStyle), true);
        editor.setFontSize(52);

        for (int i = 0; i < alignGravities.length; i++) {
            if (alignGravities[i] == alignment) {
                alignIndex = i;
                break;
            }
        }

        // Existing text puts the cursor at its end and clears the hint; empty text gets a white
        // input color instead.
        if (!TextUtils.isEmpty(textData)) {
            editor.setText(textData);
            editor.getInputET().setSelection(textData.length());
            editor.getInputET().setHint("");
            editor.moveCursorToEnd();
        } else {
            editor.setText("");
            editor.getInputET().setTextColor(getResources().getColor(R.color.uikit_white));
        }

        alignButton = view.findViewById(R.id.align_btn);
        alignButton.setOnClickListener(this::onAlignClick);

        final TitleBar.TitleBarMenuItem done = new TitleBar.TextMenuItem(requireContext(), getString(R.string.done));
        done.setOnClickListener(this::onDoneClick);
        TextView tvMenu = (TextView) done.getView();
        tvMenu.setTypeface(Typeface.DEFAULT_BOLD);

        CustomTitleBar titleBar = view.findViewById(R.id.title_bar);
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(getResources().getColor(R.color.transparent))
                .setOnCloseClickListener(this::onCloseClick)
                .addMenuItem(done)
                .setCloseIcon(R.drawable.font_color_close)
                .setCloseVisible(true)
                .build();
        titleBar.setConfig(config);
        titleBar.refresh();

        applyAlignment(alignment);

        editor.getInputET().setOnEditorActionListener(this::onEditorAction);
        // Registered after the initial setText calls, so it fires only on later edits. Empty text
        // greys out and disables the Done item, shows the bubble and restores the hint. Non-empty
        // text enables Done and keeps the bubble only while the text equals sampleText.
        editor.getInputET().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback == null || editor == null) {
                    return;
                }
                editor.getInputET().setHint("");
                if (StringUtils.isEmptyText(editor.getText())) {
                    bubbleRecommend.setVisibility(View.VISIBLE);
                    tvMenu.setTextColor(getResources().getColor(R.color.grey));
                    tvMenu.setEnabled(false);
                    editor.getInputET().setHint(R.string.subject_input_tip);
                } else {
                    bubbleRecommend.setVisibility(StringUtils
                            .textEquals(sampleText, s.toString()) ? View.VISIBLE : View.GONE);
                    tvMenu.setTextColor(getResources().getColor(R.color.uikit_white));
                    tvMenu.setEnabled(true);
                }
            }
        });

        RecyclerView fontListView = view.findViewById(R.id.text_font_list);
        LinearLayoutManager llm = new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.HORIZONTAL, false);
        fontListView.setLayoutManager(llm);
        fontAdapter = new FontChipAdapter(fontItems, LayoutInflater.from(requireContext()), fontSelectListener);
        // Marks the chip of the starting font and scrolls to it, which is position 0 when the font
        // is not in the list.
        fontAdapter.setSelectedFontRes(selectedFont);
        fontListView.setAdapter(fontAdapter);
        fontListView.scrollToPosition(fontPosition(selectedFont));

        RecyclerView textColorListView = view.findViewById(R.id.text_color_list);
        llm = new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.HORIZONTAL, false);
        textColorListView.setLayoutManager(llm);
        TextColorAdapter colorAdapter = new TextColorAdapter(TextColorAdapter.ColorMode.ANIM);
        colorAdapter.setItems(colorItems);
        colorAdapter.setClickListener(this::onColorSelected);
        textColorListView.setAdapter(colorAdapter);

        view.findViewById(R.id.paint_style_btn).setOnClickListener(this::onPaintStyleClick);

        bubbleRecommend = view.findViewById(R.id.bubble_recommend);
        bubbleRecommend.setOnClickListener(this::onRandomClick);
        // The bubble starts visible for empty text. The preload call starts a remote fetch whose
        // results only fill the cache for later taps.
        if (StringUtils.isEmptyText(editor.getText())) {
            bubbleRecommend.setVisibility(View.VISIBLE);
        }
        loadSampleTexts(true);

        // Focus goes to the input so onResume can open the keyboard on it.
        editor.getInputET().requestFocus();
    }

    private void onAlignClick(View view) {
        // Cycles START, CENTER, END and back to START, keeping alignment and alignIndex in step
        // before applyAlignment reads the icon.
        alignIndex++;

        if (alignIndex > alignGravities.length - 1) {
            alignIndex = 0;
        }

        alignment = alignGravities[alignIndex];
        applyAlignment(alignment);
    }

    private void onDoneClick(View view) {
        submit();
    }

    /**
     * Closing is reported as a deletion of textIndex, which is -1 for a text that was never added.
     */
    private void onCloseClick(View view) {
        IoUtils.hideKeyboard(editor.getInputET(), editor.getContext());

        removeText();
    }

    /**
     * Returns false so the default IME handling still runs after submit.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submit();
        }
        return false;
    }

    /**
     * Position 0 forces STROKE_BLACK and position 1 forces STROKE_WHITE, while other positions
     * keep the current style. The list position, not the StyleColor, is what gets stored and
     * applied as the color.
     */
    private void onColorSelected(StyleColor color, int index) {
        if (index == 0) {
            editorStyle = StyleEditText.StyleType.STROKE_BLACK.getFlag();
        } else if (index == 1) {
            editorStyle = StyleEditText.StyleType.STROKE_WHITE.getFlag();
        }
        editor.setTextColor(index);
        editor.setStyle(StyleEditText.StyleType.fromFlag(editorStyle));
        textColor = index;
        editor.moveCursorToEnd();

        Analytics.logEvent(AppContext.getContext(), "DIYMaker", "TextEdit", "Color", "Click");
    }

    private void onPaintStyleClick(View view) {
        editorStyle = nextEditorStyle(editorStyle);
        editor.setStyle(StyleEditText.StyleType.fromFlag(editorStyle));
    }

    /**
     * sampleText is assigned before setText, so the watcher sees the new text equal to it and
     * keeps the bubble visible for another pick. With two cached texts, each has a 1 in 2 chance.
     */
    private void onRandomClick(View view) {
        List<String> sampleTexts = loadSampleTexts(false);
        if (sampleTexts.isEmpty()) {
            return;
        }
        sampleText = sampleTexts.get(new Random().nextInt(sampleTexts.size()));
        editor.setText(sampleText);
        if (editor.getInputET().hasFocus()) {
            editor.getInputET().setSelection(sampleText.length());
            editor.getInputET().requestFocus();
        }
    }

    /**
     * A null or empty result leaves the previous cache untouched. Returns null because Unit
     * carries no value.
     */
    private Unit cacheRemoteTexts(List<String> texts) {
        if (texts != null && !texts.isEmpty()) {
            remoteTexts.clear();
            remoteTexts.addAll(texts);
        }
        return null;
    }

    /**
     * The chip listener forwards a font resource id despite its lambda parameter name, and that id
     * is kept as the value submitted with the text.
     */
    private void onFontSelected(int fontRes) {
        selectedFont = fontRes;
        fontAdapter.setSelectedFontRes(fontRes);
        editor.setTypeface(ResourcesCompat.getFont(requireContext(), fontRes));
    }

    /**
     * Tries the sources in order: the remote cache, then the local cache, then parsing remote
     * config's meme text as a JSON array. Only a complete parse is copied into localTexts. A parse
     * error returns the elements read so far without caching them, or an empty list.
     */
    private List<String> loadSampleTexts(boolean preLoad) {
        if (preLoad && CollectionUtils2.isEmptyOrNull(remoteTexts)) {
            RandomTextApiHelper.INSTANCE.allRandomTextCallback(this::cacheRemoteTexts);
        }
        if (!CollectionUtils2.isEmptyOrNull(remoteTexts)) {
            return remoteTexts;
        }
        if (!CollectionUtils2.isEmptyOrNull(localTexts)) {
            return localTexts;
        }
        final List<String> sampleTexts = new ArrayList<>();
        try {
            String text = RemoteConfigLoader.getInstance().getMemeText();
            JSONArray textArray = new JSONArray(text);
            for (int i = 0; i < textArray.length(); i++) {
                sampleTexts.add(textArray.optString(i));
            }
            localTexts.addAll(sampleTexts);
        } catch (Exception e) {
        }
        return sampleTexts;
    }

    /**
     * Packs the starting state under the keys that initViews and onStart read back; pass -1 as
     * index for a new text.
     */
    public static TextEditFragment newInstance(
            int index, String text, int color, int typeface, int align, int editorStyle) {

        TextEditFragment fragment = new TextEditFragment();

        Bundle params = new Bundle();
        params.putInt("param_text_index", index);
        params.putString("param_text", text);
        params.putInt("param_color", color);
        params.putInt("param_typeface", typeface);
        params.putInt("param_alignment", align);
        params.putInt("param_editor_style", editorStyle);

        fragment.setArguments(params);

        return fragment;
    }

    /**
     * Without a callback the close button does nothing beyond hiding the keyboard.
     */
    public void removeText() {
        if (callback == null) {
            return;
        }

        callback.onDelete(textIndex);
    }

    public void setCallback(TextEditCallback cb) {
        callback = cb;
    }

    /**
     * Does nothing before the view is created, because editor is still null then.
     */
    public void setCursorVisible2(boolean enable) {
        if (editor != null) {
            editor.getInputET().setCursorVisible(enable);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pe_fragment_text_color_font_mark, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        editor.requestFocus();
        IoUtils.showKeyboard(editor.getInputET(), editor.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        textIndex = getArguments().getInt("param_text_index", -1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After a stop, textIndex is cleared; onStart restores it from the arguments.
        textIndex = -1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    /**
     * textBitmap is null whenever the text was empty at submit time; color is the value held in
     * textColor.
     */
    public interface TextEditCallback {
        void onAdd(Bitmap textBitmap, String text, int color, int typeface, int align, int editorStyle);

        void onUpdate(Bitmap textBitmap, int textIndex, String text, int color, int typeface, int align, int editorStyle);
        
        void onDelete(int index);
    }
}
