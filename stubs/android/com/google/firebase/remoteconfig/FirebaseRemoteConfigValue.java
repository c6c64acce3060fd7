// Stand-in for Firebase Remote Config's value (see FirebaseRemoteConfig): text read as each type,
// as the SDK does ("true"/"1"... for booleans; 0 when not a number).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    static final int SOURCE_STATIC = 0;
    static final int SOURCE_DEFAULT = 1;
    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() { return value; }

    public boolean asBoolean() {
        String v = value.trim().toLowerCase(java.util.Locale.ROOT);
        return v.equals("1") || v.equals("true") || v.equals("t") || v.equals("yes") || v.equals("y") || v.equals("on");
    }

    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double asDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public int getSource() { return source; }
}
