package aderror;

/**
 * Why an ad did not load: a code (0 for none) and a message, with the throwable naming where it
 * was raised.
 */
public class AdError {
    private final int code;
    private final String message;
    private final Throwable cause;

    public AdError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "AdError{" + code + ", " + message + '}';
    }
}
