/*
 * Converts the bank framework description from the kd.ebg.aqap.common.framework.info types into
 * the form-plugin pojo types of the same names, using a tree of static converters. A bank list is
 * converted bank by bank. Each bank converts its version list, and each version converts its
 * logins, its property config with its items, and its business list with each business's bank
 * implementations. Each converter makes a new pojo, copies scalar fields through the getters and
 * setters unchanged, and passes nested structures to the converter one level down. The class has
 * no fields, so the methods can be called in any order. Null input gives null, except for the
 * login list converter, which gives an empty list.
 */
package kd.ebg.aqap.formplugin.service.info;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.ebg.aqap.formplugin.pojo.bizinfo.BankImplInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BizInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;

public class CommonToFormPluginAdapter {

    /**
     * Maps each element through convertBankInfo in order, so the result has the same size and
     * order as the input. A null element becomes a null entry rather than being dropped, and an
     * empty list gives an empty list.
     */
    public static List<BankInfo> convertBankInfos(List<kd.ebg.aqap.common.framework.info.BankInfo> commonBankInfos) {
        if (Objects.isNull(commonBankInfos)) {
            return null;
        }
        return commonBankInfos.stream()
                .map(CommonToFormPluginAdapter::convertBankInfo)
                .collect(Collectors.toList());
    }

    /**
     * Builds a new pojo with the four text fields copied as they are and the version list
     * converted in depth, so the versions and everything under them become new form-plugin
     * objects.
     */
    public static BankInfo convertBankInfo(kd.ebg.aqap.common.framework.info.BankInfo commonBankInfo) {
        if (Objects.isNull(commonBankInfo)) {
            return null;
        }
        BankInfo bankInfo = new BankInfo();
        bankInfo.setBankShortName(commonBankInfo.getBankShortName());
        bankInfo.setBankName(commonBankInfo.getBankName());
        bankInfo.setBankNameKeyWords(commonBankInfo.getBankNameKeyWords());
        bankInfo.setBankDescription(commonBankInfo.getBankDescription());
        bankInfo.setVersionInfos(convertBankVersionInfos(commonBankInfo.getVersionInfos()));
        return bankInfo;
    }

    /**
     * Uses the same element-wise mapping as convertBankInfos: a list of three versions whose
     * second one is null gives a three-item list with null in the middle.
     */
    public static List<BankVersionInfo> convertBankVersionInfos(List<kd.ebg.aqap.common.framework.info.BankVersionInfo> commonBankVersionInfos) {
        if (Objects.isNull(commonBankVersionInfos)) {
            return null;
        }
        return commonBankVersionInfos.stream()
                .map(CommonToFormPluginAdapter::convertBankVersionInfo)
                .collect(Collectors.toList());
    }

    /**
     * Copies the version's scalar fields, including the available flag, the concurrent count and
     * the sort number, then fills the three nested parts through their own converters. A null
     * property config or a null business list stays null.
     */
    public static BankVersionInfo convertBankVersionInfo(kd.ebg.aqap.common.framework.info.BankVersionInfo commonBankVersionInfo) {
        if (Objects.isNull(commonBankVersionInfo)) {
            return null;
        }
        BankVersionInfo bankVersionInfo = new BankVersionInfo();
        bankVersionInfo.setBankVersionID(commonBankVersionInfo.getBankVersionID());
        bankVersionInfo.setBankVersionName(commonBankVersionInfo.getBankVersionName());
        bankVersionInfo.setBankName(commonBankVersionInfo.getBankName());
        bankVersionInfo.setBankVersionDescription(commonBankVersionInfo.getBankVersionDescription());
        bankVersionInfo.setConcurrentCount(commonBankVersionInfo.getConcurrentCount());
        bankVersionInfo.setSortNum(commonBankVersionInfo.getSortNum());
        bankVersionInfo.setVersion(commonBankVersionInfo.getVersion());
        bankVersionInfo.setAvailable(commonBankVersionInfo.isAvailable());
        // The overload of convertBankLoginInfos is chosen at compile time from the declared type
        // of getLogins. The list overload turns a null into an empty list, while the map overload
        // keeps null.
        bankVersionInfo.setLogins(convertBankLoginInfos(commonBankVersionInfo.getLogins()));
        bankVersionInfo.setPropertyConfigInfo(convertPropertyConfigInfo(commonBankVersionInfo.getPropertyConfigInfo()));
        bankVersionInfo.setInfoBizs(convertBizInfos(commonBankVersionInfo.getInfoBizs()));
        return bankVersionInfo;
    }

