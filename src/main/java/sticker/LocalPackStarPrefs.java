/*
 * Reads a per-pack integer stored under a prefix plus the pack id, default 0.
 */
package sticker;

import storage.KeyValueStore;

public class LocalPackStarPrefs {
    private static final String KEY_LP_STAR_PREFIX = "local_pack_star_";

    public static int getLocalPackStarCount(String packId) {
        return KeyValueStore.getInstance().getInt(KEY_LP_STAR_PREFIX + packId, 0);
    }
}
