/*
 * Null-safe string helpers: two nulls are equal, and both null and "" count as empty.
 */
package kd.ebg.egf.common.utils.string;

public class StringUtils {

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
