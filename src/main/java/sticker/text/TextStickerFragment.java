/*
 * Lets the user type text and shows it in four sticker slots, each drawn in a different randomly
 * chosen font. Tapping a slot turns that slot into a bitmap and saves it as a local sticker on a
 * background thread, while a copy of the slot flies to a ring preview. initViews wires everything
 * after onViewCreated, and assignRandomFonts must fill fontIds before refreshStickerStyles reads
 * it by slot index. Masks mark slots already saved and are hidden again whenever the text or fonts
 * change. The next and ring buttons open a choose dialog that gets the maker process from the
 * arguments and closes the activity when it completes.
 */
package sticker.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.widgets.CoustomTextView;

import app.BaseFragment;
import app.base.StickerConfig;
import app.blocklist.LocalStickerHelper;
import app.ui.BitmapUtils;
import app.ui.ClickUtils;
import app.ui.FileUtils;
import app.ui.InputMethodUtils;
import app.ui.StatusBarUtil;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.ui.UuidUtils;

import storage.LocalPackStore;

import api.PackApi;

import analytics.Analytics;

import kotlin.Unit;

import text.SimpleTextWatcher;

import logging.Logger2;

import core.AppContext;

import storage.KeyValueStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TextStickerFragment extends BaseFragment {

    /**
     * Four parallel lists: index i of textStickers, stickerButtons, masks and fontIds all refer to
     * the same slot, filled in that order by initViews and assignRandomFonts.
     */
    private List<CoustomTextView> textStickers = new ArrayList<>();
    private List<View> stickerButtons = new ArrayList<>();
    /**
     * A visible mask means the slot's current text and font have already been saved; createSticker
     * refuses to save that slot again while it is visible.
     */
    private List<View> masks = new ArrayList<>();
    /**
     * refreshStickerStyles reads this by slot index, so it needs at least as many entries as
     * textStickers.
     */
    private List<Integer> fontIds = new ArrayList<>();
    private EditText textInput;
    private View randomIcon;
    private SimpleDraweeView ringPreview;
    private CardView animContainer;
    private ImageView delButton;
    private CoustomTextView animSticker;
    /**
     * Set by refreshPreview when nothing is stored and cleared by onStickerClick; while true,
     * showEmotionDialog only shows a toast.
     */
    private boolean stickerEmpty;
    private boolean pending;

    private ToolsMakerProcess makerProcess;
    private View editButton;

    private void refreshPreview() {
        String[] names = KeyValueStore.getInstance().getStringArray("TextStickerKey");
        // The stored names are reversed so the last one stored becomes element 0; for example
        // stored [a, b, c] becomes [c, b, a] and the preview shows c.
        List<String> preview = new ArrayList<>(Arrays.asList(names));
        Collections.reverse(preview);
        if (preview.isEmpty()) {
            stickerEmpty = true;
            ringPreview.setImageURI(PackApi.fromResource(android.R.color.transparent));
        } else {
            String key = preview.get(0);
            Uri uri;
            // A stored entry is either a file path, loaded directly, or a key that LocalPackStore
            // resolves to a URI.
            if (FileUtils.isFilePath(key)) {
                uri = Uri.fromFile(new File(key));
            } else {
                uri = LocalPackStore.getStickerUri(key);
            }
            ringPreview.setImageURI(uri.toString());
        }
    }

    /**
     * Hiding every mask makes all slots saveable again after the text or fonts change.
     */
    private void hideMasks() {
        for (int i = 0; i < masks.size(); i++) {
            masks.get(i).setVisibility(View.INVISIBLE);
        }
    }

    private void focusInput() {
        // Focus flags are set before the keyboard is shown, and the cursor is then moved to the
        // end of any existing text.
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        InputMethodUtils.showKeyboard(getContext(), textInput);
        textInput.setSelection(textInput.length());
    }

    // Flies a copy of the chosen sticker from its slot to the ring preview.
    private void animateToSticker(ViewGroup chosen, CoustomTextView sticker) {
        // Start geometry is read from the slot before the overlay moves; the status bar height is
        // subtracted from the screen Y so the value can be used with setY.
        int oldWidth = chosen.getWidth();
        int[] oldLoc = new int[2];
        chosen.getLocationOnScreen(oldLoc);
        int startX = oldLoc[0];
        int startY = oldLoc[1] - StatusBarUtil.getStatusBarHeight(requireContext());

        animSticker.copyStyleFrom(sticker);
        // The overlay starts as a square whose sides equal the slot's width.
        ViewGroup.LayoutParams animLayout = animContainer.getLayoutParams();
        animLayout.width = oldWidth;
        animLayout.height = oldWidth;
        animContainer.setLayoutParams(animLayout);
        animContainer.setX(startX);
        animContainer.setY(startY);
        animContainer.setVisibility(View.VISIBLE);
        animContainer.requestLayout();
        animSticker.invalidate();

        int newWidth = ringPreview.getWidth();
        int[] newLoc = new int[2];
        ringPreview.getLocationOnScreen(newLoc);
        int endX = newLoc[0];
        int endY = newLoc[1] - StatusBarUtil.getStatusBarHeight(requireContext());

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = animContainer.getLayoutParams();
            // Linear interpolation by value v in 0..1; with oldWidth 200, newWidth 80 and v 0.5,
            // width is 200 - 120 * 0.5 = 140, and X and Y are halfway between start and end.
            params.width = (int) (oldWidth - ((oldWidth - newWidth) * value));
            // Height follows width, so the overlay stays square while it shrinks or grows.
            params.height = params.width;
            animContainer.setLayoutParams(params);
            animContainer.setX(startX + ((endX - startX) * value));
            animContainer.setY(startY + ((endY - startY) * value));
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The overlay is hidden only on a normal end; a cancel leaves it as it is.
                animContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        animator.start();
    }

    private void randomize() {
        Analytics.logEvent(getActivity(), "Text", "Random");
        // Rotation is reset to 0 on start, end and cancel, so each tap spins a full 360 degrees
        // from upright.
        randomIcon.animate().setDuration(300L).rotationBy(360).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                randomIcon.setRotation(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Order matters: masks are cleared, new fonts are picked, then refreshStickerStyles
        // re-enables the buttons and applies fontIds.
        hideMasks();
        assignRandomFonts();
        refreshStickerStyles();
    }

    private void showEmotionDialog(View chosen) {
        if (stickerEmpty) {
            ToastUtils.showShortRes(AppContext.getContext(), R.string.tap_text_sticker);
            return;
        }
        // The dialog shares makerProcess, which stays null when no arguments were passed, and
        // calls exitToMain when it completes.
        TextStickerChooseDialogFragment dialog = new TextStickerChooseDialogFragment();
        dialog.setMakerProcess(makerProcess);
        dialog.setOnCompleteCallback(this::exitToMain);
        dialog.show(getChildFragmentManager(), "emotion_sticker");
    }

    private void closeEditor() {
        // Does nothing when ClickUtils.isInvalid returns true for the host activity; otherwise the
        // keyboard is hidden before the activity finishes.
        if (ClickUtils.isInvalid(getActivity())) {
            return;
        }
        InputMethodUtils.hideKeyboard(requireContext(), Collections.singletonList(textInput));
        getActivity().finish();
    }

    private void setDefaultText() {
        // The default text is set before the watcher below is attached, so it does not trigger
        // that watcher; the explicit refreshStickerStyles call at the end styles the slots
        // instead.
        textInput.setText("Text\uD83D\uDE02 Sticker");
        textInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any later edit hides every mask and restyles, because saved slots no longer
                // match the new text.
                for (int i = 0; i < masks.size(); i++) {
                    masks.get(i).setVisibility(View.INVISIBLE);
                }
                refreshStickerStyles();
            }
        });
        refreshStickerStyles();
    }

    private void initViews(View view) {
        textInput = view.findViewById(R.id.text_input);
        textInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear button is shown only while the input holds text.
                if (StringUtils.isEmpty(textInput.getText().toString())) {
                    delButton.setVisibility(View.INVISIBLE);
                } else {
                    delButton.setVisibility(View.VISIBLE);
                }
            }
        });
        randomIcon = view.findViewById(R.id.random_icon);
        delButton = view.findViewById(R.id.del);

        textStickers.add(view.findViewById(R.id.text_sticker_0));
        textStickers.add(view.findViewById(R.id.text_sticker_1));
        textStickers.add(view.findViewById(R.id.text_sticker_2));
        textStickers.add(view.findViewById(R.id.text_sticker_3));

        stickerButtons.add(view.findViewById(R.id.text_sticker_btn_0));
        stickerButtons.add(view.findViewById(R.id.text_sticker_btn_1));
        stickerButtons.add(view.findViewById(R.id.text_sticker_btn_2));
        stickerButtons.add(view.findViewById(R.id.text_sticker_btn_3));

        masks.add(view.findViewById(R.id.mask0));
        masks.add(view.findViewById(R.id.mask1));
        masks.add(view.findViewById(R.id.mask2));
        masks.add(view.findViewById(R.id.mask3));

        animContainer = view.findViewById(R.id.anim_container);
        animSticker = view.findViewById(R.id.text_sticker_anim);
        editButton = view.findViewById(R.id.edit_button);
        ringPreview = view.findViewById(R.id.ring_preview);

        // Each listener captures its own button, so onStickerClick can find the slot with indexOf.
        for (View button : stickerButtons) {
            button.setOnClickListener(v -> onStickerClick(button, v));
        }
        // Fonts are assigned before setDefaultText, because refreshStickerStyles reads fontIds by
        // index.
        assignRandomFonts();

        view.findViewById(R.id.random_btn).setOnClickListener(this::onRandomClick);
        setDefaultText();
        View close = view.findViewById(R.id.close_btn);
        // The close button is hidden when the host activity is MainActivity.
        close.setVisibility(getActivity() instanceof MainActivity ? View.GONE : View.VISIBLE);
        close.setOnClickListener(this::onCloseClick);
        delButton.setOnClickListener(this::clearText);
        view.findViewById(R.id.next_btn).setOnClickListener(v -> onNextClick(view, v));
        editButton.setOnClickListener(v -> onRingClick(view, v));

        // Arguments are applied after the default text, so a non-empty "text" argument replaces it
        // and runs through the text watcher.
        Bundle args = getArguments();
        if (args != null) {
            String text = args.getString("text");
            if (!TextUtils.isEmpty(text)) {
                textInput.setText(text);
            }
            makerProcess = args.getParcelable("process");
        }
        // Focus and the keyboard are requested 300 ms later rather than at once.
        textInput.postDelayed(this::focusInput, 300L);
    }

    private void onStickerClick(View button, View self) {
        int index = stickerButtons.indexOf(button);
        if (index < 0) {
            return;
        }
        // Empty input shows a toast and saves nothing.
        if (TextUtils.isEmpty(textInput.getText())) {
            ToastUtils.showShortRes(requireContext(), R.string.text_maker_input_text);
            return;
        }
        stickerEmpty = false;
        createSticker(self, textStickers.get(index));
    }

    private void onRandomClick(View view) {
        randomize();
    }

    private void onCloseClick(View view) {
        closeEditor();
    }

    private void clearText(View view) {
        textInput.setText("");
    }

    private void onNextClick(View view, View clicked) {
        // Fast repeated taps are ignored, checked against the root view.
        if (ClickUtils.isFastDoubleClick(view)) {
            return;
        }
        Analytics.logEvent(requireContext(), "Text", "NextBtn", "Click");
        showEmotionDialog(clicked);
    }

    private void onRingClick(View view, View clicked) {
        if (ClickUtils.isFastDoubleClick(view)) {
            return;
        }
        Analytics.logEvent(requireContext(), "Text", "Ring", "Click");
        showEmotionDialog(clicked);
    }

    /**
     * Returns Kotlin Unit so it can be passed as the dialog's completion callback; it returns null
     * rather than a Unit value.
     */
    private Unit exitToMain() {
        closeEditor();
        return null;
    }

    // Picks a distinct, non-zero font resource for each sticker slot.
    void assignRandomFonts() {
        // Draws until the id is both unused and non-zero; this ends only if fontResIds holds at
        // least as many distinct non-zero ids as there are slots (four).
        fontIds.clear();
        for (int i = 0; i < textStickers.size(); i++) {
            int fontId;
            do {
                fontId = StickerConfig.fontResIds[RandomUtils.nextInt(0, StickerConfig.fontResIds.length)];
            } while (fontIds.contains(fontId) || fontId == 0);
            fontIds.add(fontId);
        }
    }

    void createSticker(View view, CoustomTextView sticker) {
        // Blank or whitespace-only text is not saved.
        if (sticker.getText() == null || StringUtils.isEmpty(sticker.getText().toString().trim())) {
            return;
        }
        int index = textStickers.indexOf(sticker);
        View mask = masks.get(index);
        // A slot that is already masked has been saved with its current style, so a second tap
        // does nothing.
        if (mask.getVisibility() == View.VISIBLE) {
            return;
        }

        // The slot's parent is the start box for the flying overlay.
        animateToSticker((ViewGroup) view.getParent(), sticker);
        mask.setVisibility(View.VISIBLE);
        // The button stays disabled until refreshStickerStyles re-enables it.
        stickerButtons.get(index).setEnabled(false);

        // The view is captured on the UI thread before the background task starts, using its
        // current width and height.
        sticker.setDrawingCacheEnabled(true);
        sticker.buildDrawingCache();
        final Bitmap captured = Bitmap.createBitmap(sticker.getDrawingCache(), 0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.setDrawingCacheEnabled(false);
        sticker.destroyDrawingCache();

        ThreadUtils.runAsync(new ThreadUtils.AsyncTask2() {
            String stickerName;

            @Override
            public void callback(Exception e) {
                TextUtils.isEmpty(stickerName);
            }

            @Override
            public void execute() throws Exception {
                Bitmap bmp = captured;
                try {
                    // A random UUID gives each saved sticker a distinct webp file name.
                    String fileName = "sticker_text_" + UuidUtils.randomUuidNoDash() + ".webp";
                    // The bitmap is resized to sticker size and compressed at quality 100 into
                    // memory before the bytes are written.
                    bmp = BitmapUtils.toStickerSize(bmp);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    BitmapUtils.compress(bmp, outputStream, 100f);
                    FileUtils.writeBytes(fileName, outputStream.toByteArray());
                    // The tag holds the font's index in StickerConfig.fontResIds as a string, set
                    // by refreshStickerStyles, and is stored together with the text.
                    LocalStickerHelper.saveTextStickerFont(fileName, sticker.getText().toString(), sticker.getTag().toString());
                    LocalStickerHelper.addLocalSticker(fileName);
                    LocalStickerHelper.insertTextSticker(fileName);
                    stickerName = fileName;
                    // The preview update is posted to ringPreview so it runs on the UI thread.
                    ringPreview.post(() -> ringPreview.setImageURI(FileUtils.isFilePath(fileName)
                            ? Uri.fromFile(new File(fileName))
                            : LocalPackStore.getStickerUri(fileName)));
                } catch (Throwable e) {
                    Logger2.error("TextFragment", e);
                }
                // Recycles whichever bitmap bmp holds: the resized one if toStickerSize succeeded,
                // otherwise the captured one.
                BitmapUtils.recycle(bmp);
            }
        });
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text, parent, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is reloaded on each resume, so stickers stored while the fragment was away
        // appear.
        refreshPreview();
        if (pending) {
            pending = false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Returns the first matching position, or -1 when the value is absent, which makes the slot's
     * tag "-1".
     */
    private static int indexOfFont(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public void refreshStickerStyles() {
        // For each slot this re-enables its button, loads the font, sets the tag and typeface,
        // restyles the view and copies in the current text.
        for (int i = 0; i < textStickers.size(); i++) {
            try {
                stickerButtons.get(i).setEnabled(true);
                Typeface font = ResourcesCompat.getFont(AppContext.getContext(), fontIds.get(i));
                textStickers.get(i).setTag(String.valueOf(indexOfFont(StickerConfig.fontResIds, fontIds.get(i))));
                textStickers.get(i).setTypeface(font);
                textStickers.get(i).refreshStyle();
                textStickers.get(i).setText(textInput.getText());
            } catch (Exception ignored) {
            }
        }
    }
}
