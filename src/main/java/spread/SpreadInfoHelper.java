package spread;

import org.json.JSONObject;

/**
 * A sticker's promotion flag: the first of the flag keys that the sticker JSON carries, with its
 * value (for example isTemplate 1 or diyFlag 1).
 */
public final class SpreadInfoHelper {
    private static final String[] KEYS = {"isTemplate", "diyFlag"};

    private SpreadInfoHelper() {
    }

    public static SpreadInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        for (String key : KEYS) {
            if (json.has(key)) {
                return new SpreadInfo(key, json.optInt(key));
            }
        }
        return null;
    }

    public static final class SpreadInfo {
        private final String name;
        private final int value;

        public SpreadInfo(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }
}
