package api;

/** Addresses of pack images for the image views. */
public final class PackApi {
    private PackApi() {
    }

    /** A Fresco URI of an app resource. */
    public static String fromResource(int resId) {
        return "res:///" + resId;
    }
}
