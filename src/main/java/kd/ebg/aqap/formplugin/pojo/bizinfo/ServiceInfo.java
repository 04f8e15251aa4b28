/*
 * Bundles service-level metadata: lists of banks, business definitions, bank versions, property
 * configs and job beans, plus bank logins grouped under string keys. The holder keeps only
 * references. Each setter stores the caller's list or map as given, and each getter returns that
 * same object, so a change made through either side is seen by both.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;
import java.util.Map;

public class ServiceInfo {

    private List<BankInfo> banks;

    private List<BizInfo> bizMetas;

    private List<BankVersionInfo> bankVersions;

    private List<PropertyConfigInfo> propertyConfigs;

    /**
     * Each key maps to its own list of login entries. Nothing here checks the keys or lists for
     * null.
     */
    private Map<String, List<BankLoginInfo>> bankLogins;

    private List<EBJobBean> jobBeans;

    public List<BankInfo> getBanks() {
        return banks;
    }

    public void setBanks(List<BankInfo> banks) {
        this.banks = banks;
    }

    public void setBizMetas(List<BizInfo> bizMetas) {
        this.bizMetas = bizMetas;
    }

    public List<BankVersionInfo> getBankVersions() {
        return bankVersions;
    }

    public void setBankVersions(List<BankVersionInfo> bankVersions) {
        this.bankVersions = bankVersions;
    }

    public List<PropertyConfigInfo> getPropertyConfigs() {
        return propertyConfigs;
    }

    public void setPropertyConfigs(List<PropertyConfigInfo> propertyConfigs) {
        this.propertyConfigs = propertyConfigs;
    }

    public void setBankLogins(Map<String, List<BankLoginInfo>> bankLogins) {
        this.bankLogins = bankLogins;
    }

    public List<EBJobBean> getJobBeans() {
        return jobBeans;
    }
}
