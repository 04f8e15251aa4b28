/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package kd.ebg.aqap.formplugin.exception;

public class EBBizException extends RuntimeException {

    public EBBizException(String message) {
        super(message);
    }
}
