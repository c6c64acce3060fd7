/*
 * Shows a photo and lets the user cut out its subject, either by hand, by cropping, or
 * automatically through CutoutEngine. On view creation the photo named by the "photo_url" argument
 * is loaded on a background task. It is rotated by EXIF, scaled to the screen and saved as a temp
 * webp file whose path becomes localPath. Manual mode then starts 300 ms later. Auto cut decodes
 * that file off the UI thread and blocks on a one-count gate while the engine segments it. The
 * engine's callback saves the cutout and swaps the result path. The outcome reaches the
 * CutoutCallback: onCancel when a cut starts, onResult with the file Uri, or onFailed.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.style.personal.R;
import com.bratelio.sticker.widgets.photoeditor.CutoutView;

import analytics.Analytics;
import app.BaseFragment;
import core.AppContext;
import cutout.CutoutEngine;
import task.Task3;
import logging.ElapsedTimer;
import logging.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import dialog.AlertDialogBuilder;
import loading.LoadingHelper;

import app.ui.BitmapUtils;
import app.ui.StringUtils;
import app.ui.ToastUtils;
import app.ui.FileUtils;
import app.ui.FileUtils;

public class CutoutFragment extends BaseFragment {

    private CutoutView cutoutView;
    private View manualTip;
    private View cropTip;
    private View manualButton;
    private View cropButton;
    private String photoUrl;
    /**
     * Stays null until loadBitmap's callback runs, and stays empty if saving the scaled original
     * failed. runAutoCut also seeds its result holder with this path, so getting it back unchanged
     * means the auto cut produced nothing.
     */
    private String localPath = null;
    private CutoutCallback resultListener;

    /**
     * Toggles crop mode (CutoutView mode 2). Turning it on also clears the manual button, so only
     * one tool is active at a time. Turning it off goes to mode 0 without touching the manual
     * button.
     */
    private void onCropClick(View view) {
        if (cropButton.isActivated()) {
            cropButton.setActivated(false);
            cutoutView.setMode(0);
            Analytics.logEvent(AppContext.getContext(), "PhotoCut", "Crop", "Cancel");
        } else {
            showCropTip();
            cropButton.setActivated(true);
            manualButton.setActivated(false);
            cutoutView.setMode(2);
            Analytics.logEvent(AppContext.getContext(), "PhotoCut", "Crop", "Activated");
        }
    }

    /**
     * Runs on a background thread from onAutoCutClick. Any exception thrown while decoding or
     * cutting ends in onCutoutFailed, which also dismisses the loading indicator.
     */
    private void decodeLocalFile() {
        try {
            handleAutoCutResult(BitmapFactory.decodeFile(localPath));
        } catch (Exception e) {
            onCutoutFailed();
        }
    }

    private void onAutoCutClick(View view) {
        // Posts onCancel and shows the loading indicator before the background decode starts;
        // either handleAutoCutResult or onCutoutFailed dismisses it later.
        resetCutout();

        ThreadUtils.runInBackground(this::decodeLocalFile);

        Analytics.logEvent(AppContext.getContext(), "PhotoCut", "AutoCut", "Click");
    }

    /**
     * Runs 1000 ms after showCropTip, by which time the fragment may be detached, so it checks the
     * view and the attachment state before touching visibility.
     */
    private void hideCropTip() {
        if (cropTip == null || getActivity() == null || !isAdded()) {
            return;
        }

        if (cropTip.getVisibility() == View.VISIBLE) {
            cropTip.setVisibility(View.GONE);
        }
    }

    private void hideManualTip() {
        if (manualTip == null || getActivity() == null || !isAdded()) {
            return;
        }

        if (manualTip.getVisibility() == View.VISIBLE) {
            manualTip.setVisibility(View.GONE);
        }
    }

    /**
     * An exception here, such as a missing arguments bundle, is only logged, which leaves
     * localPath null and loads no photo.
     */
    private void loadPhoto() {
        try {
            photoUrl = getArguments().getString("photo_url");
            Uri uri = FileUtils.toUri(photoUrl);
            loadBitmap(uri);
        } catch (Exception e) {
            Logger2.error("SubjectFragment", "loadPhoto: ", e);
        }
    }

    void setResultListener(CutoutCallback listener) {
        resultListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_cut, container, false);
    }

    /**
     * Posted to the UI thread; the toast is skipped when the fragment is no longer resumed.
     */
    private void showAutoCutError() {
        ThreadUtils.runOnUiThread(new Task3() {

            @Override
            public void perform() {
                if (!isResumed()) {
                    return;
                }

                ToastUtils.showLongRes(AppContext.getContext(), R.string.editor_cut_auto_error_tip);
            }

        }, 0L, 0L);
    }

    private void showCropTip() {
        // Hides the manual tip first so the two tips never show together; the crop tip hides
        // itself 1000 ms later.
        if (manualTip.getVisibility() == View.VISIBLE) {
            manualTip.setVisibility(View.GONE);
        }

        cropTip.setVisibility(View.VISIBLE);
        ThreadUtils.postDelayed(this::hideCropTip, 1000);
    }

    /**
     * Used when loadBitmap saved no file. The dialog cannot be cancelled, and its only button
     * dismisses it and finishes the host activity, so the screen cannot continue without a photo.
     */
    private void showLoadError() {
        ThreadUtils.runOnUiThread(new Task3() {

            private void dismissAndFinish(AlertDialogBuilder dialog, View view) {
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }

            @Override
            public void perform() {
                final AlertDialogBuilder ab = new AlertDialogBuilder(getActivity());
                ab.setTitleText(getString(R.string.warning_tip));
                ab.setMessage(getString(R.string.editor_cut_error_msg));
                ab.setCancelable(false);

                ab.setSingleButton();
                ab.setPositiveClickListener(view -> dismissAndFinish(ab, view));

                ab.show();
            }

        }, 0L, 0L);
    }

    /**
     * Reached both from the auto-cut button and from CutoutView's reset event. It tells the
     * listener to drop any earlier result, then shows loading.
     */
    private void resetCutout() {
        ThreadUtils.runOnUiThread(new Task3() {

            @Override
            public void perform() {
                if (resultListener != null) {
                    resultListener.onCancel();
                }
                LoadingHelper.show(getActivity());
            }

        }, 0L, 0L);
    }

    private void showManualTip() {
        if (cropTip.getVisibility() == View.VISIBLE) {
            cropTip.setVisibility(View.GONE);
        }

        manualTip.setVisibility(View.VISIBLE);
        ThreadUtils.postDelayed(this::hideManualTip, 1000);
    }

    /**
     * runAutoCut returns localPath itself when segmentation returns null, scores below 0.15, fails
     * to save, or times out. Equality with localPath is therefore the failure test. On success the
     * loading indicator is dismissed and the new file path is delivered.
     */
    private void handleAutoCutResult(Bitmap originalBitmap) {
        final String saved = runAutoCut(originalBitmap);

        if (StringUtils.textEquals(localPath, saved)) {
            onCutoutFailed();
            showAutoCutError();
        } else {
            ThreadUtils.runOnUiThread(new Task3() {

                @Override
                public void perform() {
                    LoadingHelper.dismiss();
                }

            }, 0L, 0L);
            onCutoutComplete(saved);
        }
    }

    /**
     * Also the CutoutView save-complete listener. The buttons and mode are reset even when the
     * fragment is not resumed, but the result and analytics event are sent only while it is
     * resumed.
     */
    private void onCutoutComplete(String outputPath) {
        ThreadUtils.runOnUiThread(new Task3() {

            @Override
            public void perform() {
                resetButtons();

                if (!isResumed()) {
                    return;
                }
                if (resultListener != null) {
                    resultListener.onResult(FileUtils.toUri(outputPath));
                }

                Analytics.logEvent(AppContext.getContext(), "PhotoCut", "Cutout", "Complete");
            }

        }, 0L, 0L);
    }

    private void resetButtons() {
        manualButton.setActivated(false);
        cropButton.setActivated(false);
        cutoutView.setMode(0);
    }

    private void scheduleManualMode() {
        ThreadUtils.postDelayed(this::enterManualMode, 300);
    }

    /**
     * Blocks the calling thread for up to the gate timeout, so it must run off the UI thread, as
     * decodeLocalFile does. The holder starts at localPath and only handleAutoResult's successful
     * save replaces it. On a timeout the value is still localPath, which logs "Failed" and makes
     * handleAutoCutResult report failure.
     */
    private String runAutoCut(Bitmap originalBitmap) {
        // wait max 10s
        final ThreadUtils.CountDownGate gate = ThreadUtils.createGate(1);

        final ThreadUtils.ValueHolder<String> result = new ThreadUtils.ValueHolder<>();
        result.setValue(localPath);

        final ElapsedTimer timer = new ElapsedTimer();
        timer.start();
        CutoutEngine.segment(originalBitmap, segmentResult -> handleAutoResult(gate, originalBitmap, result, segmentResult));

        gate.await(10 * 1000);

        final String outcome = StringUtils.textEquals(localPath, result.getValue()) ? "Failed" : "Succ";
        Analytics.logEventWithParams(AppContext.getContext(), "PhotoCut",
                Analytics.newParams().put("timeUsed", Analytics.toDisplayTime(timer.elapsed() / 1000000L)).build(),
                "AutoCut", outcome);

        return result.getValue();
    }

    private void onCutoutFailed() {
        ThreadUtils.runOnUiThread(new Task3() {

            @Override
            public void perform() {
                if (resultListener != null) {
                    resultListener.onFailed();
                }
                LoadingHelper.dismiss();
            }

        }, 0L, 0L);
    }

    /**
     * Shows loading, then does the decoding and saving in execute and applies the results in
     * callback. The bitmap is stored before the save, so if saveWebp fails the view still gets the
     * photo while savedPath stays null, which leads to the load error dialog.
     */
    private void loadBitmap(final Uri uri) {
        LoadingHelper.show(getActivity());

        ThreadUtils.executeAsync(new ThreadUtils.AsyncTask2() {

            Bitmap result;
            String savedPath = null;

            @Override
            public void callback(Exception e) {
                LoadingHelper.dismiss();


                // The view is gone, so neither the bitmap nor the path is applied.
                if (cutoutView == null) {
                    return;
                }

                cutoutView.setPhoto(result);
                localPath = savedPath;
                if (StringUtils.isEmptyText(localPath)) {
                    showLoadError();
                } else {
                    scheduleManualMode();
                }
            }

            @Override
            public void execute() throws Exception {
                try {
                    Bitmap unorientedBitmap = MediaStore.Images.Media.getBitmap(AppContext.getContext().getContentResolver(), uri);
                    // handle camera orientation and fit to screen size
                    Bitmap orientedBitmap = BitmapUtils.rotateByExif(uri, unorientedBitmap);
                    // Recycles the source only when a new bitmap was returned; recycling the same
                    // instance would destroy the bitmap still in use. The same rule applies after
                    // scaling below.
                    if (unorientedBitmap != orientedBitmap) {
                        BitmapUtils.recycleAll(unorientedBitmap);
                    }

                    int screenHeight = IoUtils.getScreenHeight(AppContext.getContext());
                    int screenWidth = IoUtils.getScreenWidth(AppContext.getContext());

                    Bitmap scaledBitmap = BitmapUtils.scaleToFitWithin(orientedBitmap, screenWidth, screenHeight,false);
                    if (scaledBitmap != orientedBitmap) {
                        BitmapUtils.recycleAll(orientedBitmap);
                    }

                    result = scaledBitmap;

                    String tempDir = FileUtils.rootDir + File.separator + "temp";
                    FileUtils.makeDirs(tempDir);

                    // A fixed file name, so each load overwrites the previous original in the temp
                    // directory.
                    String tempPath = tempDir + File.separator + ".cut_original.webp";

                    if (!BitmapUtils.saveWebp(scaledBitmap, tempPath)) {
                        Logger2.debug("SubjectFragment", "save bitmap failed");
                        return;
                    }

                    savedPath = tempPath;
                } catch (Exception e) {
                    Logger2.logException("SubjectFragment", e);
                }
            }

        });
    }

    private void bindViews(View view) {
        cutoutView = view.findViewById(R.id.cutout_view);

        manualTip = view.findViewById(R.id.cutout_manual_tip);
        cropTip = view.findViewById(R.id.cutout_crop_tip);

        manualButton = view.findViewById(R.id.manual_cut_btn);
        cropButton = view.findViewById(R.id.crop_btn);

        manualButton.setOnClickListener(this::onManualClick);
        cropButton.setOnClickListener(this::onCropClick);

        view.findViewById(R.id.auto_cut_btn).setOnClickListener(this::onAutoCutClick);

        // CutoutView errors are reported like auto-cut failures, and its reset goes through the
        // same cancel-and-load path as the auto-cut button.
        cutoutView.setOnCutoutListener(new CutoutView.OnCutoutListener() {
            @Override
            public void onError() {
                onCutoutFailed();
            }

            @Override
            public void onReset() {
                resetCutout();
            }
        });

        cutoutView.setOnSaveCompleteListener(this::onCutoutComplete);
    }

    /**
     * Same state change as activating the manual button, but without the analytics event; it is
     * scheduled after a successful load.
     */
    private void enterManualMode() {
        showManualTip();

        manualButton.setActivated(true);
        cropButton.setActivated(false);
        cutoutView.setMode(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (StringUtils.isEmptyText(localPath)) {
            return;
        }
        try (FileInputStream in = new FileInputStream(new File(localPath))) {
            cutoutView.setPhoto(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        loadPhoto();
    }

    /**
     * Each branch calls countDown exactly once, so runAutoCut waits for the full timeout only when
     * the engine never calls back. A pair whose Float is under 0.15, say 0.1, is discarded and
     * both bitmaps are recycled, leaving the holder at localPath.
     */
    private static void handleAutoResult(ThreadUtils.CountDownGate gate, Bitmap originalBitmap, final ThreadUtils.ValueHolder<String> result, Pair<Bitmap, Float> segmentResult) {
        if (segmentResult == null) {
            gate.countDown();
            return;
        }

        if (segmentResult.second < 0.15f) {
            BitmapUtils.recycleAll(originalBitmap, segmentResult.first);
            gate.countDown();
            return;
        }

        String tempDir = FileUtils.rootDir + File.separator + "temp";
        FileUtils.makeDirs(tempDir);

        // A fixed name, so each successful auto cut overwrites the previous result file.
        String tempPath = tempDir + File.separator + ".cut_result.webp";

        boolean ok = BitmapUtils.saveWebp(segmentResult.first, tempPath);

        // Both bitmaps are recycled after the save attempt, whether or not it succeeded.
        BitmapUtils.recycleAll(originalBitmap, segmentResult.first);

        if (!ok) {
            gate.countDown();
            Logger2.debug("SubjectFragment", "save bitmap failed");
            return;
        }

        result.setValue(tempPath);
        gate.countDown();
    }

    /**
     * Uri of the saved, scaled original rather than of the photo_url argument.
     */
    Uri getPhotoUri() {
        return FileUtils.toUri(localPath);
    }


    /**
     * Receives outcomes on the UI thread through the posted tasks: onCancel when a new cut begins,
     * onResult with the saved file Uri, onFailed on any failure.
     */
    interface CutoutCallback {
        void onResult(Uri pathUri);

        void onCancel();

        void onFailed();
    }

    /**
     * Toggles manual mode (CutoutView mode 1), mirroring onCropClick: turning it on clears crop
     * and shows the manual tip, and turning it off returns to mode 0.
     */
    private void onManualClick(View view) {
        if (manualButton.isActivated()) {
            manualButton.setActivated(false);
            cutoutView.setMode(0);
            Analytics.logEvent(AppContext.getContext(), "PhotoCut", "Manual", "Cancel");
        } else {
            showManualTip();
            manualButton.setActivated(true);
            cropButton.setActivated(false);
            cutoutView.setMode(1);
            Analytics.logEvent(AppContext.getContext(), "PhotoCut", "Manual", "Activated");
        }
    }
}
