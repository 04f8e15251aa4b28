/*
 * Null-aware string checks in which a null and an empty string both count as nil.
 */
package kd.ebg.aqap.formplugin.util;

public class StringUtil {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNil(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNil(String s) {
        return !isNil(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return isNil(s);
    }

    public static boolean isNumber(String s) {
        // Every char must pass Character.isDigit, which also accepts non-ASCII digits. A null or
        // empty string gives false, and so do "-1" and "1.5".
        return s != null && !s.isEmpty() && s.chars().allMatch(Character::isDigit);
    }
}
