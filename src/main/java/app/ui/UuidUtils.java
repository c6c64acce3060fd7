/*
 * Generates random version-4 UUID strings, either in the standard dashed form or with the dashes
 * removed, leaving 32 hex characters.
 */
package app.ui;

import java.util.UUID;

public class UuidUtils {
    public static String randomUuidNoDash() {
        return randomUuid().replace("-", "");
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
