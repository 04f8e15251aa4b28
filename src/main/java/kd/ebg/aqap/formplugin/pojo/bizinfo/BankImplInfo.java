/*
 * Plain holder for one bank implementation of a business, as listed in the bankImpls of BizInfo:
 * class name, developer, business code and description. Setters store values as given with no
 * checks, and each field reads null until set.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

public class BankImplInfo {

    private String className;

    private String developer;

    private String bizCode;

    private String bizDesc;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizDesc() {
        return bizDesc;
    }

    public void setBizDesc(String bizDesc) {
        this.bizDesc = bizDesc;
    }
}
