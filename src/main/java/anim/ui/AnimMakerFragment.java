/*
 * Lets the user lay text and image stickers over a preview image and export the result as a WebP
 * sticker file. Arguments from newInstance are read in onViewCreated; loadSticker then gives the
 * DrawView a blank 512x512 surface, resolves the source path (from the template's sticker info if
 * needed) and loads it into the preview, enabling Done only after the final image is set. Text
 * stickers are drawn off-screen through a detached ColorFontMarkBinding, then placed or randomized
 * in the DrawView and edited in a child TextEditFragment that hides the toolbar while shown. Done
 * runs exportAnimation on an RxJava io thread; it captures the overlay on the main thread and
 * writes a still WebP, a WebP converted from a GIF, or a scaled animated WebP, while a dialog
 * shows frame progress. saveSticker then copies the result to a unique name, records it through
 * LocalStickerHelper, and either returns it to the calling activity or opens the save editor.
 */
package anim.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.BaseFragment;
import analytics.Analytics;
import app.blocklist.LocalStickerHelper;
import app.binding.ColorFontMarkBinding;
import app.config.RemoteConfigLoader;
import core.AppContext;
import app.graphics.OverlayItem;
import logging.Logger2;
import app.task.Task2;
import task.Task3;
import titlebar.TitleBar;
import app.ui.BitmapUtils;
import app.ui.ClickUtils;
import app.ui.CollectionUtils2;
import app.ui.FileUtils;
import app.ui.GifStickerConverter;
import app.ui.ImageLoader;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.ui.UuidUtils;
import app.ui.WebpCopyUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.webp.libwebp;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.AnimMakerText;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.moudle.maker.photo.TextEditFragment;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.CustomTitleBar;
import com.bratelio.sticker.widgets.photoeditor.DrawView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;

import api.RandomTextApiHelper;
import api.StickerApi;

public class AnimMakerFragment extends BaseFragment {
    private static final String TAG = "AnimMakerFragment";
    // fields
    private FrameLayout colorFontContainer;
    private FrameLayout bottomContainer;
    private DrawView drawView;
    SimpleDraweeView preview;
    @Nullable
    private String path;
    /**
     * Template id from the arguments; when set it picks the saved sticker's name prefix and is
     * reported as the template ahead of editId.
     */
    private String templateId;
    private final List<String> tags = new ArrayList<>();
    private String editId;
    private String classification;
    private String portal;
    private CustomTitleBar titleBar;
    /**
     * Right-hand title bar item holding the Done button, which stays disabled until the preview's
     * final image has been set.
     */
    DoneTitleBar doneTitleBar;
    /**
     * Parcelable flow descriptor from the arguments; saveSticker checks its flag 1 to choose
     * between returning a result and opening the save editor.
     */
    private ToolsMakerProcess process;
    /**
     * Optional preset text from the arguments, placed once by initDrawView.
     */
    private AnimMakerText animText;
    /**
     * Editor child fragment, non-null once opened; checks on its visibility route back presses,
     * sticker taps and full-screen calls to it.
     */
    private TextEditFragment editorFragment;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Local file holding the preview's encoded bytes, found in Fresco's disk cache or downloaded;
     * exportAnimation reads it when the path is neither an asset nor a file uri.
     */
    File tempFile;
    /**
     * True when the preview loaded as an animation; it is set only once the final image arrives,
     * and exportAnimation uses it to send http sources down the still route.
     */
    boolean animated = false;
    /**
     * Handle to the random or preset text sticker in the DrawView; its offsetX, offsetY, zIndex
     * and gravity slots carry the color, font resource id, style flag and alignment that
     * renderEditorText and randomizeText read back.
     */
    private OverlayItem textMark;
    /**
     * Off-screen editor layout, inflated lazily without a parent and reused for every text render,
     * so settings from one render carry over to the next.
     */
    private ColorFontMarkBinding binding;
    /**
     * Holds the export subscription; cleared before each export and disposed in onDestroy, after
     * which exportAnimation no longer emits errors.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Texts from RandomTextApiHelper; getTextOptions prefers them over localTexts whenever this
     * list is non-empty.
     */
    private final List<String> remoteTexts = new ArrayList<>();
    /**
     * Short texts parsed once from remote config, used while no fetched texts exist.
     */
    private final List<String> localTexts = new ArrayList<>();
    /**
     * Editor settings to reuse on the next text-button click; only setupInitialText with "init"
     * sets it, and onTextEditClick clears it after one use.
     */
    private TextState lastTextState;

    /**
     * Renders a text sticker, adds it to the DrawView, then moves it down by half the screen
     * height minus 30dp minus half its own height. With a 2000 px screen, dpToPx(30) giving 90 and
     * a 100 px bitmap, dy is 1000 - 90 - 50 = 860. The "init" marker gives a sticker with no text
     * and records default editor settings in lastTextState; any other value draws a random text.
     */
    private void setupInitialText(String txt) {
        Pair<Bitmap, String> res = renderEditorText(txt);
        String text = StringUtils.textEquals(txt, "init") ? null : res.second;
        textMark = drawView.addTextStickerOptional(res.first, text,
                0, R.font.russo_one, Gravity.CENTER, StyleEditText.StyleType.STROKE_BLACK.getFlag(), true);
        // add position offset
        if (textMark != null) {
            float h = IoUtils.getScreenHeight(AppContext.get());
            float dy = h / 2.0f - IoUtils.dpToPx(30) - textMark.getBitmap().getHeight() / 2.0f;
            textMark.getMatrix().postTranslate(0, dy);
        }
        drawView.clearStickerFocus();
        if (StringUtils.textEquals(txt, "init"))
            lastTextState = new TextState(null, 0, R.font.russo_one, Gravity.CENTER, StyleEditText.StyleType.STROKE_BLACK.getFlag());
    }

