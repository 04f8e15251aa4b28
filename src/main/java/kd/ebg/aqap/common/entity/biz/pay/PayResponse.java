package kd.ebg.aqap.common.entity.biz.pay;

/**
 * Answer to a payment batch: exception is null when the batch was taken.
 */
public class PayResponse {

    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
