/*
 * Null-tolerant string checks built on Android's TextUtils, where empty means null or zero length.
 * The prefix, suffix and contains checks return false for empty input instead of throwing.
 */
package app.ui;

import android.text.TextUtils;

public class StringUtils {
    
    /**
     * With no keywords it returns false. An empty keyword matches any non-empty input, while a
     * null keyword makes contains throw.
     */
    public static boolean containsAny(String input, String... keywords) {
        if (isEmptyText(input)) return false;

        for (String keyword : keywords) {
            if (input.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    public static boolean endsWithText(String input, String suffix) {
        if (isEmptyText(input)) return false;
        return input.endsWith(suffix);
    }

    /**
     * Two nulls count as equal, so equalsAny(null, "x", null) returns true.
     */
    public static boolean equalsAny(String a, String... options) {
        for (String option : options) {
            if (textEquals(a, option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only the same non-null reference or two equal strings. Two nulls compare false, and
     * two separately created equal non-string objects, such as boxed numbers, also compare false.
     */
    public static boolean equalsSafe(Object a, Object b) {
        if (a != null && a == b) return true;
        if (a instanceof String && b instanceof String) {
            return TextUtils.equals((String) a, (String) b);
        }
        return false;
    }

    public static boolean textEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Non-null objects are judged by their String.valueOf text, so an object whose toString is
     * empty counts as empty.
     */
    public static boolean isNullOrEmpty(Object object) {
        return object == null || isEmptyText(String.valueOf(object));
    }

    public static boolean isEmptyText(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Accepts an optional sign and decimal digits within int range. Null, surrounding spaces,
     * decimals and values past Integer.MAX_VALUE, such as "2147483648", return false.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.valueOf(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean startsWithText(String input, String prefix) {
        if (isEmptyText(input)) return false;
        return input.startsWith(prefix);
    }

    public static String toSafeString(Object object) {
        if (object == null) {
            return "";
        }
        return object.toString();
    }

    /**
     * Null becomes an empty string. Otherwise leading and trailing whitespace is cut, so "  " also
     * becomes empty.
     */
    public static String trimmed(String str) {
        if (isEmptyText(str)){
            return "";
        }
        return str.trim();
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * Delegates to containsAny with one keyword, so an empty input returns false.
     */
    public static boolean contains(String input, String part) {
        return containsAny(input, part);
    }

    public static boolean startsWith(String input, String prefix) {
        return startsWithText(input, prefix);
    }
}
