/*
 * Formats a LocalDateTime with a formatter built from the pattern on each call; an invalid pattern
 * throws.
 */
package kd.ebg.egf.common.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LocalDateUtil {

    public static String formatDate(LocalDateTime dateTime, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(dateTime);
    }
}
