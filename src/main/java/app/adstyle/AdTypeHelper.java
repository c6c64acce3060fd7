package app.adstyle;

import ads.request.NativeStyle;

/**
 * Reads a native style from a render type such as "A:N_SI".
 */
public final class AdTypeHelper {
    private AdTypeHelper() {
    }

    public static NativeStyle getNativeStyle(String renderType) {
        int i = renderType == null ? -1 : renderType.indexOf(":N_");
        return i < 0 ? NativeStyle.UNKNOW : NativeStyle.fromCode(renderType.substring(i + 3));
    }

    public static NativeStyle resolveStyle(String renderType) {
        return getNativeStyle(renderType);
    }
}
