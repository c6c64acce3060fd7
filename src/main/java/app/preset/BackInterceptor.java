package app.preset;

/** A screen part that may consume the back press; true when it did. */
public interface BackInterceptor {
    boolean handleBackPress();
}
