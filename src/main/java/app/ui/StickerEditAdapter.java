package app.ui;

import java.util.Locale;

/** Colour helpers of the editors. */
public class StickerEditAdapter {
    /** A 0..255 channel value as two hex digits (clamped), e.g. 204 gives "CC". */
    public static String toHex(int value) {
        return String.format(Locale.ROOT, "%02X", Math.max(0, Math.min(255, value)));
    }
}
