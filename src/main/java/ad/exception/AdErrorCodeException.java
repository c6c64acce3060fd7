/*
 * Checked exception that keeps an int code and has an empty message.
 */
package ad.exception;

public class AdErrorCodeException extends Exception {
   private int code;
    public AdErrorCodeException(int code){
        super("");
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
