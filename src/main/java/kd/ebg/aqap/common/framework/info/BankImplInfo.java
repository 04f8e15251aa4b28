/*
 * Describes one implementation class of a business. It has no setters, because
 * FrameworkInfoContributor fills its fields directly through field-based JSON parsing.
 */
package kd.ebg.aqap.common.framework.info;

public class BankImplInfo {

    private String className;

    private String developer;

    private String bizCode;

    private String bizDesc;

    public String getClassName() {
        return className;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getBizDesc() {
        return bizDesc;
    }
}
