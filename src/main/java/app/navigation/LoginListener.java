package app.navigation;

/**
 * Hears what the login sheet does: onAction when the user picks an action (-1 to go on without
 * signing in, 0 on open), onEvent with the tag of a finished sign-in step (e.g.
 * "LOGIN_RETURN_MINE_TAG", "UPDATE_USER_INFO"), onLoginResult whether sign-in succeeded.
 * Override what is needed.
 */
public class LoginListener {
    public void onAction(int action) {
    }

    public void onEvent(String tag) {
    }

    public void onLoginResult(boolean success) {
    }
}
