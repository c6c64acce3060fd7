/*
 * Shows a bitmap handed over through AppContext under the intent's "bitmap_key" and saves it as a
 * sticker when the button is tapped. A missing key, or a value that is not a Bitmap, shows a toast
 * and closes the screen.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import app.blocklist.LocalStickerHelper;
import app.navigation.BaseActivity;
import app.ui.BitmapUtils;
import app.ui.FileUtils;
import app.ui.ToastUtils;

import logging.Logger2;

import core.AppContext;

public class StickerMakerResultActivity extends BaseActivity {

    /**
     * Runs on the main thread from the click listener. It scales the image with fitTo512, encodes
     * it through compressWebpUnderKb, writes it under a random sticker_maker_ name, registers it,
     * opens the pack editor and finishes. Any failure is logged and the screen stays open. The
     * scaled copy is recycled either way; the source bitmap is not.
     */
    private void saveBitmap(Bitmap src, View view) {
        Bitmap scale = null;
        try {
            scale = BitmapUtils.fitTo512(src);
            ByteArrayOutputStream webpStream = new ByteArrayOutputStream();
            BitmapUtils.compressWebpUnderKb(scale, webpStream, 100.0F);
            byte[] bytes = webpStream.toByteArray();
            String filename = "sticker_maker_" + UUID.randomUUID() + ".webp";
            FileUtils.writeFile(filename, bytes);
            LocalStickerHelper.saveEmptyStickerInfo(filename);
            PackEditPageActivity.launch(this, "SMaker");
            finish();
        } catch (Throwable e) {
            Logger2.logException("StickerMakerResultActivity", e);
        } finally {
            BitmapUtils.recycleAll(scale);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker_result);
        ImageView preview = findViewById(R.id.preview);
        if (getIntent() == null || !getIntent().hasExtra("bitmap_key")) {
            ToastUtils.showShortRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Object o = AppContext.getObject(getIntent().getStringExtra("bitmap_key"));
        if (!(o instanceof Bitmap)) {
            ToastUtils.showShortRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Bitmap bitmap = (Bitmap) o;
        preview.setImageBitmap(bitmap);
        // The listener captures the loaded bitmap, so a save uses the same image shown in the
        // preview.
        findViewById(R.id.sticker_save_btn).setOnClickListener((v) -> saveBitmap(bitmap, v));
    }
}
