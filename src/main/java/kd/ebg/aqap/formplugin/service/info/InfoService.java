/*
 * Builds a single in-memory snapshot of framework metadata (banks, bank versions, business
 * metadata, property configs and bank logins) and answers form-plugin queries from it. The
 * snapshot is built the first time any query calls ensureInit. It is built only after the
 * framework info configuration reports it has finished, and each list is converted to form-plugin
 * types by CommonToFormPluginAdapter. The query methods either reshape parts of the snapshot into
 * JSON, filter a bank version's property config into business or account items, look up single
 * config items (some cached per key), or turn a stored option value into its display name.
 * checkConfig validates and normalises a submitted config value against the matching item's rules.
 */
package kd.ebg.aqap.formplugin.service.info;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.info.BankInfo;
import kd.ebg.aqap.common.framework.info.BankLoginInfo;
import kd.ebg.aqap.common.framework.info.BankVersionInfo;
import kd.ebg.aqap.common.framework.info.BizInfo;
import kd.ebg.aqap.common.framework.info.FrameworkInfoContributor;
import kd.ebg.aqap.common.framework.info.PropertyConfigInfo;
import kd.ebg.aqap.common.utils.BeanFactory;
import kd.ebg.aqap.formplugin.exception.EBBizException;
import kd.ebg.aqap.formplugin.pojo.bizinfo.EBJobBean;
import kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigItemInfo;
import kd.ebg.aqap.formplugin.pojo.bizinfo.ServiceInfo;
import kd.ebg.aqap.formplugin.pojo.received.DtoConfigInfo;
import kd.ebg.aqap.mservice.boot.configuration.FrameworkInfoConfiguration;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.file.FieldUtils;

@Service
public class InfoService {
    /**
     * Static, so every InfoService instance shares one snapshot. It stays null until init
     * succeeds, and after that it is only set again if init runs again.
     */
    private static AtomicReference<ServiceInfo> serviceInfoAtomicReference = new AtomicReference<>();
    /**
     * Per-instance cache of config items found by getCommonBusinessConfig(key) and
     * getBankBusinessConfig(bankVersionID, key). It is never cleared, and lookups that find
     * nothing are not stored, so a missing key is searched again on every call.
     */
    private ConcurrentMap<String, PropertyConfigItemInfo> propertyConfigItemMap = new ConcurrentHashMap<>(16);

    /**
     * Builds the snapshot from FrameworkInfoContributor and publishes it in one set call. Readers
     * therefore see either null or a fully populated ServiceInfo, never one with only some lists
     * filled.
     */
    private synchronized void init() {
        BeanFactory.getBean(FrameworkInfoConfiguration.class);

        // If startup has not finished, the precheck exception leaves the reference null, so the
        // next query tries init again instead of caching an empty snapshot.
        if (FrameworkInfoConfiguration.isFinished()) {

            FrameworkInfoContributor frameworkInfoContributor = BeanFactory.getBean(FrameworkInfoContributor.class);

            ServiceInfo serviceInfo = new ServiceInfo();
            List<BizInfo> bizMetas = frameworkInfoContributor.getInfoBizs();
            List<BankInfo> banks = frameworkInfoContributor.getInfoBanks();
            List<BankVersionInfo> bankVersions = frameworkInfoContributor
                    .getInfoBankVersions();
            List<PropertyConfigInfo> propertyConfigs = frameworkInfoContributor
                    .getInfoPropertyConfigs();
            Map<String, List<BankLoginInfo>> bankLogins = frameworkInfoContributor
                    .getInfoBankLogins();

            serviceInfo.setBanks(CommonToFormPluginAdapter.convertBankInfos(banks));
            serviceInfo.setBizMetas(CommonToFormPluginAdapter.convertBizInfos(bizMetas));
            serviceInfo.setBankVersions(CommonToFormPluginAdapter.convertBankVersionInfos(bankVersions));
            serviceInfo.setPropertyConfigs(CommonToFormPluginAdapter.convertPropertyConfigInfos(propertyConfigs));
            serviceInfo.setBankLogins(CommonToFormPluginAdapter.convertBankLoginInfos(bankLogins));
            serviceInfoAtomicReference.set(serviceInfo);
        } else {
            throw EBExceiptionUtil
                    .preCheckException(ResManager.loadKDString(
                            "应用启动还未完成，请稍后再试。", "InfoService_2", "ebg-aqap-formplugin"));
        }
    }

