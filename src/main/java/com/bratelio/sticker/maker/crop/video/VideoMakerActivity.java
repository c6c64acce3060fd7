/*
 * Turns a local video into a 512×512 animated WebP sticker. onCreate reads the input path from the
 * intent, binds views and starts a VideoPlayer. Once the player reports ready, it fills the range
 * slider (one tick per millisecond) and the timeline thumbnails. Playback position callbacks keep
 * play looping inside the selected range. Next builds an ffmpeg command from the crop rectangle
 * and range, passes the raw WebP through WebpEncoder into the files directory, then opens
 * ClipDialogs on it. A shared timeout flag makes every later step drop out once the crop has timed
 * out. An ad listener is attached while the screen is resumed.
 */
package com.bratelio.sticker.maker.crop.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment;
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle;
import com.bratelio.sticker.maker.crop.video.config.VideoMakerConfig;
import com.bratelio.sticker.maker.crop.video.cropview.window.CropVideoView;
import com.bratelio.sticker.maker.crop.video.widget.RangeSlider;

import dialog.ActivityUtils;
import app.ui.BitmapUtils;
import fx.FileStore;
import app.ui.UuidUtils;
import fx.WebpEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.blocklist.WaHelper;

import analytics.Analytics;
import analytics.AnalyticsParams;
import adlistener.AdListener;
import aderror.AdError;
import ads.request.AdInfo;
import ads.request.AdWrapper;
import mp.AdService;
import locator.ServiceLocator;
import log.Logger;
import xp.VideoPlayer;
import yp.TimeFormatter;
import yp.WindowInsetsHelper;
import op.ClipDialogs;
import lp.ClipSettings;

/**
 * Lets the user crop and trim a video into a WebP sticker.
 */
public class VideoMakerActivity extends AppCompatActivity implements VideoPlayer.Listener {

    /**
     * Holds the last ad passed to showResultAd.
     */
    private Object loadedItem;
    private RangeSlider rangeSlider;
    private LinearLayout rootLayout;
    private ViewGroup cropContainer;
    private ViewGroup loadingContainer;
    private ConstraintLayout constraintContainer;
    private ViewGroup resultContainer;
    private ImageView previewImage;
    private ViewGroup placeholderContainer;
    private LoadingView loadingView;
    private TextView closeView;
    private TextView nextButton;
    private CropVideoView cropView;
    private LinearLayout toolNone;
    private LinearLayout toolSquare;
    private LinearLayout toolPortrait;
    private LinearLayout toolLandscape;
    /**
     * Filled in bindViews from the children of the thumbnail strip, so its length follows the
     * layout.
     */
    private ImageView[] frameViews;
    private VideoPlayer player;
    /**
     * Writes into formatBuilder; both are created in onCreate and handed together to TimeFormatter
     * when building the ffmpeg times.
     */
    private Formatter formatter;
    private StringBuilder formatBuilder;
    /**
     * Static, so it is shared by all instances; onStart reads it and always clears it.
     */
    public static boolean exitRequested;
    private String inputPath;
    private String outputPath;
    /**
     * Carried unchanged from the launch intent into the ClipDialogs result.
     */
    private Parcelable makerProcess;
    private String classification;
    private String portal;
    /**
     * Field initializers run in declaration order, so adService and placementId are set before the
     * listener below registers with adService during construction.
     */
    private AdService adService = ServiceLocator.get(AdService.class);
    private String placementId = ServiceLocator.get(AdService.class).getPlacementId();
    private Object listenerHandle = adService.addListener(new AdListener() {
        // Ad callbacks may arrive off the main thread; the loaded ad is shown via runOnUiThread,
        // and is skipped once the activity is destroyed.
        @Override
        public void onAdLoaded(AdInfo source, AdWrapper ad, boolean wasCached) {
            if (ActivityUtils.isDestroyed(VideoMakerActivity.this))
                return;

            runOnUiThread(() -> dispatchResult(ad));
        }

        private void dispatchResult(Object ad) {
            showResultAd(ad);
        }

        @Override
        public void onAdFailed(AdInfo source, boolean highPriority, AdError error) {
            // A failed load is retried after 2000 on the same placement, unless the failure is
            // flagged high priority.
            if (highPriority) return;
            adService.load(source, 2000L, placementId);
        }
    });
    private List<LinearLayout> toolViews = new ArrayList<>();
    /**
     * Set by onPlayerReady and read by the delayed retryLoadVideo, which may run on a different
     * thread path, hence atomic.
     */
    private AtomicBoolean playbackReady = new AtomicBoolean(false);