    /**
     * Places the preset text: renders it, adds it as a sticker and shifts it by its stored point.
     * Both point fractions are scaled by screen height and taken relative to half that height, so
     * with h = 2000 and point (0.5, 0.25) the shift is (0, -500). A null preset does nothing.
     */
    private void applyTextSticker(AnimMakerText info) {
        if (info == null) return;
        renderTextSticker(info);
        Pair<Bitmap, String> result = renderStickerBitmap(info);
        textMark = drawView.addTextStickerOptional(result.first,
                result.second,
                info.getStrokeColor(),
                info.getFontResId(),
                info.getFillColor(),
                info.getTextStyleFlag(),
                true);
        if (textMark != null) {
            float h = IoUtils.getScreenHeight(AppContext.get());
            float px = info.getPoint().getFirst() * h;
            float py = info.getPoint().getSecond() * h;
            px -= h/ 2.0f;
            py -= h/ 2.0f;
            textMark.getMatrix().postTranslate(px, py);
        }
    }

    /**
     * Renders the preset and adds it as a text sticker, then deletes whichever sticker is focused;
     * textMark keeps the handle returned by the add.
     */
    private void renderTextSticker(AnimMakerText info) {
        Pair<Bitmap, String> result = renderStickerBitmap(info);
        textMark = drawView.addTextStickerOptional(result.first,
                result.second,
                info.getStrokeColor(),
                info.getFontResId(),
                info.getFillColor(),
                info.getTextStyleFlag(),
                true);
        drawView.deleteFocusedSticker();
    }

    /** Back first closes the text editor; returns whether it did. */
    public boolean handleBackPressed() {
        if (editorFragment == null || !editorFragment.isVisible()) return false;
        showMainView();
        return true;
    }

    /**
     * Passes keyboard visibility to the editor's cursor, and does so only while the editor is
     * shown.
     */
    public void onKeyboardVisibilityChanged(boolean show) {
        if (editorFragment != null && editorFragment.isVisible()) editorFragment.setCursorVisible2(show);
    }

    /**
     * Returns to the main view when the editor is open, so an export starts from the main layout.
     */
    private void hideEditorIfVisible() {
        if (editorFragment != null && editorFragment.isVisible()) {
            showMainView();
        }
    }