    /**
     * Maps the list element by element through convertBizInfo. Null elements stay null, and an
     * empty list stays empty.
     */
    public static List<BizInfo> convertBizInfos(List<kd.ebg.aqap.common.framework.info.BizInfo> commonBizInfos) {
        if (Objects.isNull(commonBizInfos)) {
            return null;
        }
        return commonBizInfos.stream()
                .map(CommonToFormPluginAdapter::convertBizInfo)
                .collect(Collectors.toList());
    }

    /**
     * Copies the interface class name, the business and sub-business names and the description,
     * then converts the bank implementation list below them.
     */
    public static BizInfo convertBizInfo(kd.ebg.aqap.common.framework.info.BizInfo commonBizInfo) {
        if (Objects.isNull(commonBizInfo)) {
            return null;
        }
        BizInfo bizInfo = new BizInfo();
        bizInfo.setBizInterfaceClassName(commonBizInfo.getBizInterfaceClassName());
        bizInfo.setBizName(commonBizInfo.getBizName());
        bizInfo.setSubBizName(commonBizInfo.getSubBizName());
        bizInfo.setBizDesc(commonBizInfo.getBizDesc());
        bizInfo.setBankImpls(convertBankImplInfos(commonBizInfo.getBankImpls()));
        return bizInfo;
    }

    /**
     * Uses the same list mapping, producing one new BankImplInfo per source entry in source order.
     */
    public static List<BankImplInfo> convertBankImplInfos(List<kd.ebg.aqap.common.framework.info.BankImplInfo> commonBankImplInfos) {
        if (Objects.isNull(commonBankImplInfos)) {
            return null;
        }
        return commonBankImplInfos.stream()
                .map(CommonToFormPluginAdapter::convertBankImplInfo)
                .collect(Collectors.toList());
    }

    /**
     * Acts as a leaf converter: all four fields are copied through with no further conversion.
     */
    public static BankImplInfo convertBankImplInfo(kd.ebg.aqap.common.framework.info.BankImplInfo commonBankImplInfo) {
        if (Objects.isNull(commonBankImplInfo)) {
            return null;
        }
        BankImplInfo bankImplInfo = new BankImplInfo();
        bankImplInfo.setClassName(commonBankImplInfo.getClassName());
        bankImplInfo.setDeveloper(commonBankImplInfo.getDeveloper());
        bankImplInfo.setBizCode(commonBankImplInfo.getBizCode());
        bankImplInfo.setBizDesc(commonBankImplInfo.getBizDesc());
        return bankImplInfo;
    }

    /**
     * Unlike the other list converters, null input yields a new empty ArrayList, so this method
     * never returns null. Null elements inside the list still become null entries.
     */
    public static List<BankLoginInfo> convertBankLoginInfos(List<kd.ebg.aqap.common.framework.info.BankLoginInfo> commonBankLoginInfos) {
        if (Objects.isNull(commonBankLoginInfos)) {
            return Lists.newArrayList();
        }
        return commonBankLoginInfos.stream()
                .map(CommonToFormPluginAdapter::convertBankLoginInfo)
                .collect(Collectors.toList());
    }

