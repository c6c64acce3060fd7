/*
 * Checked exception for ad loading, built with an empty message.
 */
package ad.exception;

public class AdLoadException extends Exception {
    public AdLoadException(int code){
        super("");
    }
}