    /**
     * Draws a text bitmap through the off-screen binding and returns it with the text used. The
     * argument only matters as the "init" marker, which gives no text; any other call picks a
     * random entry from getTextOptions, or null if that list is empty. Without a current textMark
     * a fixed transparent STROKE_BLACK lemonada style is used; otherwise applyRandomStyle first
     * rewrites textMark's slots and the editor reads them back, so that call must stay before the
     * reads.
     */
    private Pair<Bitmap, String> renderEditorText(String txt) {
        if (binding == null) {
            binding = ColorFontMarkBinding.inflate(getLayoutInflater(), null, false);
        }
        List<String> remoteText = getTextOptions(false);
        if (StringUtils.textEquals(txt, "init")) txt = null;
        else txt = remoteText.isEmpty() ? null : remoteText.get(new Random().nextInt(remoteText.size()));
        // Clears the hint so that an empty text draws no placeholder into the bitmap.
        binding.editText.getInputET().setHint("");
        if (textMark == null) {
            binding.editText.setText(txt);
            binding.editText.setGravity(Gravity.CENTER);
            binding.editText.setTextColor(Color.TRANSPARENT);
            binding.editText.setStyle(StyleEditText.StyleType.STROKE_BLACK);
            binding.editText.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.lemonada));
            binding.editText.setFontSize(52f);
        } else {
            binding.editText.setFontSize(52f);
            binding.editText.setText(txt);
            binding.editText.setGravity(textMark.getGravity());
            applyRandomStyle();
            binding.editText.setTextColor(textMark.getOffsetX());
            binding.editText.setStyle(StyleEditText.StyleType.fromFlag(textMark.getZIndex()));
            binding.editText.setTypeface(ResourcesCompat.getFont(requireContext(), textMark.getOffsetY()));
        }
        Bitmap bitmap = captureEditorBitmap(binding.editText);
        return new Pair<>(bitmap, txt);
    }

    /**
     * Draws the preset's text with the preset's own style values into a bitmap through the shared
     * binding and returns it with the preset text; nothing is added to the DrawView here.
     */
    private Pair<Bitmap, String> renderStickerBitmap(AnimMakerText info) {
        if (binding == null) {
            binding = ColorFontMarkBinding.inflate(getLayoutInflater(), null, false);
        }
        binding.editText.getInputET().setHint("");
        binding.editText.setText(info.getText());
        binding.editText.setGravity(info.getFillColor());
        binding.editText.setTextColor(info.getStrokeColor());
        StyleEditText.StyleType style = info.getTextStyle();
        binding.editText.setStyle(style);
        Typeface typeface = info.getTypeface();
        binding.editText.setTypeface(typeface);
        binding.editText.setFontSize(info.getTextSize());
        Bitmap textBitmap = captureEditorBitmap(binding.editText);
        return new Pair<>(textBitmap, info.getText());
    }

    /**
     * The binding is never attached to a window, so it is measured with an unbounded spec and laid
     * out at the origin by hand; without this its size would stay zero when getScrollScreenShot
     * draws it.
     */
    private Bitmap captureEditorBitmap(StyleEditText editText) {
        // measure the text at its natural size
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        editText.measure(spec, spec);
        // layout editText on top-left corner
        editText.layout(0, 0, editText.getMeasuredWidth(), editText.getMeasuredHeight());
        return editText.getScrollScreenShot();
    }

    /**
     * Converts the GIF bytes with the overlay to WebP through GifStickerConverter and writes the
     * result to dst. Returns false when encoding gives null or anything throws; the callback
     * receives per-frame progress and the stream is closed on every path.
     */
    private boolean saveAnimatedWebp(byte[] bytes, Bitmap textBitmap, String dst, libwebp.Callback callback) {
        FileOutputStream fos = null;
        try {
            byte[] encoded = GifStickerConverter.convertGifToWebp(textBitmap, bytes, callback);
            if (encoded == null) return false;
            fos = new FileOutputStream(new File(dst));
            fos.write(encoded);
            fos.flush();
        } catch (Throwable e) {
            return false;
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return true;
    }

    /**
     * Runs a view capture on the main thread, where the views are drawn, and waits for its bitmap;
     * the exports call it from the io thread.
     */
    private static Bitmap captureOnMainThread(java.util.concurrent.Callable<Bitmap> capture) throws Exception {
        java.util.concurrent.FutureTask<Bitmap> task = new java.util.concurrent.FutureTask<>(capture);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
        // get blocks until the main looper has run the task, so a call made on the main thread
        // itself would never return; an exception thrown by the capture surfaces here wrapped in
        // ExecutionException.
        return task.get();
    }

    /**
     * Composes a 512x512 image of the preview with the overlay at the origin and writes it as WebP
     * under the 100 KB limit. Write errors and failures before the try propagate to the caller.
     * Both bitmaps are recycled, so callers must not use textBitmap afterwards.
     */
    private void saveStaticImage(Bitmap textBitmap, String dst) throws Exception {
        // The preview's drawing cache is copied on the main thread, and the copy is scaled to the
        // 512x512 sticker size on the calling thread.
        Bitmap bg = BitmapUtils.scale(captureOnMainThread(() -> {
            preview.setDrawingCacheEnabled(true);
            Bitmap captured = Bitmap.createBitmap(preview.getDrawingCache());
            preview.setDrawingCacheEnabled(false);
            return captured;
        }), 512, 512);
        Canvas canvas = new Canvas(bg);
        Paint paint = new Paint();
        canvas.drawBitmap(bg, 0, 0, paint);
        canvas.drawBitmap(textBitmap, 0, 0, paint);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            // The encoder fills the memory buffer first, and the file then receives the final
            // bytes in a single write.
            BitmapUtils.compressWebpUnderKb(bg, bos, 100f);
            out.write(bos.toByteArray());
        } catch (Throwable e) {
            throw new Exception(e);
        } finally {
            // Runs whether or not encoding succeeded, so the recycling described above also
            // happens when a step throws.
            BitmapUtils.recycleAll(bg, textBitmap);
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(bos);
        }
    }

    /**
     * Fetches the request's encoded bytes through Fresco, blocking the calling thread until the
     * pipeline finishes, and writes them to a new temp file with a .webp suffix whatever the
     * format. Returns the file, or null when there is no result or any step throws; the byte
     * reference and the data source are closed on every path.
     */
    final File downloadImageToFile(com.facebook.imagepipeline.request.ImageRequest imageRequest) {
        DataSource<com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchEncodedImage(imageRequest, getContext());
        try {
            com.facebook.common.references.CloseableReference<com.facebook.common.memory.PooledByteBuffer> result = DataSources.waitForFinalResult(dataSource);
            if (result == null) return null;
            FileOutputStream out = null;
            try {
                com.facebook.common.memory.PooledByteBuffer imageBuffer = result.get();
                byte[] buffer = new byte[imageBuffer.size()];
                Logger2.info(TAG, "fetchImageFileFromNetwork: " + imageBuffer.size());
                imageBuffer.read(0, buffer, 0, imageBuffer.size());
                // write bytes to target file.
                File dst = File.createTempFile(UUID.randomUUID().toString(), ".webp");
                out = new FileOutputStream(dst);
                out.write(buffer);
                out.flush();
                return dst;
            } finally {
                IoUtils.closeQuietly(out);
                com.facebook.common.references.CloseableReference.closeSafely(result);
            }
        } catch (Throwable e) {
            return null;
        } finally {
            dataSource.close();
        }
    }

    /**
     * Packs the arguments that readArguments reads back. An empty path, template, edit id,
     * classification or tag list is left out and reads back as null, and tags are copied into a
     * new ArrayList; portal and process are always stored, even when null.
     */
    public static AnimMakerFragment newInstance(String path,
                                                String template,
                                                List<String> tags,
                                                String editId,
                                                AnimMakerText animText,
                                                String classification,
                                                String portal,
                                                ToolsMakerProcess process) {
        AnimMakerFragment fragment = new AnimMakerFragment();
        Bundle b = new Bundle();
        if (!StringUtils.isEmptyText(path)) b.putString("path", path);
        b.putString("portal", portal);
        if (!StringUtils.isEmptyText(template)) b.putString("template_id", template);
        if (!StringUtils.isEmptyText(editId)) b.putString("edit_id", editId);
        if (!CollectionUtils2.isEmptyOrNull(tags)) b.putStringArrayList("tags", new ArrayList<>(tags));
        if (!StringUtils.isEmptyText(classification)) b.putString("classification", classification);
        if (animText != null) b.putParcelable("anim_maker_text", animText);
        b.putParcelable("process", process);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Undoes openEditor's layout switch: removes the editor fragment with a slide-down exit, then
     * restores the bottom bar, the title bar and touch on the stickers.
     */
    private void showMainView() {
        removeChildFragment(editorFragment);
        colorFontContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        drawView.setIsTouchEnable(true);
    }

    private void removeChildFragment(Fragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(0, R.anim.slide_out_down)
                .remove(fragment)
                .commit();
    }

    /**
     * Must run before initViews, because initDrawView places animText. Keys missing from the
     * bundle give null. Tags are appended to the existing list, so a second call would add them
     * twice.
     */
    private void readArguments() {
        path = requireArguments().getString("path");
        templateId = requireArguments().getString("template_id");
        if (requireArguments().containsKey("tags")) {
            List<String> list = requireArguments().getStringArrayList("tags");
            if (list != null && list.size() > 0) tags.addAll(list);
        }
        editId = requireArguments().getString("edit_id");
        portal = requireArguments().getString("portal");
        classification = requireArguments().getString("classification");
        animText = requireArguments().getParcelable("anim_maker_text");
        process = requireArguments().getParcelable("process");
    }

    private void bindToolButtons(View view) {
        View textButton = view.findViewById(R.id.text_btn);
        textButton.setOnClickListener(this::onTextButtonClick);
        // performClick opens the text editor at once when remote config asks for it, which is why
        // the listener is set first; initViews calls this after initDrawView, so drawView already
        // exists when the click lands.
        if (RemoteConfigLoader.getInstance().isTextToolAutoEnabled()) {
            textButton.performClick();
        }
        view.findViewById(R.id.sticker_btn).setOnClickListener(this::onStickerButtonClick);
        final ImageView random = view.findViewById(R.id.random_iv);
        random.setOnClickListener(v -> onRandomClick(random, v));
    }

    /**
     * Prepares the sticker surface: hardware layer and drawing cache, text-sticker taps routed to
     * the editor, a remote text fetch started if none are held, then the optional preset placed.
     */
    private void initDrawView(View root) {
        drawView = root.findViewById(R.id.draw_view);
        drawView.setHideFeatureEnable(true);
        drawView.setDrawingCacheEnabled(true);
        drawView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        drawView.setOnTextStickerSelect(this::onTextStickerSelected);
        getTextOptions(true);
        applyTextSticker(animText);
    }

    /**
     * Binds the views and sets up the transparent title bar with its Done item; drawView and the
     * tool buttons come last because the editor they can open at once relies on the containers and
     * title bar found above.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View view) {
        preview = view.findViewById(R.id.preview);
        loadingIndicator = view.findViewById(R.id.preview_loading);
        colorFontContainer = view.findViewById(R.id.fragment_color_font_text);
        bottomContainer = view.findViewById(R.id.bottom_container);
        bottomContainer.setOnClickListener(this::onDrawViewClick);
        titleBar = view.findViewById(R.id.title_bar);
        doneTitleBar = new DoneTitleBar(requireContext());
        doneTitleBar.setOnDoneClickListener(this::onDoneClick);
        TitleBar.TitleBarConfig.TitleBarConfigBuilder builder = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.transparent))
                .statusBarColor(getResources().getColor(R.color.transparent))
                .onBackClick(this::onBackClick)
                .rightItem(doneTitleBar)
                .backIcon(R.drawable.thin_back)
                .showBack(true);
        titleBar.setConfig(builder.build());
        titleBar.setTitle(getString(R.string.edit_image));
        initDrawView(view);
        bindToolButtons(view);
    }

    private void onTextButtonClick(View view) {
        onTextEditClick();
    }

    private void onStickerButtonClick(View view) {
        showEmojiDialog();
    }

    /**
     * Spins the tapped icon and gives the text sticker a new random text and style.
     */
    private void onRandomClick(ImageView img, View v) {
        Analytics.logEvent(AppContext.get(), "DIYMaker", "Random", "Click");
        playRotateAnimation(img);
        randomizeText();
    }

    /**
     * Tapping a text sticker opens the editor prefilled with that sticker's index and style,
     * unless the editor is already open.
     */
    private void onTextStickerSelected(int index, String text, int color, int typeface, int align, int editorStyle) {
        if (editorFragment != null && editorFragment.isVisible()) return;
        Analytics.logEvent(AppContext.get(), "DIYMaker", "Text", "Edit");
        openEditor(index, text, color, typeface, align, editorStyle);
    }

    /**
     * Tapping the bottom container clears any sticker selection.
     */
    private void onDrawViewClick(View v) {
        if (drawView != null) drawView.deselectAll();
    }

    /**
     * Copies the exported file to a new name and hands it on. The prefix is sticker_meme_ for
     * templates, sticker_tenor_ for the tenor portal and sticker_pe_ otherwise, followed by a
     * dashless uuid and .webp. A null uri falls back to the source path, and a failed copy shows a
     * toast and stops. With process flag 1 the name and file go back as the activity result,
     * otherwise the save editor opens; in both cases the activity finishes unless it is already
     * finishing.
     */
    private void saveSticker(Uri outUri, ArrayList<String> marks) {
        Analytics.logEvent(AppContext.get(), "DIYMaker", "Done", "Click");
        try {
            if (outUri == null) {
                outUri = FileUtils.toUri(path);
            }
            if (outUri != null) {
                String name;
                if (!StringUtils.isEmptyText(templateId)) {
                    name = "sticker_meme_" + UuidUtils.randomUuidNoDash();
                } else {
                    if (StringUtils.textEquals(portal, "tenor")) {
                        name = "sticker_tenor_" + UuidUtils.randomUuidNoDash();
                    } else {
                        name = "sticker_pe_" + UuidUtils.randomUuidNoDash();
                    }
                }
                String dst = name + ".webp";
                boolean success = FileUtils.copyFile(outUri.toString(), dst);
                if (!success) {
                    ToastUtils.showLong(AppContext.get(), "Save failed, please try again!");
                    return;
                }
                List<String> textItems = new ArrayList<>();
                if (!CollectionUtils2.isEmptyOrNull(marks)) textItems.addAll(marks);
                ArrayList<String> stickers = new ArrayList<>();
                ArrayList<String> templates = new ArrayList<>();
                stickers.add(dst);
                if (!StringUtils.isEmptyText(templateId)) templates.add(templateId);
                // The template id is preferred; editId is listed only when no template id was
                // given.
                if (templates.isEmpty() && !TextUtils.isEmpty(editId)) templates.add(editId);
                Activity activity = getActivity();
                LocalStickerHelper.addLocalSticker(dst);
                LocalStickerHelper.insertNewSticker(dst);
                if (!ClickUtils.isActivityFinishing(activity)) {
                    if (process.hasFlag(1)) {
                        Intent intent = new Intent();
                        intent.putExtra("LOCAL_STICKER", name);
                        intent.putExtra("LOCAL_STICKER_PATH", dst);
                        activity.setResult(Activity.RESULT_OK, intent);
                    } else {
                        process.openSaveEditor(activity, stickers, new ArrayList<>(textItems), templates, classification, portal);
                    }
                    activity.finish();
                }
            }
        } catch (Throwable e) {
        }
    }

    private void onDoneClick(View v) {
        // saveSticker matches ExportCallback and receives the exported uri together with the
        // DrawView's text marks.
        exportAndFinish(this::saveSticker);
    }

    private void onBackClick(View v) {
        requireActivity().onBackPressed();
    }

    /**
     * Callback for the async text fetch; a null or empty answer keeps the texts already held.
     */
    private kotlin.Unit setRemoteTexts(List<String> texts) {
        if (texts != null && !texts.isEmpty()) {
            remoteTexts.clear();
            remoteTexts.addAll(texts);
        }
        return null;
    }

    /**
     * Adds the image picked in the emoji dialog as a new sticker.
     */
    private void onEmojiSelected(Bitmap bitmap) {
        drawView.addImageSticker(bitmap);
    }

    /**
     * Maps progress from 0 to 1 onto 0 to 360 degrees, so 0.25 sets 90 degrees; a null view is
     * ignored.
     */
    private static void animateRotation(View view, ValueAnimator a) {
        if (view == null) return;
        // convert animation progress to degrees
        float angle = (float) a.getAnimatedValue() * 360f;
        view.setRotation(angle);
    }

    /**
     * Runs on an io thread inside Observable.create. It captures the DrawView overlay on the main
     * thread and passes it through a square WebP in the cache temp dir. It then picks an output: a
     * still WebP for a non-animated http source, a GIF-to-WebP conversion for GIF bytes, a still
     * for other non-animated bytes, or an overlaid animated WebP. Progress goes out as (index,
     * total) pairs; on success the path is stored and the stream completes.
     */
    private void exportAnimation(AtomicReference<String> outputFilePath, io.reactivex.rxjava3.core.ObservableEmitter<Pair<Integer, Integer>> emitParam) throws Exception {
        try {
            Bitmap textBitmap = captureOnMainThread(() -> {
                drawView.setDrawingCacheEnabled(true);
                drawView.buildDrawingCache();
                Bitmap captured = Bitmap.createBitmap(drawView.getDrawingCache(), 0, 0, drawView.getWidth(), drawView.getHeight());
                drawView.setDrawingCacheEnabled(false);
                drawView.destroyDrawingCache();
                return captured;
            });
            String dstDir = FileUtils.cacheDir + File.separator + "temp";
            FileUtils.mkdirs(dstDir);
            String editedResultWebp = dstDir + File.separator + ".effect_edit_out.webp";
            // The bitmap the branches below use is the decoded square WebP, not the raw capture,
            // which is recycled right away.
            boolean saved = BitmapUtils.saveAsSquareWebp(textBitmap, editedResultWebp);
            BitmapUtils.recycleAll(textBitmap);
            if (!saved) {
                Logger2.warn(TAG, "save bitmap failed");
                throw new RuntimeException("Error while encoding anim webp");
            }
            textBitmap = BitmapFactory.decodeFile(editedResultWebp);
            // Fixed output name that each export overwrites; saveSticker copies the file to a
            // unique name.
            String dst = dstDir + File.separator + ".edit_out.webp";
            // An http source whose preview was not animated skips reading bytes and goes straight
            // to the still export.
            if (!animated && StringUtils.startsWithText(path, "http")) {
                saveStaticImage(textBitmap, dst);
                outputFilePath.set(dst);
                emitParam.onComplete();
            } else {
                InputStream inputStream;
                if (StringUtils.startsWithText(path, "asset:///")) {
                    inputStream = getContext().getAssets().open(path.replace("asset:///", ""));
                } else if (StringUtils.startsWithText(path, "file://")) {
                    inputStream = new FileInputStream(Uri.parse(path).getPath());
                } else {
                    inputStream = new FileInputStream(tempFile);
                }
                byte[] bytes;
                try {
                    bytes = new byte[inputStream.available()];
                    inputStream.read(bytes);
                } finally {
                    IoUtils.closeQuietly(inputStream);
                }
                // GIF bytes are recognized from their content, not from the path, so a GIF from
                // any of the three sources takes this branch.
                if (GifStickerConverter.isGifByteArray(bytes)) {
                    if (saveAnimatedWebp(bytes, textBitmap, dst, new libwebp.Callback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(int errCode) {
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onProcess(int frameIdx, int totalFrames) {
                            // Each encoded frame reports (index, total), which the main-thread
                            // observer forwards to the progress dialog.
                            emitParam.onNext(new Pair<>(frameIdx, totalFrames));
                        }
                    })) {
                        outputFilePath.set(dst);
                        emitParam.onComplete();
                    } else {
                        if (!disposables.isDisposed()) {
                            emitParam.onError(new RuntimeException("encode gif failed"));
                        }
                    }
                } else {
                    // Decided from the bytes themselves, independent of the animated field set by
                    // the preview.
                    boolean animated = BitmapUtils.isAnimatedBytes(bytes);
                    if (!animated) {
                        saveStaticImage(textBitmap, dst);
                        outputFilePath.set(dst);
                        emitParam.onComplete();
                    } else {
                        String fileDir = AppContext.get().getCacheDir().getAbsolutePath();
                        // Scales the animated WebP and applies the overlay through WebpCopyUtils,
                        // working in the app cache dir; a null result becomes an error.
                        byte[] result = WebpCopyUtils.scaleAnimWebpWithOverlay(fileDir, bytes, textBitmap, new libwebp.Callback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(int errCode) {
                            }

                            @Override
                            public void onFinished() {
                            }

                            @Override
                            public void onProcess(int frameIdx, int totalFrames) {
                                emitParam.onNext(new Pair<>(frameIdx, totalFrames));
                            }
                        });
                        if (result == null) throw new RuntimeException("Error while encoding anim webp");
                        FileUtils.writeBytes(dst, result);
                        outputFilePath.set(dst);
                        emitParam.onComplete();
                    }
                }
            }
        } catch (Throwable e) {
            // Errors are forwarded only while the composite has not been disposed; after onDestroy
            // a failing export emits nothing.
            if (disposables != null && !disposables.isDisposed()) emitParam.onError(e);
        }
    }

    /**
     * Returns the live remoteTexts list when it is filled, else localTexts, else parses the
     * remote-config JSON array and keeps only strings under 12 characters: "hi" (2) is kept, a
     * 21-character line dropped. The parsed list is cached in localTexts only when parsing
     * finishes, so after a failure the next call tries again. With init true and no remote texts
     * it also starts the async fetch, whose answer arrives later.
     */
    private List<String> getTextOptions(boolean init) {
        if (init && CollectionUtils2.isEmptyOrNull(remoteTexts)) {
            RandomTextApiHelper.INSTANCE.allRandomTextCallback(this::setRemoteTexts);
        }
        if (!CollectionUtils2.isEmptyOrNull(remoteTexts)) {
            return remoteTexts;
        } else if (!CollectionUtils2.isEmptyOrNull(localTexts)) {
            return localTexts;
        } else {
            List<String> result = new ArrayList<>();
            try {
                String json = RemoteConfigLoader.getInstance().getMemeText();
                JSONArray array = new JSONArray(json);
                String text;
                for (int i = 0; i < array.length(); i++) {
                    text = array.optString(i);
                    if (text.length() < 12) result.add(text);
                }
                localTexts.addAll(result);
            } catch (Exception ignored) {

            }
            return result;
        }
    }

    /**
     * Resets the draw surface and, when the path is empty and a template id is set, fills the path
     * from the template's sticker info through a synchronous StickerApi call; it then loads the
     * preview.
     */
    private void loadSticker() {
        ThreadUtils.postDelayed(new Task2() {
            @Override
            public void run() {
                resetDrawView();
                if (StringUtils.isEmptyText(path) && !StringUtils.isEmptyText(templateId)) {
                    OnlineSticker sticker = StickerApi.getStickerInfo(templateId, 10_000L);
                    if (sticker != null) path = sticker.getOriginal();
                }
                previewImage(path);
            }
        }, 0L);
    }

    /**
     * Sets both enabled and clickable so Done can't fire while an image is loading; a null bar is
     * ignored.
     */
    final void setDoneEnabled(DoneTitleBar doneTitleBar, boolean enable) {
        if (doneTitleBar == null) return;
        doneTitleBar.getDoneButton().setEnabled(enable);
        doneTitleBar.getDoneButton().setClickable(enable);
    }

    /**
     * Opens the emoji picker as a child dialog after clearing the current selection; a picked
     * bitmap comes back through onEmojiSelected.
     */
    private void showEmojiDialog() {
        if (drawView != null) {
            // deselect previous state
            drawView.deselectAll();
        }
        ImageFragment fragment = new ImageFragment();
        fragment.setOnEmojiSelected(this::onEmojiSelected);
        fragment.show(getChildFragmentManager(), "emojiDialog");
        Analytics.logEvent(AppContext.get(), "DIYMaker", "Emoji", "Click");
    }

    /**
     * Opens the editor with lastTextState's settings when they are pending and the DrawView holds
     * sticker marks, otherwise a blank editor; the pending state is cleared either way, so it is
     * used at most once.
     */
    private void onTextEditClick() {
        if (drawView == null) return;
        drawView.deselectAll();
        Analytics.logEvent(AppContext.get(), "DIYMaker", "Text", "Click");
        if (lastTextState != null && drawView.getStickerMarkSize() > 0) {
            TextState state = lastTextState;
            openEditor(-1, state.text, state.color, state.typeface, state.align, state.editorStyle);
        } else {
            openTextEditor();
        }
        lastTextState = null;
    }

    private void previewImage(String url) {
        previewImageWithUri(url, null);
    }

    /**
     * Loads url into the preview with Fresco and, once the final image is set, finds the file
     * holding its encoded bytes for export. The loader is shown and Done disabled first; an empty
     * url returns right after that and leaves both as they are. previewImage passes no thumbnail,
     * so then no low-res request is set.
     */
    private void previewImageWithUri(String url, String thumb) {
        ThreadUtils.schedule(new Task3() {
            @Override
            public void execute() {
                Logger2.info(TAG, "previewImage: path=" + url);
                loadingIndicator.setVisibility(View.VISIBLE);
                setDoneEnabled(doneTitleBar, false);
                if (StringUtils.isEmptyText(url)) return;
                com.facebook.imagepipeline.request.ImageRequestBuilder requestBuilder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(FileUtils.toUri(url));
                com.facebook.imagepipeline.request.ImageRequest request = (StringUtils.startsWithText(url, "file://") ?
                        requestBuilder.disableDiskCache().disableMemoryCache() :
                        requestBuilder).build();
                com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder imageFetcher = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder();
                if (!StringUtils.isEmptyText(thumb)) {
                    imageFetcher.setLowResImageRequest(com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumb)).build());
                }
                com.facebook.drawee.interfaces.DraweeController controller = imageFetcher.setImageRequest(request)
                        .setAutoPlayAnimations(RemoteConfigLoader.getInstance().isAlwaysEnabled())
                        .setOldController(preview.getController())
                        .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable animatable) {
                                ThreadUtils.schedule(new Task3() {
                                    @Override
                                    public void execute() {
                                        loadingIndicator.setVisibility(View.GONE);
                                        if (getContext() == null) return;
                                        downloadImageToFile(request);
                                        // The encoded cache key is looked up in the main disk
                                        // cache, then in the small-image cache, so Fresco's stored
                                        // file can serve as tempFile.
                                        com.facebook.cache.common.CacheKey cacheKey = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, getContext());
                                        if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().hasKey(cacheKey)) {
                                            BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getMainFileCache().getResource(cacheKey);
                                            if (resource != null) {
                                                tempFile = ((FileBinaryResource) resource).getFile();
                                            }
                                        } else if (com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().hasKey(cacheKey)) {
                                            BinaryResource resource = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getDiskCachesStoreSupplier().get().getSmallImageFileCache().getResource(cacheKey);
                                            if (resource != null) tempFile = ((FileBinaryResource) resource).getFile();
                                        }
                                        // http urls, and any source with no cached file, get a
                                        // fresh download instead; tempFile stays null if that
                                        // download fails.
                                        if (StringUtils.startsWithText(url, "http") || tempFile == null) {
                                            tempFile = downloadImageToFile(request);
                                        }
                                        // animated and the Done button are set together at the
                                        // end, so an export started from Done always comes after
                                        // tempFile and animated have been decided.
                                        animated = animatable != null;
                                        setDoneEnabled(doneTitleBar, true);
                                    }
                                }, 0L, 0L);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                ThreadUtils.schedule(new Task3() {
                                    @Override
                                    public void execute() {
                                        loadingIndicator.setVisibility(View.GONE);
                                    }
                                }, 0L, 0L);
                            }
                        })
                        .build();
                preview.setController(controller);
            }
        }, 0L, 0L);
    }

    /**
     * Gives the text sticker a random text and style. If textMark is no longer in the DrawView
     * (index -1), a new sticker is created instead. Otherwise renderEditorText randomizes
     * textMark's slots before drawing, and the update passes those new values at the same index.
     */
    private void randomizeText() {
        if (drawView == null) return;
        drawView.deselectAll();
        int index = drawView.indexOfSticker(textMark);
        if (index == -1) {
            setupInitialText("reCreate");
            return;
        }
        Pair<Bitmap, String> result = renderEditorText(null);
        textMark = drawView.updateSticker(result.first, index, result.second,
                textMark.getOffsetX(), textMark.getOffsetY(), textMark.getGravity(), textMark.getZIndex());
    }

    private void playRotateAnimation(View view) {
        // update from (0~1)
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(a -> animateRotation(view, a));
        valueAnimator.setRepeatCount(1);
        valueAnimator.start();
    }

    /**
     * Gives the DrawView a fresh 512x512 ARGB bitmap filled with the transparent color, the same
     * size the still export uses; failures are only logged.
     */
    private void resetDrawView() {
        ThreadUtils.schedule(new Task3() {
            @Override
            public void execute() {
                try {
                    Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(getResources().getColor(R.color.transparent));
                    drawView.setBitmap(bitmap);
                } catch (Exception e) {
                    Logger2.error(TAG, "setDrawViewBitmap: ", e);
                }
            }
        }, 0, 0);
    }

    /**
     * Writes a random color index, a style type from RandomUtils.randomInt(0, 4) and a random font
     * id into textMark; renderEditorText calls it only after inflating the binding and checking
     * that textMark is non-null.
     */
    private void applyRandomStyle() {
        textMark.setOffsetX(binding.editText.randomColorIndex());
        int styleType = RandomUtils.randomInt(0, 4);
        Logger2.info(TAG, "random style = " + styleType);
        textMark.setZIndex(styleType);
        textMark.setOffsetY(TextEditFragment.randomFontId());
    }

    /**
     * Index -1 marks a new text rather than an existing sticker; the defaults are no text, color
     * 0, typeface -1, centered, STROKE_BLACK.
     */
    private void openTextEditor() {
        openEditor(-1, null, 0, -1, Gravity.CENTER, StyleEditText.StyleType.STROKE_BLACK.getFlag());
    }

    /**
     * Shows a new TextEditFragment over the surface and wires up its results: delete resets the
     * sticker when the index is a real one, update replaces the bitmap at its index, and add
     * inserts a new sticker. Each callback first returns to the main view.
     */
    private void openEditor(int index, String text, int color, int typeface, int align, int editorStyle) {
        editorFragment = TextEditFragment.newInstance(index, text, color, typeface, align, editorStyle);
        editorFragment.setCallback(new TextEditFragment.TextEditCallback() {
            @Override
            public void onDelete(int index) {
                showMainView();
                if (index != -1) drawView.resetSticker(index);
            }

            @Override
            public void onUpdate(Bitmap bitmap, int index, String text, int color, int typeface, int align, int editorStyle) {
                showMainView();
                if (drawView != null && bitmap != null) {
                    drawView.updateSticker(bitmap, index, text, color, typeface, align, editorStyle);
                }
            }

            @Override
            public void onAdd(Bitmap bitmap, String text, int color, int typeface, int align, int editorStyle) {
                showMainView();
                if (drawView != null && bitmap != null) {
                    drawView.addTextSticker(bitmap, text, color, typeface, align, editorStyle);
                }
            }
        });
        // commitNow adds the editor before its container is shown; the title bar turns INVISIBLE,
        // keeping its space, and touch on the stickers stays off until showMainView.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_color_font_text, editorFragment).commitNow();
        colorFontContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.GONE);
        titleBar.setVisibility(View.INVISIBLE);
        drawView.setIsTouchEnable(false);
    }

    /**
     * Passes the flag to the editor's setCursorVisible2 whenever an editor has been created,
     * visible or not.
     */
    public void setEditorEnabled(boolean enable) {
        if (editorFragment != null) editorFragment.setCursorVisible2(enable);
    }

    @Override
    public boolean isFullScreen() {
        if (editorFragment != null && editorFragment.isVisible()) {
            // handle Remove
            editorFragment.removeText();
            return true;
        }
        return super.isFullScreen();
    }

    /**
     * Starts one export. It closes the editor, drops sticker focus, clears the preview background
     * so the still capture has none, and cancels any earlier export through disposables.clear.
     * exportAnimation runs on the io scheduler and its results are observed on the main thread,
     * with the AtomicReference carrying the output path across threads. A non-cancelable dialog
     * shows progress and errors.
     */
    public void exportAndFinish(ExportCallback callback) {
        hideEditorIfVisible();
        drawView.clearStickerFocus();
        preview.setBackgroundResource(android.R.color.transparent);
        disposables.clear();
        final AtomicReference<String> outputPath = new AtomicReference<>(null);
        AnimMakerProgressDialog progressDialog = new AnimMakerProgressDialog();
        progressDialog.setCancelable(false);
        progressDialog.show(getChildFragmentManager(), "AnimMakerProgressDialog");
        io.reactivex.rxjava3.core.Observable.<Pair<Integer, Integer>>create(e -> exportAnimation(outputPath, e))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<Pair<Integer, Integer>>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(Pair<Integer, Integer> param) {
                        progressDialog.updateProgress(param.first, param.second);
                    }

                    @Override
                    public void onComplete() {
                        // No callback runs if the activity is finishing or the dialog is not
                        // added, and the callback also needs a non-empty output path.
                        if (ClickUtils.isActivityFinishing(getActivity())) return;
                        if (!progressDialog.isAdded()) return;
                        progressDialog.dismissAllowingStateLoss();
                        preview.setBackgroundResource(R.drawable.photo_edit_bg);
                        if (!StringUtils.isEmptyText(outputPath.get())) {
                            if (callback != null) {
                                callback.onResult(FileUtils.toUri(outputPath.get()), drawView.getTextMarks());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (ClickUtils.isActivityFinishing(getActivity())) return;
                        Logger2.error(TAG, e);
                        progressDialog.showError(e.getMessage());
                        // The preview background is restored after an error too, as it is after
                        // completion.
                        preview.setBackgroundResource(R.drawable.photo_edit_bg);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageLoader.initImageLoader(requireContext());
        return inflater.inflate(R.layout.fragment_anim_maker, container, false);
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps a running export's events from reaching views after destruction.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
        setDoneEnabled(doneTitleBar, false);
        loadSticker();
    }

    /**
     * Title bar item that inflates the done layout without a parent and exposes its button;
     * getView hands the container to the title bar.
     */
    public static class DoneTitleBar extends TitleBar.TitleBarItem {
        private Context context;
        private ViewGroup container;
        private TextView doneButton;

        public DoneTitleBar(Context context) {
            this.context = context;
            container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.base_title_bar_done, null);
            doneButton = container.findViewById(R.id.btn_done);
        }

        @Override
        public View getView() {
            return container;
        }

        @Override
        public void setOnDoneClickListener(View.OnClickListener clickListener) {
            doneButton.setOnClickListener(clickListener);
        }

        public TextView getDoneButton() {
            return doneButton;
        }
    }

    /**
     * Snapshot of editor settings that onTextEditClick passes back to openEditor, one field per
     * editor parameter.
     */
    private static class TextState {
        String text;
        int color;
        int typeface;
        int align;
        int editorStyle;

        public TextState(String text, int color, int typeface, int align, int editorStyle) {
            this.text = text;
            this.color = color;
            this.typeface = typeface;
            this.align = align;
            this.editorStyle = editorStyle;
        }
    }

    /**
     * Receives the exported file uri and the DrawView's text marks when an export completes with a
     * path.
     */
    public interface ExportCallback {
        void onResult(Uri uri, ArrayList<String> texts);
    }
}
