/*
 * Checked exception with no members of its own, in ad.exception.
 */
package ad.exception;

public class BaseAdException extends Exception {
}