    /**
     * Loads the video bounds used by this screen.
     */
    private void loadVideoBounds(String strPath) {
        // Any failure here is fatal to the screen, including missing metadata, which makes
        // Integer.valueOf throw. The user gets a toast and the activity finishes.
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(new File(strPath).getAbsolutePath());
            String widthMetadata = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int w = Integer.valueOf(widthMetadata);
            String heightMetadata = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int h = Integer.valueOf(heightMetadata);
            String rotationMetadata = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotation = Integer.valueOf(rotationMetadata);

            // Rotation is passed through with width and height, so the crop view can account for
            // rotated recordings.
            cropView.setVideoBounds(w, h, rotation);
            Log.d("VideoMaker", "initBounds : (" + w + "x" + h + ") " + rotation + "°");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(VideoMakerActivity.this, "Playback failed, please try again later", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Binds views for the current screen.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.r);
        cropContainer = findViewById(R.id.n);
        loadingContainer = findViewById(R.id.l);
        constraintContainer = findViewById(R.id.a);
        resultContainer = findViewById(R.id.c);
        previewImage = findViewById(R.id.b);
        placeholderContainer = findViewById(R.id.e);
        loadingView = findViewById(R.id.d);
        closeView = findViewById(R.id.o);
        nextButton = findViewById(R.id.j);
        cropView = findViewById(R.id.m);
        toolNone = findViewById(R.id.g);
        toolSquare = findViewById(R.id.i);
        toolPortrait = findViewById(R.id.h);
        toolLandscape = findViewById(R.id.f);
        // The order here is only for iteration in selectTool; selection compares identity, not
        // position.
        toolViews.add(toolNone);
        toolViews.add(toolSquare);
        toolViews.add(toolPortrait);
        toolViews.add(toolLandscape);
        rangeSlider = findViewById(R.id.q);
        // Stays disabled until setupRangeSlider runs from onPlayerReady with a known duration.
        rangeSlider.setEnabled(false);

        ViewGroup frameLayout = findViewById(R.id.t);
        // Every child of the strip is cast to ImageView, so the layout must contain only image
        // views there.
        frameViews = new ImageView[frameLayout.getChildCount()];
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            frameViews[i] = (ImageView) frameLayout.getChildAt(i);
        }
    }

    /**
     * Cancels the crop timeout and hides the loading dialog.
     */
    private void cancelTimeoutAndDismiss(Runnable timeoutTask) {
        // Null when called from the timeout itself, since that runnable has already fired.
        if (timeoutTask != null) {
            nextButton.removeCallbacks(timeoutTask);
        }
        // Keeps dismissCropLoading, and its fragment-manager access, from running after destroy.
        if (ActivityUtils.isDestroyed(VideoMakerActivity.this))
            return;

        runOnUiThread(this::dismissCropLoading);
    }

    /**
     * Crops and trims the video with ffmpeg into a WebP sticker.
     */
    @SuppressLint("DefaultLocale")
    private void startCrop() {
        // The same generated name is used for a cache directory, the raw ffmpeg output in cache,
        // and the final sticker in the files directory.
        String pictureStr = "sticker_video_" + UuidUtils.randomUuidNoDash();
        String rawStr = pictureStr + ".webp";

        File rawCacheFile = new File(getCacheDir(), pictureStr);
        File stickerRawFile = new File(getCacheDir(), rawStr);
        File stickerFile = new File(getFilesDir(), rawStr);
        // Stored in a field because writeCroppedFile and showClipResult read it later on other
        // threads.
        outputPath = stickerFile.getAbsolutePath();

        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE).showLoading(getSupportFragmentManager());
        // Both buttons stay disabled until dismissCropLoading, so a second crop or a close cannot
        // start mid-run.
        nextButton.setEnabled(false);
        closeView.setEnabled(false);

        Rect cropRect = cropView.getCropRect();

        // The slider has one tick per millisecond, so indices are milliseconds; e.g. left 1500 and
        // right 4500 give start 1500 and duration 3000.
        long startMs = rangeSlider.getLeftIndex();
        long durationMs = rangeSlider.getRightIndex() - startMs;
        String startTime = TimeFormatter.format(formatBuilder, formatter, startMs);
        String duration = TimeFormatter.format(formatBuilder, formatter, durationMs);
        String speed = "1.0";
        // ffmpeg's crop takes width:height:x:y, so the rect's right and bottom fill the width and
        // height slots, and left and top give the offset.
        String filter = String.format("crop=%d:%d:%d:%d:exact=0",
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.top);

        // A square crop needs no padding. Otherwise the longer side is scaled to 512 and the other
        // is scaled to keep the ratio, with -2 rounding it to an even size. The result is then
        // padded to a centered 512×512 on transparent black. E.g. a 400×200 crop scales to 512×256
        // with a 128 px top offset. setpts=PTS/1.0 leaves timing unchanged.
        if (cropRect.right == cropRect.bottom) {
            filter += ",scale='if(gt(iw,ih),512,-2):if(gt(ih,iw),512,-2)',setpts=PTS/" + speed;
        } else {
            filter += ",scale='if(gt(iw,ih),512,-2):if(gt(ih,iw),512,-2)',pad=512:512:(ow-iw)/2:(oh-ih)/2:color=black@0,setpts=PTS/" + speed;
        }

        // The array size must match the 19 slots filled below.
        final String[] command = new String[19];
        command[0] = "-y";
        // -ss is placed before -i, so it seeks the input rather than decoding from the start.
        command[1] = "-ss";
        command[2] = startTime;
        command[3] = "-i";
        command[4] = inputPath;
        command[5] = "-t";
        command[6] = duration;
        command[7] = "-vf";
        command[8] = filter;
        command[9] = "-pix_fmt";
        command[10] = "yuva420p";
        // -loop 0 makes the WebP loop forever, -an drops audio, and -fs caps the output size.
        command[11] = "-loop";
        command[12] = "0";
        command[13] = "-an";
        command[14] = "-f";
        command[15] = "webp";
        command[16] = "-fs";
        command[17] = "500000"; // 0.5 MB
        command[18] = "file://" + stickerRawFile.getAbsolutePath();

        // A fresh flag for each crop run, shared by the timeout runnable and every callback of
        // this run.
        AtomicBoolean timeOut = new AtomicBoolean(false);
        Runnable timeoutRunnable = () -> onCropTimeout(timeOut);
        // The timeout is posted on nextButton only to borrow its main-thread handler;
        // cancelTimeoutAndDismiss removes it through the same view.
        nextButton.postDelayed(timeoutRunnable, VideoMakerConfig.getConfig().getCropTimeout());

        FFmpegKit.cancel();
        FFmpegKit.executeWithArgumentsAsync(command, session -> onFfmpegResult(timeOut, stickerRawFile, rawCacheFile, timeoutRunnable, session));
    }

    /**
     * Handles the ffmpeg completion callback.
     */
    private void onFfmpegResult(AtomicBoolean timeOut, File stickerRawFile, File rawCacheFile, Runnable timeoutRunnable, FFmpegSession session) {
        // After a timeout the user has already been told; later results of this run are ignored.
        if (timeOut.get())
            return;

        // On this branch the encoding and file write are moved to a background task, and the
        // timeout stays armed until writeCroppedFile finishes.
        if (session.getReturnCode().isValueSuccess()) {

            ThreadUtils.runInBackground(
                    () -> writeCroppedFile(timeOut, stickerRawFile, rawCacheFile, timeoutRunnable)
            );
            return;
        }

        if (timeOut.get())
            return;
        Logger.d("VideoMaker", session.toString());
        runOnUiThread(this::showFfmpegFailedToast);
        // The timeout runnable is removed here too, so a failed run does not toast a timeout
        // later.
        cancelTimeoutAndDismiss(timeoutRunnable);
    }

    /**
     * Persists the processed output to local storage.
     */
    private void writeCroppedFile(AtomicBoolean timeOut, File stickerRawFile, File rawCacheFile, Runnable timeoutRunnable) {
        // Checked again here and after the write, because the timeout may fire while each step
        // runs.
        if (timeOut.get())
            return;
        FileInputStream fis = null;
        Bitmap tmpBmp = null;
        try {
            fis = new FileInputStream(stickerRawFile);
            byte[] fileData = new byte[fis.available()];
            fis.read(fileData);

            // Creates the per-run cache directory whose path WebpEncoder receives with the raw
            // bytes.
            rawCacheFile.mkdirs();
            fileData = WebpEncoder.encode(rawCacheFile.getAbsolutePath(), fileData);

            // A null result from the encoder is treated as failure. Nothing is written to
            // outputPath, and the loading state is cleared.
            if (fileData == null) {
                if (timeOut.get())
                    return;
                runOnUiThread(this::showEncodeFailedToast);
                cancelTimeoutAndDismiss(timeoutRunnable);
                return;
            }
            FileStore.write(outputPath, fileData);
        } catch (Exception e) {
            runOnUiThread(this::showCropFailedToast);
        } finally {
            IoUtils.closeQuietly(fis);
            BitmapUtils.recycle(tmpBmp);
        }

        // Success is judged by whether the output file exists rather than by the try block, so any
        // write failure falls into the missing-file branch below.
        if (timeOut.get())
            return;

        File outputFile = new File(outputPath);
        if (!outputFile.exists()) {
            runOnUiThread(this::showCropFailedToast);
            cancelTimeoutAndDismiss(timeoutRunnable);
            return;
        }

        // The timeout is cancelled and the dialog dismissed before showing the result, so the
        // loading fragment is gone first.
        cancelTimeoutAndDismiss(timeoutRunnable);

        if (ActivityUtils.isDestroyed(VideoMakerActivity.this))
            return;

        runOnUiThread(() -> showClipResult(outputFile));
    }

    /**
     * Binds click listeners for the tools and buttons.
     */
    private void bindClickListeners() {
        closeView.setOnClickListener(v -> onCloseClick(v));
        toolNone.setOnClickListener(v ->onNoneToolClick(v));
        toolSquare.setOnClickListener(v -> onSquareToolClick(v));
        toolPortrait.setOnClickListener(v -> onPortraitToolClick(v));
        toolLandscape.setOnClickListener(v -> onLandscapeToolClick(v));
        nextButton.setOnClickListener(v -> onNextClick(v));
        // Selecting None at start leaves the crop free-form and highlights that tool.
        toolNone.performClick();

    }

    /**
     * Loads the source content for this screen.
     */
    private void loadVideo(@NonNull String inputPath, Boolean needRetry) {
        // A missing file cancels the screen at once, before any player is created.
        if (!new File(inputPath).exists()) {
            Toast.makeText(VideoMakerActivity.this, "File doesn't exists", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        player = new VideoPlayer(this);
        player.setListener(this);

        // The crop view draws on the same ExoPlayer instance that the wrapper controls.
        cropView.setPlayer(player.getExoPlayer());

        player.load(this, inputPath);

        loadVideoBounds(inputPath);
        // Schedules one check after 10 seconds. If onPlayerReady has not fired by then, the video
        // is reloaded once with retry off, so it cannot loop.
        if (needRetry) {
            nextButton.postDelayed(() -> retryLoadVideo(needRetry, inputPath), 10000);
        }
    }

    /**
     * Hides the loading dialog and re-enables the buttons.
     */
    private void dismissCropLoading() {
        // Undoes the state set in startCrop: the loading fragment is removed and both buttons are
        // enabled again.
        LoadingWithTitleFragment.dismissLoading(getSupportFragmentManager());
        nextButton.setEnabled(true);
        closeView.setEnabled(true);
    }

    /**
     * Shows clip result to the user.
     */
    private void showClipResult(File outputFile) {
        Log.d("VideoMaker", "Success : " + outputPath);
        try {
            Uri outputUri = Uri.fromFile(outputFile);
            if (outputFile.exists()) {
                // Opens the result dialog with the sticker Uri, the constant 2, the
                // classification, a processor from ClipSettings and the maker process from the
                // intent. It is shown immediately with tag "VideoClip".
                ClipDialogs.Companion.newInstance(outputUri, 2, classification, ServiceLocator.get(ClipSettings.class).getProcessor(), makerProcess).
                        showNow(getSupportFragmentManager(), "VideoClip");
            }
        } catch (Throwable e) {
            // Any throwable is only logged, so the screen stays open with the buttons enabled.
            e.printStackTrace();
        }
    }

    /**
     * Clears the crop selection (None).
     */
    private void onNoneToolClick(View v) {
        cropView.setFixedAspectRatio(false);
        Analytics.logEvent("VideoMaker_Tools_Click", AnalyticsParams.of("None"));
        selectTool(v);
    }

    /**
     * Limits the crop area to a 1:1 ratio.
     */
    private void onSquareToolClick(View v) {
        cropView.setFixedAspectRatio(true);
        // Ratios are given as pairs: 10:10 is 1:1, 8:16 below is 1:2, and 16:8 is 2:1.
        cropView.setAspectRatio(10, 10);
        Analytics.logEvent("VideoMaker_Tools_Click", AnalyticsParams.of("Square"));
        selectTool(v);
    }

    /**
     * Limits the crop area to the portrait ratio.
     */
    private void onPortraitToolClick(View v) {
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(8, 16);
        Analytics.logEvent("VideoMaker_Tools_Click", AnalyticsParams.of("Portrait"));
        selectTool(v);
    }

    /**
     * Limits the crop area to the landscape ratio.
     */
    private void onLandscapeToolClick(View v) {
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(16, 8);
        Analytics.logEvent("VideoMaker_Tools_Click", AnalyticsParams.of("Landscape"));
        selectTool(v);
    }

    /**
     * Starts cropping when Next is clicked.
     */
    private void onNextClick(View v) {
        Analytics.logEvent("VideoMaker_Next_Click");
        startCrop();
    }

    /**
     * Closes the current screen.
     */
    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Reloads the video if playback is not ready yet.
     */
    private void retryLoadVideo(Boolean needRetry, String inputPath) {
        // The retry is a delayed post and may run after the activity is gone.
        if (ActivityUtils.isDestroyed(VideoMakerActivity.this))
            return;

        // Playback came up on the first load, so no reload is needed.
        if (playbackReady.get()) {
            return;
        }

        if (needRetry) {
            loadVideo(inputPath, false);
        } else {
            Toast.makeText(this, "File doesn't exists", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Keeps the crop container square.
     */
    private void adjustSquareLayout(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every root layout change. Once the container is square it returns early, so the
        // resize below does not cause endless relayout.
        int width = cropContainer.getWidth();
        int height = cropContainer.getHeight();
        if (width == height) {
            return;
        }

        // E.g. a 1080×1300 container becomes 1080×1080; weight 0 stops LinearLayout from
        // stretching it back.
        int size = Math.min(width, height);
        LinearLayout.LayoutParams cropLayoutParams = (LinearLayout.LayoutParams) cropContainer.getLayoutParams();
        cropLayoutParams.width = size;
        cropLayoutParams.height = size;
        cropLayoutParams.weight = 0;
        cropContainer.setLayoutParams(cropLayoutParams);
        cropContainer.requestLayout();

        // The crop view is sized to match the container, so the video area is square too.
        FrameLayout.LayoutParams cropViewLayoutParams = (FrameLayout.LayoutParams) cropView.getLayoutParams();
        cropViewLayoutParams.width = size;
        cropViewLayoutParams.height = size;
        cropView.setLayoutParams(cropViewLayoutParams);
        cropView.requestLayout();
    }

    /**
     * Attaches the ad listener and starts loading an ad.
     */
    private void startAdSession() {
        // Called from onResume: the listener is attached to the placement's host and a load is
        // requested with 0.
        Object host = adService.acquire(placementId);
        ServiceLocator.get(AdService.class).attach(host, listenerHandle);
        ServiceLocator.get(AdService.class).load(host, 0, placementId);
    }

    /**
     * Loads thumbnails along the video timeline.
     */
    private void loadFrameThumbnails(long duration) {

        try {
            // Splits the duration evenly across the views; e.g. 10000 ms over 10 views gives a
            // 1000 ms step. View i is passed i * frameStep * 1000, so view 3 gets 3000000.
            long frameStep = duration / frameViews.length;
            File videoFile = new File(inputPath);
            for (int i = 0; i < frameViews.length; i++) {
                RequestOptions options = new RequestOptions()
                        .frame(i * frameStep * 1000);
                // Each view gets an asynchronous request on the video file with its own options;
                // failures while building requests are only logged.
                Glide.with(this)
                        .load(videoFile)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(frameViews[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded ad.
     */
    private void showResultAd(Object ad) {
        loadedItem = ad;
        // Hides the placeholder and spinner, then lets adService render the ad into
        // resultContainer using a freshly inflated content view.
        placeholderContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        View contentView = View.inflate(this, R.layout.a, null);
        adService.show(this, resultContainer, contentView, ad, placementId);
        resultContainer.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Set on first onResume; onStart uses it to tell a return to this screen from the first start.
     */
    private boolean resumed = false;

    /**
     * Detaches the ad listener and releases the ad.
     */
    private void stopAdSession() {
        // Mirror of startAdSession, run on pause: the listener handle is removed and the host
        // released.
        Object host = adService.acquire(placementId);
        ServiceLocator.get(AdService.class).removeListener(listenerHandle);
        ServiceLocator.get(AdService.class).release(host);
    }

    /**
     * Synchronizes playback progress with the selected range.
     */
    private void syncPlaybackToRange(boolean restartIfPlaying) {
        // Returns early while the wrapper has no ExoPlayer.
        if (player.getExoPlayer() == null) {
            return;
        }

        // Paused playback is just resumed. While playing, a range change from the slider restarts
        // from the left edge. A position tick restarts only when play has left the range, which
        // makes it loop. E.g. with range 2000–5000, position 5000 seeks back to 2000.
        if (!player.isPlaying()) {
            player.setPlaying(true);
        } else if (restartIfPlaying) {
            player.seekTo(rangeSlider.getLeftIndex());
        } else {
            long currentMs = player.getExoPlayer().getCurrentPosition();
            if (currentMs < rangeSlider.getLeftIndex() || currentMs >= rangeSlider.getRightIndex()) {
                player.seekTo(rangeSlider.getLeftIndex());
            }
        }
    }

    /**
     * Applies window inset padding to the root container.
     */
    private void applyWindowInsets() {
        WindowInsetsHelper.apply(findViewById(R.id.s), getWindow());
    }

    /**
     * Enables the range slider and sets its initial range.
     */
    private void setupRangeSlider(long duration) {
        rangeSlider.setEnabled(true);
        // One tick per millisecond of video, so slider indices are read directly as milliseconds
        // in startCrop and syncPlaybackToRange.
        rangeSlider.setTickCount((int) duration);
        rangeSlider.setRangeChangeListener((slider, left, right) -> onRangeChanged(slider, left, right));

        // limit the initial range to the default crop time
        VideoMakerConfig config = VideoMakerConfig.getConfig();
        long defaultCropTime = config.getDefaultCropTime();
        // E.g. a 12000 ms video with a default of 5000 starts with range 0–5000. A default of 0 or
        // less, or a shorter video, keeps the full range.
        if (duration > defaultCropTime && defaultCropTime > 0) rangeSlider.setRange(0, (int) defaultCropTime);
    }

    /**
     * Starts the video maker screen.
     */
    @Deprecated
    public static void launch(
            @NonNull Context context,
            @NonNull String path,
            @NonNull Parcelable makerProcess,
            @NonNull String classification,
            @NonNull String portal,
            @NonNull String profile) {
        Intent intent = new Intent(context, VideoMakerActivity.class);
        intent.putExtra("VIDEO_CROP_INPUT_PATH", path);
        intent.putExtra("TOOLS_MAKER_PROCESS", makerProcess);
        intent.putExtra("classification", classification);
        intent.putExtra("portal", portal);
        intent.putExtra("open_portal", profile);

        // An Activity context gets a result under request 1001. Any other context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1001);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Selects the active crop tool.
     */
    private void selectTool(View target) {
        // Only the tapped tool ends up selected; all others are cleared.
        for (LinearLayout toolView : toolViews) {
            toolView.setSelected(target == toolView);
        }
    }

    @Override
    public void onPlayerReady(long duration, long currentPosition) {
        loadingContainer.setVisibility(View.INVISIBLE);

        // Marks playback as ready, so the pending retryLoadVideo check will not reload.
        playbackReady.set(true);

        setupRangeSlider(duration);

        // Needs the duration from the player, so it cannot run earlier in onCreate.
        loadFrameThumbnails(duration);

        // This will kick off the player to play through once; we'll adjust the bounds of where we play later
        if (!player.isPlaying()) {
            player.setPlaying(true);
        }
    }

    @Override
    public void onPlaybackError() {
        // Any playback error closes the screen after a toast.
        Toast.makeText(this, "Playback failed, please try again later", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void bindLayoutListener() {
        // Every root relayout rechecks that the crop area is square.
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            adjustSquareLayout(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    /**
     * Shows crop failed toast to the user.
     */
    private void showCropFailedToast() {
        Toast.makeText(this, "Failed to crop!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows ffmpeg failed toast to the user.
     */
    private void showFfmpegFailedToast() {
        Toast.makeText(this, R.string.a, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the crop timeout.
     */
    private void onCropTimeout(AtomicBoolean timeOut) {
        // Sets the flag first, so that ffmpeg, encoder or write steps still running see it and
        // stop without touching the UI.
        timeOut.set(true);
        Toast.makeText(VideoMakerActivity.this, R.string.b, Toast.LENGTH_SHORT).show();
        cancelTimeoutAndDismiss(null);
    }

    /**
     * Shows encode failed toast to the user.
     */
    private void showEncodeFailedToast() {
        Toast.makeText(this, R.string.b, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles range change callbacks.
     */
    private void onRangeChanged(RangeSlider slider, int left, int right) {
        // The new edges are read from the slider inside syncPlaybackToRange, so left and right are
        // not used here.
        syncPlaybackToRange(true);
    }

    @Override
    public void onPlaybackPosition(long totalMs, long durationMs, long playbackMs) {
        // Called as playback advances; it keeps play inside the selected range.
        syncPlaybackToRange(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("VideoMaker", "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // Passes the result to ActivityResults.handle after logging it.
        WaHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_maker);
        String openPortal = getIntent().getStringExtra("open_portal");
        if (!TextUtils.isEmpty(openPortal)) {
            Analytics.logEvent("VideoMaker_Open", AnalyticsParams.of(openPortal));
        } else {
            Analytics.logEvent("VideoMaker_Open");
        }

        // Created before any crop can start, because startCrop formats times with them.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        inputPath = getIntent().getStringExtra("VIDEO_CROP_INPUT_PATH");
        // The TextUtils check catches both a missing and an empty path.
        if (TextUtils.isEmpty(inputPath)) {
            Toast.makeText(VideoMakerActivity.this, "input paths must be valid and not null", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        makerProcess = getIntent().getParcelableExtra("TOOLS_MAKER_PROCESS");

        classification = getIntent().getStringExtra("classification");
        portal = getIntent().getStringExtra("portal");
        Logger.d("VideoMaker", "portal = " + portal);
        // The views must be bound before the listeners and loadVideo, which use cropView,
        // nextButton and the tools.
        bindViews();
        bindClickListeners();
        bindLayoutListener();
        loadVideo(inputPath, true);
        applyWindowInsets();
    }

    @Override
    public void onDestroy() {
        // Releases the player created in loadVideo; there is none when the screen closed first.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ad sessions last only while resumed; they are stopped on pause and started again in
        // onResume.
        stopAdSession();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAdSession();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes playback paused in onStop when the screen comes back into view.
        if (player != null && !player.isPlaying()) {
            player.setPlaying(true);
        }

        // Finishes only if the flag was set and the screen had already been resumed, so a first
        // start ignores it. The flag is cleared either way.
        if (exitRequested && resumed) {
            finish();
        }
        exitRequested = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses playback whenever the screen is no longer visible.
        if (player != null) {
            player.setPlaying(false);
        }
    }

}