    /**
     * Checks without locking and only enters the synchronized init while no snapshot exists. After
     * the first success, queries never take the lock.
     */
    private void ensureInit() {
        if (Objects.isNull(serviceInfoAtomicReference.get())) {
            init();
        }
    }

    /**
     * Result shape is {"bankVersions":[{bankVersionID, bankVersionName, bankVersionDescription,
     * version}, ...]}. The array is attached to the result before it is filled, so it stays empty
     * if no snapshot is present.
     */
    public JSONObject getBankVersionInfo() {
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        result.put("bankVersions", array);
        if (serviceInfo != null) {
            serviceInfo.getBankVersions().forEach(
                    version -> {
                        JSONObject bankVersion = new JSONObject();
                        bankVersion.put("bankVersionID", version
                                .getBankVersionID());
                        bankVersion.put("bankVersionName", version
                                .getBankVersionName());
                        bankVersion.put("bankVersionDescription", version
                                .getBankVersionDescription());
                        bankVersion.put("version", version.getVersion());
                        array.add(bankVersion);
                    }
            );
        }
        return result;
    }

    /**
     * Returns the snapshot's own list rather than a copy, so callers share the list held for every
     * other query.
     */
    public List<kd.ebg.aqap.formplugin.pojo.bizinfo.BankInfo> getBankAll() {
        ensureInit();
        return serviceInfoAtomicReference.get().getBanks();
    }

    public List<EBJobBean> getAllJobBeans() {
        ensureInit();
        return serviceInfoAtomicReference.get().getJobBeans();
    }

    /**
     * Result shape is {"banks":[{bankShortName, bankName, bankDescription,
     * bankNameKeyWords:[...]}]}. Each bank's keywords are copied one by one into a new JSON array.
     */
    public JSONObject getBanksInfo() {
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        result.put("banks", array);
        serviceInfo.getBanks().forEach(
                bankInfo -> {
                    JSONObject bank = new JSONObject();
                    bank.put("bankShortName", bankInfo.getBankShortName());
                    bank.put("bankName", bankInfo.getBankName());
                    bank.put("bankDescription", bankInfo
                            .getBankDescription());
                    JSONArray keyWords = new JSONArray();
                    bankInfo.getBankNameKeyWords().forEach(
                            kwd -> {
                                keyWords.add(kwd);
                            }
                    );
                    bank.put("bankNameKeyWords", keyWords);
                    array.add(bank);
                }
        );
        return result;
    }

    /**
     * Maps each bank's short name to its full name. If two banks share a short name, the one later
     * in the list wins.
     */
    public Map<String, String> getBankNamePairs() {
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        Map<String, String> bankNamePairs = new HashMap<>(16);
        serviceInfo.getBanks().forEach(
                bankInfo -> bankNamePairs.put(bankInfo.getBankShortName(), bankInfo.getBankName())
        );
        return bankNamePairs;
    }

    /**
     * Wraps the matching bank version's login entries as {"loginConfigs":[...]}. The bankVersionID
     * must exist, because the lookup returns null for an unknown ID.
     */
    public JSONObject getLoginConfig(String bankVersionID) {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        result.put("loginConfigs", array);
        kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo versionInfo = getBankVersionInfo(bankVersionID);

        versionInfo.getLogins().forEach(
                loginInfo -> array.add(loginInfo)
        );
        return result;
    }


    /**
     * Bank versions are matched by ID ignoring case, so "ABC_V1" and "abc_v1" resolve to the same
     * version's property config. Returns null when no version matches.
     */
    public kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo getBankConfig(String bankVersionID) {
        kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo versionInfo = getBankVersionInfo(bankVersionID);
        if (versionInfo == null) {
            return null;
        }
        return versionInfo.getPropertyConfigInfo();
    }

    /**
     * Returns "" rather than null when the version or its config is absent.
     */
    public String getBusinessName(String bankVersionID) {
        kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfigInfo = getBankConfig(bankVersionID);
        if (propertyConfigInfo != null) {
            return propertyConfigInfo.getPropertyName();
        }
        return "";
    }

