/*
 * Stand-in for ffmpeg-kit (com.arthenica:ffmpeg-kit, not served by Maven Central): no ffmpeg engine.
 * executeWithArgumentsAsync takes the frame at "-ss" of "-i" (MediaMetadataRetriever), applies the
 * "crop=w:h:x:y" of "-vf", fits it into 512x512 on transparent and writes one still WebP to the last
 * argument, then calls back on a background thread as ffmpeg-kit does.
 */
package com.arthenica.ffmpegkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FFmpegKit {
    private FFmpegKit() {
    }

    /** Cancels running sessions; the stand-in runs none for long. */
    public static void cancel() {
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback callback) {
        FFmpegSession session = new FFmpegSession(arguments);
        new Thread(() -> {
            session.returnCode = new ReturnCode(run(arguments) ? ReturnCode.SUCCESS : 1);
            if (callback != null) callback.apply(session);
        }, "ffmpeg-kit").start();
        return session;
    }

    private static String after(String[] args, String name) {
        for (int i = 0; i < args.length - 1; i++) if (name.equals(args[i])) return args[i + 1];
        return null;
    }

    private static boolean run(String[] args) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(after(args, "-i"));
            String[] time = after(args, "-ss") == null ? new String[]{"0"} : after(args, "-ss").split(":");
            double seconds = 0;
            for (String part : time) seconds = seconds * 60 + Double.parseDouble(part);
            Bitmap frame = retriever.getFrameAtTime((long) (seconds * 1_000_000), MediaMetadataRetriever.OPTION_CLOSEST);
            if (frame == null) return false;
            Rect crop = new Rect(0, 0, frame.getWidth(), frame.getHeight());
            Matcher m = Pattern.compile("crop=(\\d+):(\\d+):(\\d+):(\\d+)").matcher(String.valueOf(after(args, "-vf")));
            if (m.find()) {
                int x = Integer.parseInt(m.group(3)), y = Integer.parseInt(m.group(4));
                crop.set(x, y, x + Integer.parseInt(m.group(1)), y + Integer.parseInt(m.group(2)));
            }
            float scale = 512f / Math.max(crop.width(), crop.height());
            float w = crop.width() * scale, h = crop.height() * scale;
            Bitmap out = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            new Canvas(out).drawBitmap(frame, crop, new RectF((512 - w) / 2, (512 - h) / 2, (512 + w) / 2, (512 + h) / 2), null);
            try (FileOutputStream os = new FileOutputStream(args[args.length - 1].replaceFirst("^file://", ""))) {
                return out.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, os);
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
