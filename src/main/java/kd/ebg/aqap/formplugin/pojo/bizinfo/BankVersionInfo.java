/*
 * Plain holder for one bank version: its id, name, bank name and description, a concurrent count,
 * a sort number, a version string and an available flag. It also holds three nested parts: the
 * login config items as BankLoginInfo, one PropertyConfigInfo, and the businesses it implements as
 * BizInfo, each listing its BankImplInfo. Setters store values as given with no checks.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;

public class BankVersionInfo {

    private String bankVersionID;

    private String bankVersionName;

    private String bankName;

    private String bankVersionDescription;

    /**
     * concurrentCount and sortNum are ints that read 0 until set.
     */
    private int concurrentCount;

    private int sortNum;

    private String version;

    /**
     * A boolean, so it reads false until setAvailable(true) is called.
     */
    private boolean available;

    /**
     * Each entry describes one config item with its own bankConfigId; the list is the given
     * reference, not a copy, and reads null until set.
     */
    private List<BankLoginInfo> logins;

    private PropertyConfigInfo propertyConfigInfo;

    private List<BizInfo> infoBizs;

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionDescription() {
        return bankVersionDescription;
    }

    public void setBankVersionDescription(String bankVersionDescription) {
        this.bankVersionDescription = bankVersionDescription;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        this.concurrentCount = concurrentCount;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public List<BankLoginInfo> getLogins() {
        return logins;
    }

    public void setLogins(List<BankLoginInfo> logins) {
        this.logins = logins;
    }

    public PropertyConfigInfo getPropertyConfigInfo() {
        return propertyConfigInfo;
    }

    public void setPropertyConfigInfo(PropertyConfigInfo propertyConfigInfo) {
        this.propertyConfigInfo = propertyConfigInfo;
    }

    public List<BizInfo> getInfoBizs() {
        return infoBizs;
    }

    public void setInfoBizs(List<BizInfo> infoBizs) {
        this.infoBizs = infoBizs;
    }
}
