/*
 * Spring component that holds the framework info parsed from a classpath file and derives
 * flattened views from it. load must run before any getter, since banks and propertyConfigs stay
 * null until then. Each derived getter builds a fresh list from the stored banks on every call.
 * Adding to or removing from a returned list therefore leaves the stored lists unchanged.
 */
package kd.ebg.aqap.common.framework.info;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.annotation.Component;

/**
 * The framework info of the bank bundles, read from the data file framework-info.json.
 */
@Component
public class FrameworkInfoContributor {

    private List<BankInfo> banks;

    private List<PropertyConfigInfo> propertyConfigs;

    public void load() {
        try (InputStream in = FrameworkInfoContributor.class.getResourceAsStream("/framework-info.json")) {
            // Parses into a throwaway instance with FieldBased, so private fields are set without
            // setters, then copies its two lists over.
            FrameworkInfoContributor data = JSON.parseObject(in.readAllBytes(), FrameworkInfoContributor.class,
                    JSONReader.Feature.FieldBased);
            banks = data.banks;
            propertyConfigs = data.propertyConfigs;
        } catch (IOException e) {
            // Read failures surface as an unchecked IllegalStateException with the IOException as
            // its cause.
            throw new IllegalStateException(e);
        }
    }

    public List<BankInfo> getInfoBanks() {
        return banks;
    }

    public List<BankVersionInfo> getInfoBankVersions() {
        List<BankVersionInfo> versions = new ArrayList<>();
        banks.forEach(bank -> versions.addAll(bank.getVersionInfos()));
        return versions;
    }

    public List<BizInfo> getInfoBizs() {
        List<BizInfo> bizs = new ArrayList<>();
        getInfoBankVersions().forEach(version -> bizs.addAll(version.getInfoBizs()));
        return bizs;
    }

    /**
     * Each bank version's property config, then the common ones ("access", "common_business").
     */
    public List<PropertyConfigInfo> getInfoPropertyConfigs() {
        List<PropertyConfigInfo> configs = new ArrayList<>();
        getInfoBankVersions().forEach(version -> configs.add(version.getPropertyConfigInfo()));
        configs.addAll(propertyConfigs);
        return configs;
    }

    public Map<String, List<BankLoginInfo>> getInfoBankLogins() {
        Map<String, List<BankLoginInfo>> logins = new LinkedHashMap<>();
        // Keys follow version order. A repeated version ID keeps its first position but takes the
        // later login list.
        getInfoBankVersions().forEach(version -> logins.put(version.getBankVersionID(), version.getLogins()));
        return logins;
    }
}