    /**
     * Keeps each key and converts its value with the list overload. A null map gives null.
     */
    public static Map<String, List<BankLoginInfo>> convertBankLoginInfos(Map<String, List<kd.ebg.aqap.common.framework.info.BankLoginInfo>> commonBankLoginInfos) {
        if (Objects.isNull(commonBankLoginInfos)) {
            return null;
        }
        // Collectors.toMap throws NullPointerException on a null value. That cannot happen here,
        // because the list overload turns a null list into an empty one. The keys come from a
        // source map, so they are unique and toMap's duplicate-key exception cannot arise. For
        // example, {k1: null, k2: [x]} becomes {k1: [], k2: [converted x]}.
        return commonBankLoginInfos.entrySet()
                .stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        entry -> convertBankLoginInfos(entry.getValue())
                ));
    }

    /**
     * Acts as a leaf converter that copies twenty fields one to one. Source names, multilingual
     * names, source values, descriptions and the show-by-field setting are handed to the setters
     * as returned, with no element conversion.
     */
    public static BankLoginInfo convertBankLoginInfo(kd.ebg.aqap.common.framework.info.BankLoginInfo commonBankLoginInfo) {
        if (Objects.isNull(commonBankLoginInfo)) {
            return null;
        }
        BankLoginInfo bankLoginInfo = new BankLoginInfo();
        bankLoginInfo.setBankConfigId(commonBankLoginInfo.getBankConfigId());
        bankLoginInfo.setSourceNames(commonBankLoginInfo.getSourceNames());
        bankLoginInfo.setMlSourceNames(commonBankLoginInfo.getMlSourceNames());
        bankLoginInfo.setSourceValues(commonBankLoginInfo.getSourceValues());
        bankLoginInfo.setBankConfigValue(commonBankLoginInfo.getBankConfigValue());
        bankLoginInfo.setBankConfigName(commonBankLoginInfo.getBankConfigName());
        bankLoginInfo.setMlBankConfigName(commonBankLoginInfo.getMlBankConfigName());
        bankLoginInfo.setMlDesc(commonBankLoginInfo.getMlDesc());
        bankLoginInfo.setMlDescs(commonBankLoginInfo.getMlDescs());
        bankLoginInfo.setReadOnly(commonBankLoginInfo.isReadOnly());
        bankLoginInfo.setNullable(commonBankLoginInfo.isNullable());
        bankLoginInfo.setInputType(commonBankLoginInfo.getInputType());
        bankLoginInfo.setBankConfig(commonBankLoginInfo.isBankConfig());
        bankLoginInfo.setDesc(commonBankLoginInfo.getDesc());
        bankLoginInfo.setMaxLength(commonBankLoginInfo.getMaxLength());
        bankLoginInfo.setMinValueNum(commonBankLoginInfo.getMinValueNum());
        bankLoginInfo.setMaxValueNum(commonBankLoginInfo.getMaxValueNum());
        bankLoginInfo.setShowByFieldAndVal(commonBankLoginInfo.getShowByFieldAndVal());
        bankLoginInfo.setHidden(commonBankLoginInfo.isHidden());
        bankLoginInfo.setType(commonBankLoginInfo.getType());
        return bankLoginInfo;
    }

    /**
     * Maps the list element by element through convertPropertyConfigInfo. As with the other lists,
     * null input gives null.
     */
    public static List<PropertyConfigInfo> convertPropertyConfigInfos(List<kd.ebg.aqap.common.framework.info.PropertyConfigInfo> commonPropertyConfigInfos) {
        if (Objects.isNull(commonPropertyConfigInfos)) {
            return null;
        }
        return commonPropertyConfigInfos.stream()
                .map(CommonToFormPluginAdapter::convertPropertyConfigInfo)
                .collect(Collectors.toList());
    }

    /**
     * Copies the ID, property name, config name and description, then converts the item list. A
     * null item list stays null.
     */
    public static PropertyConfigInfo convertPropertyConfigInfo(kd.ebg.aqap.common.framework.info.PropertyConfigInfo commonPropertyConfigInfo) {
        if (Objects.isNull(commonPropertyConfigInfo)) {
            return null;
        }
        PropertyConfigInfo propertyConfigInfo = new PropertyConfigInfo();
        propertyConfigInfo.setPropertyConfigID(commonPropertyConfigInfo.getPropertyConfigID());
        propertyConfigInfo.setPropertyName(commonPropertyConfigInfo.getPropertyName());
        propertyConfigInfo.setConfigName(commonPropertyConfigInfo.getConfigName());
        propertyConfigInfo.setConfigDesc(commonPropertyConfigInfo.getConfigDesc());
        propertyConfigInfo.setConfigItems(convertPropertyConfigItemInfos(commonPropertyConfigInfo.getConfigItems()));
        return propertyConfigInfo;
    }

    /**
     * Uses the same order-preserving mapping, producing one new PropertyConfigItemInfo per entry,
     * with null entries kept as null.
     */
    public static List<PropertyConfigItemInfo> convertPropertyConfigItemInfos(List<kd.ebg.aqap.common.framework.info.PropertyConfigItemInfo> commonPropertyConfigItemInfos) {
        if (Objects.isNull(commonPropertyConfigItemInfos)) {
            return null;
        }
        return commonPropertyConfigItemInfos.stream()
                .map(CommonToFormPluginAdapter::convertPropertyConfigItemInfo)
                .collect(Collectors.toList());
    }

    /**
     * Acts as a leaf converter for one config item: eighteen fields are copied one to one. The
     * source and default value lists and flags such as readonly, accNo, mustInput and hide are
     * passed through unchanged.
     */
    public static PropertyConfigItemInfo convertPropertyConfigItemInfo(kd.ebg.aqap.common.framework.info.PropertyConfigItemInfo commonPropertyConfigItemInfo) {
        if (Objects.isNull(commonPropertyConfigItemInfo)) {
            return null;
        }
        PropertyConfigItemInfo propertyConfigItemInfo = new PropertyConfigItemInfo();
        propertyConfigItemInfo.setKey(commonPropertyConfigItemInfo.getKey());
        propertyConfigItemInfo.setName(commonPropertyConfigItemInfo.getName());
        propertyConfigItemInfo.setMlName(commonPropertyConfigItemInfo.getMlName());
        propertyConfigItemInfo.setDesc(commonPropertyConfigItemInfo.getDesc());
        propertyConfigItemInfo.setMlDesc(commonPropertyConfigItemInfo.getMlDesc());
        propertyConfigItemInfo.setMinValueNum(commonPropertyConfigItemInfo.getMinValueNum());
        propertyConfigItemInfo.setMaxValueNum(commonPropertyConfigItemInfo.getMaxValueNum());
        propertyConfigItemInfo.setSourceNames(commonPropertyConfigItemInfo.getSourceNames());
        propertyConfigItemInfo.setMlSourceNames(commonPropertyConfigItemInfo.getMlSourceNames());
        propertyConfigItemInfo.setSourceValues(commonPropertyConfigItemInfo.getSourceValues());
        propertyConfigItemInfo.setDefaultValues(commonPropertyConfigItemInfo.getDefaultValues());
        propertyConfigItemInfo.setReadonly(commonPropertyConfigItemInfo.isReadonly());
        propertyConfigItemInfo.setAccNo(commonPropertyConfigItemInfo.isAccNo());
        propertyConfigItemInfo.setMustInput(commonPropertyConfigItemInfo.isMustInput());
        propertyConfigItemInfo.setHide(commonPropertyConfigItemInfo.isHide());
        propertyConfigItemInfo.setInputType(commonPropertyConfigItemInfo.getInputType());
        propertyConfigItemInfo.setType(commonPropertyConfigItemInfo.getType());
        propertyConfigItemInfo.setShowByFieldAndVal(commonPropertyConfigItemInfo.getShowByFieldAndVal());
        return propertyConfigItemInfo;
    }

}
