// Stand-in of the host platform: the platform's unchecked exception.
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.code + ": " + errorCode.message, cause);
    }
}
