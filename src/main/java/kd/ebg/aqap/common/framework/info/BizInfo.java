/*
 * One business that a bank version offers, with the implementations listed for it. It is filled
 * from JSON by field, and getInfoBizs gathers these across all versions.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

public class BizInfo {

    private String bizInterfaceClassName;

    private String bizName;

    private String subBizName;

    private String bizDesc;

    private List<BankImplInfo> bankImpls;

    public String getBizInterfaceClassName() {
        return bizInterfaceClassName;
    }

    public String getBizName() {
        return bizName;
    }

    public String getSubBizName() {
        return subBizName;
    }

    public String getBizDesc() {
        return bizDesc;
    }

    public List<BankImplInfo> getBankImpls() {
        return bankImpls;
    }
}
