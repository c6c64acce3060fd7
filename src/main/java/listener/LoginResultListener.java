package listener;

/** Told the tag of the result once the user's device sign-in has synced with the server. */
public interface LoginResultListener {
    void onLoginResult(String tag);
}
