package aderror;

/**
 * The result error of an ad load; the no-argument form means no error.
 */
public class AdError2 extends AdError {
    public AdError2() {
        this(0, null, null);
    }

    public AdError2(int code, String message) {
        this(code, message, null);
    }

    public AdError2(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