    /**
     * Takes the property name from the first bank version in the list. This expects at least one
     * bank version to exist.
     */
    public String getBusinessName() {
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        return serviceInfo.getBankVersions().get(0).getPropertyConfigInfo().getPropertyName();
    }

    public List<kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo> getBankVersionInfoList() {
        ensureInit();
        return serviceInfoAtomicReference.get().getBankVersions();
    }


    /**
     * Returns a copy holding only non-account items, leaving the snapshot untouched. The fields
     * are copied first, then the item list is replaced by a freshly collected, filtered list. The
     * items themselves are the same objects as in the snapshot.
     */
    public kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo getBankBusinessConfig(String bankVersionID) {
        kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfigInfo = getBankConfig(bankVersionID);
        if (propertyConfigInfo == null) {
            return null;
        }
        kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfigInfoCopy = new kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo();
        FieldUtils.fieldsCopy(propertyConfigInfo, propertyConfigInfoCopy);
        propertyConfigInfoCopy.setConfigItems(propertyConfigInfo.getConfigItems());

        List<PropertyConfigItemInfo> configItemInfos = propertyConfigInfoCopy.getConfigItems()
                .stream().filter(
                        configItemInfo -> !configItemInfo.isAccNo()
                ).collect(Collectors.toList());
        propertyConfigInfoCopy.setConfigItems(configItemInfos);

        return propertyConfigInfoCopy;
    }

    /**
     * Mirror of getBankBusinessConfig: the same copy steps, but it keeps only the items flagged as
     * account-number items.
     */
    public kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo getBankAcntConfig(String bankVersionID) {
        kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfigInfo = getBankConfig(bankVersionID);
        if (propertyConfigInfo == null) {
            return null;
        }
        kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfigInfoCopy = new kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo();
        FieldUtils.fieldsCopy(propertyConfigInfo, propertyConfigInfoCopy);
        propertyConfigInfoCopy.setConfigItems(propertyConfigInfo.getConfigItems());

        List<PropertyConfigItemInfo> configItemInfos = propertyConfigInfoCopy.getConfigItems()
                .stream().filter(
                        configItemInfo -> configItemInfo.isAccNo()
                ).collect(Collectors.toList());
        propertyConfigInfoCopy.setConfigItems(configItemInfos);

        return propertyConfigInfoCopy;
    }

