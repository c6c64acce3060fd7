package ad.exception;

/** The user did not sign in where a step needs it. */
public class LoginFailedException extends Exception {
}
