/*
 * Passes the given tags to the store's addValues under the custom_tags key.
 */
package sticker;

import storage.KeyValueStore;

public class CustomTagPrefs {

    public static void saveCustomTags(String... tags) {
        KeyValueStore.getInstance().addValues("custom_tags", tags);
    }
}