    /**
     * Returns the first property config whose ID equals "access" ignoring case, or null if there
     * is none.
     */
    public kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo getSystemConfig() {
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        List<kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo> propertyConfigs = serviceInfo.getPropertyConfigs();
        for (kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo info : propertyConfigs) {
            if ("access".equalsIgnoreCase(info.getPropertyConfigID())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Unlike getBankAcntConfig, this matches bankVersionID against the property config's own ID,
     * not through the bank version. It stops after the first matching config and returns an empty
     * list if none matches.
     */
    public List<PropertyConfigItemInfo> getBankAcntAddtionOpts(String bankVersionID) {
        ensureInit();
        List<PropertyConfigItemInfo> bankAcntAddtionOpts = new ArrayList<>(1);

        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        List<kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo> propertyConfigs = serviceInfo.getPropertyConfigs();
        for (kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfig : propertyConfigs) {
            if (!propertyConfig.getPropertyConfigID().equalsIgnoreCase(bankVersionID)) {
                continue;
            }
            List<PropertyConfigItemInfo> configItems = propertyConfig.getConfigItems();
            for (PropertyConfigItemInfo configItem : configItems) {
                if (configItem.isAccNo()) {
                    bankAcntAddtionOpts.add(configItem);
                }
            }
            break;
        }
        return bankAcntAddtionOpts;
    }


    /**
     * Builds a new list on each call of every property config whose ID is "common_business"
     * ignoring case. There can be several.
     */
    public List<kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo> getCommonBusinessConfig() {
        List<kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo> propertyConfigInfos = new ArrayList<>(2);
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        List<kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo> propertyConfigs = serviceInfo.getPropertyConfigs();
        for (kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo info : propertyConfigs) {
            if ("common_business".equalsIgnoreCase(info.getPropertyConfigID())) {
                propertyConfigInfos.add(info);
            }
        }
        return propertyConfigInfos;
    }

    /**
     * Validation and normalisation of one submitted value. Any failure throws the same
     * EBBizException, so callers cannot tell which rule rejected the value.
     */
    public void checkConfig(DtoConfigInfo info) {
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        String value = info.getValue();
        List<kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo> propertyConfigs = serviceInfo.getPropertyConfigs();
        PropertyConfigItemInfo config = null;
        // Config ID and property name must both match ignoring case. The break only leaves the
        // inner loop, so if several configs match, the item found in the last one is the one used.
        for (kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo configInfo : propertyConfigs) {
            if (configInfo.getPropertyConfigID().equalsIgnoreCase(info.getPropertyConfigID())
                    && configInfo.getPropertyName().equalsIgnoreCase(info.getPropertyName())) {
                for (PropertyConfigItemInfo itemInfo : configInfo.getConfigItems()) {
                    if (itemInfo.getKey().equalsIgnoreCase(info.getAttrKey())) {
                        config = itemInfo;
                        break;
                    }
                }
            }
        }
        if (config == null) {
            throw new EBBizException(ResManager.loadKDString("配置无效", "InfoService_1", "ebg-aqap-formplugin"));
        }
        if (config.isReadonly()) {// 只读的配置，不可以保存
            throw new EBBizException(ResManager.loadKDString("配置无效", "InfoService_1", "ebg-aqap-formplugin"));
        }
        // 给定需要限制的选项
        if (config.getSourceValues() != null && config.getSourceValues().size() > 0
                && !config.getSourceValues().contains(value)) {
            throw new EBBizException(ResManager.loadKDString("配置无效", "InfoService_1", "ebg-aqap-formplugin"));
        }
        // 如果有最大值限制，则校验
        if (config.getMaxValueNum() > 1) {
            String[] split = value.split(";");
            if (split.length == 1) {// 以";"分隔只得到一项时，改以换行符分隔
                split = value.split("\n");
            }
            if (split.length > config.getMaxValueNum()
                    || split.length < config.getMinValueNum()) {
                throw new EBBizException(ResManager.loadKDString("配置无效", "InfoService_1", "ebg-aqap-formplugin"));
            } else {
                // Rewrites the caller's DTO in place, so after a successful check its value always
                // uses ";" as the separator.
                info.setValue(Joiner.on(";").join(split));
            }
        }

    }

    /**
     * Linear scan comparing IDs ignoring case. It is true as soon as any bank version matches.
     */
    public boolean containsBankVersion(String bankVersionID) {
        ensureInit();
        for (kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo v : serviceInfoAtomicReference.get().getBankVersions()) {
            if (v.getBankVersionID().equalsIgnoreCase(bankVersionID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared lookup behind most per-version methods. It returns the first version whose ID matches
     * ignoring case, or null.
     */
    private kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo getBankVersionInfo(String bankVersionID) {
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        return serviceInfo.getBankVersions().stream().filter(v ->
                v.getBankVersionID().equalsIgnoreCase(bankVersionID))
                .findFirst().orElse(null);
    }

    /**
     * Same match as getBankVersionInfo, but an unknown ID raises EBBizException with the ID placed
     * into the localised message.
     */
    private kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo getBankVersionInfoWithException(String bankVersionID) {
        ensureInit();
        ServiceInfo serviceInfo = serviceInfoAtomicReference.get();
        return serviceInfo.getBankVersions().stream().filter(v ->
                v.getBankVersionID().equalsIgnoreCase(bankVersionID))
                .findFirst().orElseThrow(
                        () -> new EBBizException(
                                String.format(ResManager.loadKDString(
                                        "不存在的 bankVersionID：%s。", "InfoService_3", "ebg-aqap-formplugin"), bankVersionID))
                );
    }

    /**
     * Returns the version's own login list, or null when the version is unknown.
     */
    public List<kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo> getBankLoginInfoList(String bankVersionID) {
        kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo bankVersionInfo = getBankVersionInfo(bankVersionID);
        if (bankVersionInfo != null) {
            return bankVersionInfo.getLogins();
        }
        return null;
    }

    /**
     * Looks in the cache first, keyed by the bare key. On a miss it searches every common_business
     * config. A later config containing the same key overwrites both the result and the cache
     * entry, so the last match wins.
     */
    public PropertyConfigItemInfo getCommonBusinessConfig(final String key) {
        PropertyConfigItemInfo propertyConfigItemInfo = null;
        if (propertyConfigItemMap.containsKey(key)) {
            return propertyConfigItemMap.get(key);
        }
        List<kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo> propertyConfigInfos = getCommonBusinessConfig();
        for (kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfigInfo : propertyConfigInfos) {
            List<PropertyConfigItemInfo> propertyConfigItemInfoList = propertyConfigInfo.getConfigItems();
            Optional<PropertyConfigItemInfo> optional = propertyConfigItemInfoList.stream()
                    .filter(bankConfig -> bankConfig.getKey().equalsIgnoreCase(key))
                    .findFirst();
            if (optional.isPresent()) {
                propertyConfigItemInfo = optional.get();
                propertyConfigItemMap.put(key, propertyConfigItemInfo);
            }
        }
        return propertyConfigItemInfo;
    }

    /**
     * Turns a stored option value into its display name by index. For example, with sourceValues
     * ["0","1"] and sourceNames ["Off","On"], the value "1" gives "On". Plain sourceNames are used
     * when present, otherwise the multilingual names are loaded. The loop keeps going after a
     * match, so a later duplicate value wins. If nothing matches, the value itself is returned.
     */
    public String getCommonBusinessConfigSourceName(final String key, final String value) {
        String sourceName = value;
        PropertyConfigItemInfo commonBusinessConfig = getCommonBusinessConfig(key);
        if (commonBusinessConfig != null) {
            List<String> sourceValues = commonBusinessConfig.getSourceValues();
            if (CollectionUtil.isNotEmpty(sourceValues)) {
                for (int i = 0; i < sourceValues.size(); i++) {
                    if (sourceValues.get(i).equalsIgnoreCase(value)) {
                        if (CollectionUtil.isEmpty(commonBusinessConfig.getSourceNames())) {
                            sourceName = commonBusinessConfig.getMlSourceNames().get(i).loadKDString();
                        } else {
                            sourceName = commonBusinessConfig.getSourceNames().get(i);
                        }
                    }
                }
            }
        }
        return sourceName;

    }


    /**
     * The cache key is the version ID and the key joined directly, for example "V1" + "acct" gives
     * "V1acct". It shares the map with the common-business lookups. The bankVersionID must exist,
     * because getBankBusinessConfig(bankVersionID) returns null for an unknown ID.
     */
    public PropertyConfigItemInfo getBankBusinessConfig(final String bankVersionID, final String key) {
        PropertyConfigItemInfo propertyConfigItemInfo = null;
        String mKey = bankVersionID + key;
        if (propertyConfigItemMap.containsKey(mKey)) {
            return propertyConfigItemMap.get(mKey);
        }
        kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfigInfo = getBankBusinessConfig(bankVersionID);
        List<PropertyConfigItemInfo> propertyConfigItemInfoList = propertyConfigInfo.getConfigItems();
        Optional<PropertyConfigItemInfo> optional = propertyConfigItemInfoList.stream()
                .filter(bankConfig -> bankConfig.getKey().equalsIgnoreCase(key))
                .findFirst();
        if (optional.isPresent()) {
            propertyConfigItemInfo = optional.get();
            propertyConfigItemMap.put(mKey, propertyConfigItemInfo);
        }

        return propertyConfigItemInfo;

    }

    /**
     * Same index-based value-to-name mapping as getCommonBusinessConfigSourceName, applied to the
     * bank's non-account business item.
     */
    public String getBankBusinessConfigSourceName(final String bankVersionID, final String key, final String value) {
        String sourceName = value;
        PropertyConfigItemInfo bankBusinessConfig = getBankBusinessConfig(bankVersionID, key);
        if (bankBusinessConfig != null) {
            List<String> sourceValues = bankBusinessConfig.getSourceValues();
            if (CollectionUtil.isNotEmpty(sourceValues)) {
                for (int i = 0; i < sourceValues.size(); i++) {
                    if (sourceValues.get(i).equalsIgnoreCase(value)) {
                        if (CollectionUtil.isEmpty(bankBusinessConfig.getSourceNames())) {
                            sourceName = bankBusinessConfig.getMlSourceNames().get(i).loadKDString();
                        } else {
                            sourceName = bankBusinessConfig.getSourceNames().get(i);
                        }
                    }
                }
            }
        }
        return sourceName;

    }

    /**
     * Returns the first login entry whose bank config ID matches the key ignoring case. It relies
     * on getBankLoginInfoList returning a list, so the version must exist.
     */
    private kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo getBankLoginConfig(final String bankVersionID, final String key) {
        List<kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo> bankLoginConfigList = getBankLoginInfoList(bankVersionID);

        for (kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo bankLoginConfig : bankLoginConfigList) {
            if (bankLoginConfig.getBankConfigId().equalsIgnoreCase(key)) {
                return bankLoginConfig;
            }
        }
        return null;

    }

    /**
     * Keeps only the login entries whose input type is "upload", ignoring case, in a new list. An
     * unknown version gives no list to filter.
     */
    public List<kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo> getBankLoginUploadConfig(final String bankVersionID) {
        List<kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo> bankLoginConfigList = getBankLoginInfoList(bankVersionID);
        return bankLoginConfigList.stream()
                .filter(c -> c.getInputType().equalsIgnoreCase("upload")).collect(Collectors.toList());

    }

    /**
     * Same value-to-display-name mapping, applied to a bank login entry's options.
     */
    public String getBankLoginConfigSourceName(final String bankVersionID, final String key, final String value) {
        String sourceName = value;
        kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo bankLoginConfig = getBankLoginConfig(bankVersionID, key);
        if (bankLoginConfig != null) {
            List<String> sourceValues = bankLoginConfig.getSourceValues();
            if (CollectionUtil.isNotEmpty(sourceValues)) {
                for (int i = 0; i < sourceValues.size(); i++) {
                    if (sourceValues.get(i).equalsIgnoreCase(value)) {
                        if (CollectionUtil.isEmpty(bankLoginConfig.getSourceNames())) {
                            sourceName = bankLoginConfig.getMlSourceNames().get(i).loadKDString();
                        } else {
                            sourceName = bankLoginConfig.getSourceNames().get(i);
                        }
                    }
                }
            }
        }
        return sourceName;

    }


    /**
     * Not cached, unlike the business lookup, so each call rebuilds the filtered account copy. It
     * returns the first account item whose key matches ignoring case, or null.
     */
    public PropertyConfigItemInfo getBankAcntConfig(final String bankVersionID, final String key) {
        kd.ebg.aqap.formplugin.pojo.bizinfo.PropertyConfigInfo propertyConfigInfo = getBankAcntConfig(bankVersionID);
        List<PropertyConfigItemInfo> propertyConfigItemInfoList = propertyConfigInfo.getConfigItems();
        Optional<PropertyConfigItemInfo> optional = propertyConfigItemInfoList.stream()
                .filter(bankConfig -> bankConfig.getKey().equalsIgnoreCase(key))
                .findFirst();
        if (optional.isPresent()) {
            return optional.get();
        }
        return null;
    }

    /**
     * Same value-to-display-name mapping, applied to a bank account item. If the item is missing,
     * the value is returned unchanged.
     */
    public String getBankAcntConfigSourceName(final String bankVersionID, final String key, final String value) {
        String sourceName = value;
        PropertyConfigItemInfo propertyConfigItemInfo = getBankAcntConfig(bankVersionID, key);
        if (propertyConfigItemInfo != null) {
            List<String> sourceValues = propertyConfigItemInfo.getSourceValues();
            if (CollectionUtil.isNotEmpty(sourceValues)) {
                for (int i = 0; i < sourceValues.size(); i++) {
                    if (sourceValues.get(i).equalsIgnoreCase(value)) {
                        if (CollectionUtil.isEmpty(propertyConfigItemInfo.getSourceNames())) {
                            sourceName = propertyConfigItemInfo.getMlSourceNames().get(i).loadKDString();
                        } else {
                            sourceName = propertyConfigItemInfo.getSourceNames().get(i);
                        }
                    }
                }
            }
        }
        return sourceName;
    }


}
