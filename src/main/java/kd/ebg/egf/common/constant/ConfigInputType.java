package kd.ebg.egf.common.constant;

/**
 * Input type of a bank-login config item, as stored in the framework info and in
 * aqap_bank_login_config.input_type.
 */
public enum ConfigInputType {
    SELECT("select"),
    MUL_SELECT("mul_select"),
    SWITCH("switch"),
    DATE("date"),
    DATE8("date8"),
    UPLOAD("upload"),
    PASSWORD("password");

    private final String inputType;

    ConfigInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }
}
