/*
 * Groups small static helpers for closing streams, MD5 digests, screen metrics and dp conversion,
 * the soft keyboard, and the app version. Every digest entry point, including the one-line
 * aliases, ends in md5(byte[]) or md5(InputStream); both get a fresh digest from newMd5 and format
 * it with hex, so all aliases give identical 32-character lower-case output. Screen sizes, density
 * and the dp conversions read one DisplayMetrics from metrics, which falls back from the given
 * context to the app context and then to the system resources. The keyboard and version helpers
 * need a non-null context, because they use it directly.
 */
package com.calrolin.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import core.AppContext;

/** Closing streams, MD5 digests, screen sizes and dp conversion, keyboard, app version. */
public final class IoUtils {
    private IoUtils() {
    }

    // ---- streams

    public static void closeQuietly(Closeable c) {
        // A null argument is ignored. IOException and RuntimeException from close are swallowed,
        // but an Error still propagates.
        if (c != null) {
            try {
                c.close();
            } catch (IOException | RuntimeException ignored) {
                // closing is best effort
            }
        }
    }

    /**
     * Same as closeQuietly; no failure reaches the caller.
     */
    public static void close(Closeable c) {
        closeQuietly(c);
    }

    // ---- MD5 digests as 32 lower-case hex digits; null when the input cannot be read

    public static String md5(byte[] data) {
        // Null input gives null rather than an exception, so callers must handle a null digest.
        if (data == null) {
            return null;
        }
        MessageDigest md = newMd5();
        md.update(data);
        // MD5 yields 16 bytes, which hex turns into 32 characters.
        return hex(md.digest());
    }

    public static String md5(String text) {
        // Encoding as UTF-8 makes the digest independent of the platform's default charset.
        return text == null ? null : md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            MessageDigest md = newMd5();
            // Reading in 8 KB chunks keeps memory flat for any input size.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            // A read error yields null, never a digest of the bytes read so far.
            return null;
        } finally {
            // The stream is closed in every case, including success, so a caller's stream cannot
            // be reused after this call.
            closeQuietly(in);
        }
    }

    public static String md5(File file) {
        try {
            // A missing or unreadable file makes the FileInputStream constructor throw an
            // IOException, which gives null. Otherwise md5(InputStream) closes the stream it opens
            // here.
            return file == null ? null : md5(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Aliases only: each returns exactly what the matching md5 overload returns.
     */
    public static String digest(String text) { return md5(text); }
    public static String digest(File file) { return md5(file); }
    public static String hash(String text) { return md5(text); }
    public static String toHashKey(String text) { return md5(text); }
    public static String toHashId(String text) { return md5(text); }
    public static String computeHash(byte[] data) { return md5(data); }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is unchecked instead of being declared
            // on each caller.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask turns a signed byte into 0 to 255, so a byte of -1 prints as "ff" and not
            // as "ffffffff"; Locale.US keeps the digits ASCII.
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---- screen and dp

    private static DisplayMetrics metrics(Context context) {
        // Example: with a null context and no app context yet, the system resources supply the
        // metrics.
        Context c = context != null ? context : AppContext.getContext();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The shorter side of the screen in pixels. */
    public static int getScreenSize(Context context) {
        DisplayMetrics m = metrics(context);
        // Example: a 1080 x 2340 display gives 1080 in either orientation.
        return Math.min(m.widthPixels, m.heightPixels);
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getStatusBarHeight(Context context) {
        // No fallback here: a null context fails at once.
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, which maps to a height of 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(float dp) {
        // Uses the app context's density. Example: 16 dp at density 2.75 is 44.0, which rounds to
        // 44 px.
        return Math.round(dp * metrics(null).density);
    }

    public static int dpToPx(int dp) { return dpToPx((float) dp); }
    public static int dp(float dp) { return dpToPx(dp); }
    public static int dp2px(float dp) { return dpToPx(dp); }
    public static int toPx(float dp) { return dpToPx(dp); }

    /** A dimension in pixels as text with its dp value, for logs. */
    public static String formatDimension(float px) {
        // Example: 66 px at density 2.75 formats as "66.0px(24.0dp)".
        return String.format(Locale.US, "%.1fpx(%.1fdp)", px, px / metrics(null).density);
    }

    // ---- keyboard

    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus goes to the view first, because showSoftInput works on the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Hiding works through the view's window token, so the view should be attached to a
            // window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- app version

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask only for basic package info. A name that is not found gives null, which
            // both callers turn into a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // From API 28 the long code is read and cast to int, which keeps only its low 32 bits.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }
}
