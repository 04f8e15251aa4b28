package kd.ebg.aqap.common.model.testnet;

/**
 * Result of a connection test: success, or the message naming what did not answer.
 */
public class Response {

    private final boolean success;
    private final String errMsg;

    public Response(boolean success, String errMsg) {
        this.success = success;
        this.errMsg = errMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
