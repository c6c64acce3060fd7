/*
 * Callback with one method that receives a String result.
 */
package callback;

public interface StringCallback {
    void accept(String result);
}
