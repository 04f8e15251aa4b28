/*
 * Plain holder for one business a bank version implements: the interface class name, business and
 * sub-business names, a description and the bank implementations, each a BankImplInfo.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;

public class BizInfo {

    private String bizInterfaceClassName;

    private String bizName;

    private String subBizName;

    private String bizDesc;

    /**
     * Stored as the given reference, not copied, so later changes to the caller's list show here;
     * null until set, so readers must allow for a missing list.
     */
    private List<BankImplInfo> bankImpls;

    public String getBizInterfaceClassName() {
        return bizInterfaceClassName;
    }

    public void setBizInterfaceClassName(String bizInterfaceClassName) {
        this.bizInterfaceClassName = bizInterfaceClassName;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getSubBizName() {
        return subBizName;
    }

    public void setSubBizName(String subBizName) {
        this.subBizName = subBizName;
    }

    public String getBizDesc() {
        return bizDesc;
    }

    public void setBizDesc(String bizDesc) {
        this.bizDesc = bizDesc;
    }

    public List<BankImplInfo> getBankImpls() {
        return bankImpls;
    }

    public void setBankImpls(List<BankImplInfo> bankImpls) {
        this.bankImpls = bankImpls;
    }
}
