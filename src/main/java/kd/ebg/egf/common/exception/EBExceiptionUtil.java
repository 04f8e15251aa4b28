/*
 * Builds unchecked exceptions without throwing them: a RuntimeException wrapping a cause, and an
 * IllegalStateException for a failed pre-check.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static RuntimeException serviceException(String message, Throwable cause) {
        return new RuntimeException(message, cause);
    }

    public static RuntimeException preCheckException(String message) {
        return new IllegalStateException(message);
    }
}
