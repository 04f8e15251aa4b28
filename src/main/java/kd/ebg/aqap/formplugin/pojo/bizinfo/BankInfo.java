/*
 * Plain holder for one bank: short name, name, name key words, description and its versions, each
 * a BankVersionInfo with that version's login items, property config and businesses.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;

public class BankInfo {

    private String bankShortName;

    private String bankName;

    private List<String> bankNameKeyWords;

    private String bankDescription;

    /**
     * Both lists are kept as the given references, not copied, so the caller and this object share
     * them; either reads null until set.
     */
    private List<BankVersionInfo> versionInfos;

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public List<String> getBankNameKeyWords() {
        return bankNameKeyWords;
    }

    public void setBankNameKeyWords(List<String> bankNameKeyWords) {
        this.bankNameKeyWords = bankNameKeyWords;
    }

    public String getBankDescription() {
        return bankDescription;
    }

    public void setBankDescription(String bankDescription) {
        this.bankDescription = bankDescription;
    }

    public List<BankVersionInfo> getVersionInfos() {
        return versionInfos;
    }

    public void setVersionInfos(List<BankVersionInfo> versionInfos) {
        this.versionInfos = versionInfos;
    }
}
