/*
 * One version of a bank's interface, filled from JSON by field. Its nested lists are what
 * FrameworkInfoContributor's aggregate getters flatten.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

public class BankVersionInfo {

    /**
     * BankBundleManager matches this ID with equals, so case and spacing must agree exactly.
     */
    private String bankVersionID;

    private String bankVersionName;

    private String bankName;

    private String bankVersionDescription;

    private int concurrentCount;

    private int sortNum;

    private String version;

    /**
     * BankAreaCodeService keeps only versions where this is true; an omitted key means false.
     */
    private boolean available;

    private List<BankLoginInfo> logins;

    /**
     * Added to getInfoPropertyConfigs as it is, so a version without a property config contributes
     * a null entry.
     */
    private PropertyConfigInfo propertyConfigInfo;

    private List<BizInfo> infoBizs;

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankVersionDescription() {
        return bankVersionDescription;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAvailable() {
        return available;
    }

    public List<BankLoginInfo> getLogins() {
        return logins;
    }

    public PropertyConfigInfo getPropertyConfigInfo() {
        return propertyConfigInfo;
    }

    public List<BizInfo> getInfoBizs() {
        return infoBizs;
    }
}
