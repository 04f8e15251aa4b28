/*
 * One bank from the framework info, filled from JSON through its fields and read-only afterwards.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

public class BankInfo {

    private String bankShortName;

    private String bankName;

    private List<String> bankNameKeyWords;

    private String bankDescription;

    /**
     * FrameworkInfoContributor flattens these lists, bank by bank in file order, into its list of
     * versions.
     */
    private List<BankVersionInfo> versionInfos;

    public String getBankShortName() {
        return bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public List<String> getBankNameKeyWords() {
        return bankNameKeyWords;
    }

    public String getBankDescription() {
        return bankDescription;
    }

    public List<BankVersionInfo> getVersionInfos() {
        return versionInfos;
    }
}
