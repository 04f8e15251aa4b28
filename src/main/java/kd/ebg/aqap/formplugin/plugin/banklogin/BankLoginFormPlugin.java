/*
 * Edits one bank login configuration whose fields are not fixed but come from getBankLoginInfoList
 * for the bank version; getEntityType, beforeBindData and onGetControl turn that list into
 * properties, panels and typed controls. afterCreateNewData fills defaults, afterLoadData maps
 * stored aqap_bank_login_config rows into the model, and saving passes beforeItemClick and
 * beforeDoOperation checks before itemClick rewrites the config rows in a new transaction. State
 * flows through the page cache (panel flag, upload keys, masked passwords, pending certificate
 * JSON) and the updOrAdd_cancel context variable, which itemClick's save branch expects
 * beforeDoOperation to have set. Toolbar items also test connectivity and import connection
 * settings.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.testnet.Response;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.util.ControlUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo;
import kd.ebg.aqap.formplugin.repository.ConnectionsInfoRepository;
import kd.ebg.aqap.formplugin.util.ConfigTypeMapUtil;
import kd.ebg.aqap.formplugin.util.FieldUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.aqap.formplugin.util.net.TestConnect;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.AESUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.db.QueryCacheUtil;
import kd.ebg.egf.common.utils.log.OperationLogUtil;

/**
 * BankLogin管理页面界面插件
 */
public class BankLoginFormPlugin extends BankLoginFromParentPlugin {

    /**
     * Instance logger; save failures and failed connection-setting imports go to its monitor
     * channel, URI parse failures in the connection test to its error channel.
     */
    EBGLogger ebgLogger = EBGLogger.getInstance().getLogger(BankLoginFormPlugin.class);

    /**
     * Page cache key holding the comma-joined upload button keys built by getAttachmentPanelKey;
     * an empty cached string means the bank version has no upload items and stops recomputation.
     */
    private static final String ATTACHMENTPANELKEY = "attachmentPanelKey";
    /**
     * Page cache key holding the "btn_<configId>-<name>" pairs that getUploadNameMap builds once
     * and then reads back for every upload button.
     */
    private static final String UPLOAD_FILED_NAME_MAP_KEY = "upload_filed_name_map_key";

    /**
     * Reacts to two fields. Turning exclusive on is refused, by resetting it to "false" with a
     * tip, when this number still has bank accounts or when some exclusive record already uses it
     * as its master; otherwise business_type gets the pay default. Turning it off clears
     * business_type and master_number. A business_type change clears master_number and refills its
     * combo items. Every property change, including unrelated ones, ends with setFieldShowOrHide
     * so dependent fields stay in step.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        if(StringUtils.equals("exclusive", fieldKey)){
            String isExclusive = (String) getModel().getValue("exclusive");
            if("true".equals(isExclusive)){
                String bankLoginID = (String) getModel().getValue("number");
                if(ebcBankAcntRepository.exitsAcntByBankLogin(bankLoginID)){
                    getModel().setValue("exclusive", "false");
                    getView().showTipNotification((ResManager.loadKDString("\u5f53\u524d\u524d\u7f6e\u673a\u5173\u8054\u4e86\u94f6\u884c\u8d26\u6237\uff0c\u65e0\u6cd5\u542f\u7528\u4e3a\u4e13\u5c5e\u524d\u7f6e\u673a\uff0c\u8bf7\u5148\u5220\u9664\u6216\u8005\u79fb\u4ea4\u76f8\u5173\u8d26\u6237\u81f3\u5176\u4ed6\u4e3b\u524d\u7f6e\u673a\u3002", "BankLoginFormPlugin_0",
                    "ebg-aqap-formplugin", new Object[0])));
                    return;
                }
                // A relation row whose master is this record means it already serves an exclusive
                // record, so it cannot become exclusive itself; the tip names that exclusive
                // record, taken from exclusive_number.
                DynamicObject dynamicObject = bankLoginRelRepository.findByMasterNumber(bankLoginID);
                if(dynamicObject != null){
                    getModel().setValue("exclusive", "false");
                    String exclusive_number = dynamicObject.getString("exclusive_number");
                    getView().showTipNotification(String.format(ResManager.loadKDString("\u5f53\u524d\u524d\u7f6e\u673a\u88ab\u4e13\u5c5e\u524d\u7f6e\u673a%s\u3002", "BankLoginFormPlugin_22",
                            "ebg-aqap-formplugin", new Object[0]), exclusive_number) + String
                            .format(ResManager.loadKDString("\u6240\u5173\u8054\uff0c\u65e0\u6cd5\u542f\u7528\u4e3a\u4e13\u5c5e\u524d\u7f6e\u673a\uff0c\u8bf7\u5148\u5230%s\u7684\u524d\u7f6e\u673a\u914d\u7f6e\u9875[\u6240\u5c5e\u4e3b\u524d\u7f6e\u673a\u7f16\u53f7]\u9009\u62e9\u5176\u4ed6\u4e3b\u524d\u7f6e\u673a\uff0c\u53d6\u6d88\u5173\u8054\u5173\u7cfb\u3002", "BankLoginFormPlugin_23",
                            "ebg-aqap-formplugin", new Object[0]), exclusive_number));
                    return;
                }
                // Reaching here means neither check found a conflict, so the pay business type is
                // preselected for the new exclusive setup.
                getModel().setValue("business_type", CosmicConstants.BANK_LOGIN_REL_CONFIG_TYPE_PAY);
            }else if("false".equals(isExclusive)){
                getModel().setValue("business_type", "");
                getModel().setValue("master_number", "");
            }
        }else if (StringUtils.equals("business_type", fieldKey)) {
            // Any earlier master choice belongs to the previous business type, so it is cleared
            // before the option list is rebuilt.
            getModel().setValue("master_number", "");
            List<ComboItem> data = new ArrayList<>(16);
            ComboEdit comboEdit = getControl("master_number");
            // Only an exact empty string skips the candidate lookup; a null business_type still
            // loads the candidates.
            if(!"".equals(getModel().getValue("business_type"))){
                List<String> canSelectBankLoginIDs = getCanSelectBankLoginIDs();
                if (CollectionUtil.isNotEmpty(canSelectBankLoginIDs)) {
                    for (String bankLoginID : canSelectBankLoginIDs) {
                        // Each candidate uses its bank login id as both caption and value, so the
                        // stored master_number is the id itself.
                        data.add(new ComboItem(new LocaleString(bankLoginID), bankLoginID));
                    }
                }
            }
            // Passing an empty list clears the options, which is what a blank business type or an
            // empty candidate list produces.
            comboEdit.setComboItems(data);
        }
        super.setFieldShowOrHide();
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
    }

    /**
     * createDynamicPanel is called while hasAddToContainer is still unset, so this is the call
     * that adds the panels to the container; setting the flag right after keeps later calls, such
     * as the one in beforeBindData, from adding them again. The dynamic config properties are then
     * registered on a clone of the original entity type, and the clone is handed back as the new
     * type.
     */
    @Override
    public void getEntityType(GetEntityTypeEventArgs e) {
        createDynamicPanel();
        getPageCache().put("hasAddToContainer", "true");

        MainEntityType oldMainType = e.getOriginalEntityType();
        MainEntityType newMainType = null;
        try {
            newMainType = (MainEntityType) oldMainType.clone();
        } catch (CloneNotSupportedException exp) {
            // A failed clone is rethrown as KDException carrying the cause's message, so the error
            // propagates out of getEntityType instead of the form continuing without its dynamic
            // properties.
            throw new KDException(exp, new ErrorCode("BankLoginFormPlugin", exp.getMessage()));
        }
        super.registDynamicProps(newMainType);
        e.setNewEntityType(newMainType);
    }

    @Override
    public void createNewData(BizDataEventArgs e) {
        super.createNewData(e);
    }

    /**
     * Fills a new record from its bank version: the aqap_bank row supplies localized names and the
     * group, defaults from getBankLoginInfoList fill the config fields, and number and name gain
     * the next version suffix. If the info list is null only a tip is shown, and number, name,
     * group, type and custom_id stay unset.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        String bankVersion = getBankVersion();

        DynamicObject data = BusinessDataServiceHelper.loadSingle("aqap_bank", "id, number, name",
                new QFilter[]{new QFilter("number", "=", bankVersion)});

        // Names are read per locale so the zh_CN and en_US texts can each get the version suffix
        // appended below.
        String bankVersionNameCN = (String) data.get("name.zh_CN");
        String bankVersionNameEN = (String) data.get("name.en_US");

        List<BankLoginInfo> bankLoginInfos = super.getBankLoginInfoList(getBankVersion());
        if (bankLoginInfos == null) {
            getView().showTipNotification((ResManager.loadKDString("\u524d\u7f6e\u673a\u914d\u7f6e\u9879\u4e0d\u5b58\u5728\u3002", "BankLoginFormPlugin_32",
                    "ebg-aqap-formplugin", new Object[0])));
            return;
        }
        // Only non-empty defaults are applied. An ip default is turned into the id of its
        // aqap_white_list entry, since the ip field is a base data reference; every other default
        // is written as the raw string.
        bankLoginInfos.stream().forEach(info -> {
            if (StringUtils.isNotEmpty(info.getBankConfigValue())) {
                if ("ip".equalsIgnoreCase(info.getBankConfigId())) {
                    Long id = saveIPConfigAsDefault(info.getBankConfigValue());
                    if(id > 0){
                        getModel().setValue(info.getBankConfigId(), id);
                    }
                }else {
                    getModel().getDataEntity().set(info.getBankConfigId(), info.getBankConfigValue());
                }
            }

        });
        // custom_id takes the current tenant id, the same value itemClick stores on each config
        // row and afterLoadData filters by.
        getModel().setValue("custom_id", RequestContext.get().getTenantId());

        String maxVersionValue = super.getMaxVersionValue(bankVersion);
        // The number is version, dash, suffix: version "XYZ" with suffix "3" gives "XYZ-3", while
        // the localized names below append the suffix with no separator, so "Bank" becomes
        // "Bank3".
        getModel().getDataEntity().set("number", bankVersion + '-' + maxVersionValue);
        LocaleString bankVersionName = new LocaleString();
        bankVersionName.setLocaleValue_zh_CN(bankVersionNameCN + maxVersionValue);
        bankVersionName.setLocaleValue_en(bankVersionNameEN + maxVersionValue);
        getModel().getDataEntity().set("name", bankVersionName);
        // group holds the whole aqap_bank object loaded above, which is why later code can read
        // group.number and group.id from the record.
        getModel().getDataEntity().set("group", data);

        // A second load of the same aqap_bank row fetches the localized type, which the first
        // field list did not include.
        DynamicObject channelData = BusinessDataServiceHelper.loadSingle("aqap_bank", "id , type",
                new QFilter[]{new QFilter("number", "=", bankVersion)});
        String typeCN = (String) channelData.get("type.zh_CN");
        String typeEN = (String) channelData.get("type.en_US");
        LocaleString type = new LocaleString();
        type.setLocaleValue_en(typeEN);
        type.setLocaleValue_zh_CN(typeCN);
        getModel().getDataEntity().set("type", type);
        super.showCmbOpaCloudType(bankVersion);
        super.setFieldShowOrHide();
    }

    /**
     * Returns the id of the aqap_white_list row whose number equals value, creating and saving one
     * (number and name both value, status "C", enable "1") when none exists. A nil value returns
     * 0, and callers treat only ids above 0 as usable. With several matching rows the first query
     * result wins. Because the new row is saved at once, opening a form whose default or stored
     * address is not yet listed already writes that row.
     */
    private Long saveIPConfigAsDefault(String value) {
        Long id = 0L;
        if(StringUtil.isNil(value)) {
            return id;
        }
        QFilter filter = QFilter.of("number = ?",new Object[]{value});
        DynamicObjectCollection collection = QueryServiceHelper.query("aqap_white_list", "id", filter.toArray());
        boolean isExist = collection.size() > 0;
        if(!isExist) {
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("aqap_white_list");
            dynamicObject.set("number", value);
            dynamicObject.set("name", value);
            dynamicObject.set("status", "C");
            dynamicObject.set("enable", "1");
            // The saved objects come back as an array, and element 0 is the row just created, now
            // carrying its generated id.
            Object[] obj = SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
            dynamicObject = (DynamicObject) obj[0];
            id = dynamicObject.getLong("id");
        } else {
            id = collection.get(0).getLong("id");
        }
        return id;
    }

    /**
     * Fills an existing record. Stored aqap_bank_login_config rows for this number, config type
     * "ebg" and the current tenant are copied into the model according to their input type; items
     * without a stored row get their default from getBankLoginInfoList. With no stored rows at
     * all, every non-empty default is applied as for a new record. A blank number loads nothing,
     * but the visibility refresh after the lookup still runs.
     */
    @Override
    public void afterLoadData(EventObject e) {
        String bankLogin = (String) getModel().getValue("number");
        if (StringUtils.isNotEmpty(bankLogin)) {
            QFilter qFilter = QFilter
                    .of("number=? and config_type=? and custom_id=?", new Object[]{bankLogin, "ebg", RequestContext.get().getTenantId()});
            DynamicObjectCollection datas =
                    QueryServiceHelper.query("aqap_bank_login_config", "id, bank_config_id, bank_config_value, input_type", qFilter.toArray());
            if (datas.size() > 0) {
                Set<String> dbDataSet = new HashSet<>(1);
                datas.stream().forEach(data -> {


                    String configid = data.getString("bank_config_id");
                    String value = data.getString("bank_config_value");
                    String input_type = data.getString("input_type");

                    // When the page cache already holds an entry under this item's password key,
                    // the stored value replaces it there and the field shows "******" if the value
                    // is non-empty; itemClick later maps that mask back to the cached value.
                    String cacheKey = getPwdCacheKey(configid);
                    if (getView().getPageCache().get(cacheKey) != null) {
                        getView().getPageCache().put(cacheKey, value);
                        if (StringUtils.isNotEmpty(value)) {
                            value = "******";
                        }
                    }
                    // Date items are parsed with the pattern of their input type, yyyy-MM-dd for
                    // DATE and yyyyMMdd for DATE8, the same patterns itemClick writes. Any failure
                    // for one row is swallowed so the remaining rows still load.
                    try {
                        if (!"ip".equalsIgnoreCase(configid) && !"front_proxy_ip".equalsIgnoreCase(configid)) {
                            if (ConfigInputType.DATE.getInputType().equals(input_type)) {
                                Date date = DateUtil.string2Date(value, "yyyy-MM-dd");
                                getModel().getDataEntity().set(configid, date);
                            } else if (ConfigInputType.DATE8.getInputType().equals(input_type)) {
                                Date date = DateUtil.string2Date(value, "yyyyMMdd");
                                getModel().getDataEntity().set(configid, date);
                            } else {
                                getModel().getDataEntity().set(configid, value);
                            }
                        } else {
                            // ip and front_proxy_ip are base data references, so the stored
                            // address is mapped to its white list id, creating the entry when
                            // missing.
                            Long id = saveIPConfigAsDefault(value);
                            if(id > 0){
                                getModel().setValue(configid, id);
                            }
                        }
                        // An id is recorded as loaded only after its value was set, so a row that
                        // failed to parse or set counts as unloaded and may receive its default
                        // below.
                        dbDataSet.add(configid);
                    } catch (Exception ex) {
                    }

                    // This default pass runs inside the per-row loop, once for every stored row,
                    // and fills each item not yet in dbDataSet. An item whose stored row comes
                    // later first gets its default and is overwritten when its own row is
                    // processed, so after the last row only items without a usable stored row keep
                    // the default.
                    super.getBankLoginInfoList(getBankVersion()).stream().forEach(info -> {
                        if (dbDataSet.contains(info.getBankConfigId())) {
                            return;
                        }
                        if (StringUtils.isNotEmpty(info.getBankConfigValue())) {
                            if ("ip".equalsIgnoreCase(info.getBankConfigId()) || "front_proxy_ip".equalsIgnoreCase(info.getBankConfigId())) {
                                Long ipId = saveIPConfigAsDefault(info.getBankConfigValue());
                                if(ipId > 0){
                                    getModel().setValue(info.getBankConfigId(), ipId);
                                }
                            } else {
                                getModel().getDataEntity().set(info.getBankConfigId(), info.getBankConfigValue());
                            }
                        }


                    });
                });
            } else {
                //不存在配置项
                List<BankLoginInfo> bankLoginInfos = super.getBankLoginInfoList(getBankVersion());
                // No stored rows exist, so every non-empty default is applied, with an ip default
                // mapped to its white list id.
                bankLoginInfos.stream().forEach(info -> {
                    if (StringUtils.isNotEmpty(info.getBankConfigValue())) {
                        if ("ip".equalsIgnoreCase(info.getBankConfigId())) {
                            Long id = saveIPConfigAsDefault(info.getBankConfigValue());
                            if(id > 0){
                                getModel().setValue(info.getBankConfigId(), id);
                            }
                        }else {
                            getModel().getDataEntity().set(info.getBankConfigId(), info.getBankConfigValue());
                        }
                    }

                });
            }
        }

        super.showCmbOpaCloudType(getBankVersion());
        super.setFieldShowOrHide();
    }

    /**
     * Rebuilds the panel metadata and merges each panel's runtime child controls into conentpanel,
     * refreshing the control index after every panel so the dynamic keys resolve. Once
     * getEntityType has set hasAddToContainer, createDynamicPanel only returns the panels here and
     * does not add them to the container again.
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        List<FlexPanelAp> flexPanelApList = createDynamicPanel();
        if (CollectionUtil.isEmpty(flexPanelApList)) {
            return;
        }
        Container myFldPanel = getView().getControl("conentpanel");
        flexPanelApList.stream().forEach(fieldsetPanelAp -> {
            myFldPanel.getItems().addAll(((Container) fieldsetPanelAp.buildRuntimeControl()).getItems());
            getView().createControlIndex(myFldPanel.getItems());
        });
    }

    /**
     * Supplies a runtime control for each dynamic key. A key matches an item when it equals the
     * item's config id lower-cased, or that id with the btn_ prefix; the item's input type then
     * picks Button (upload, prefixed key only), ComboEdit, MulComboEdit, FieldEdit for switches,
     * DateEdit for both date types, BasedataEdit for ip and front_proxy_ip, and TextEdit
     * otherwise. Keys matching no item keep whatever the parent set.
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        List<BankLoginInfo> bankLoginInfos = super.getBankLoginInfoList(getBankVersion());
        if (CollectionUtil.isEmpty(bankLoginInfos)) {
            return;
        }
        bankLoginInfos.stream().forEach(info -> {

            // Lower-casing with Locale.ENGLISH keeps the comparison independent of the server's
            // default locale, which could otherwise change how letters such as "I" are
            // lower-cased.
            if (!StringUtils.equals(info.getBankConfigId().toLowerCase(Locale.ENGLISH), e.getKey()) && !StringUtils.equals(BTN_PREFIX + info.getBankConfigId().toLowerCase(Locale.ENGLISH), e.getKey())) {
                return;
            }
            String key = info.getBankConfigId().toLowerCase(Locale.ENGLISH);
            // The Button takes operation key "upload"; an upload item requested under its plain
            // field key does not enter this branch and falls through to the checks below.
            if ("upload".equalsIgnoreCase(info.getInputType()) && e.getKey().startsWith(BTN_PREFIX)) {
                Button button = new Button();
                button.setKey(BTN_PREFIX + key);
                button.setOperationKey("upload");
                button.setView(getView());
                e.setControl(button);
            } else if (ConfigInputType.SELECT.getInputType().equals(info.getInputType())) {
                ComboEdit edit = new ComboEdit();
                edit.setKey(key);
                edit.setView(getView());
                e.setControl(edit);
            } else if (ConfigInputType.MUL_SELECT.getInputType().equals(info.getInputType())) {
                MulComboEdit edit = new MulComboEdit();
                edit.setKey(key);
                edit.setView(getView());
                e.setControl(edit);
            } else if (ConfigInputType.SWITCH.getInputType().equals(info.getInputType())) {
                FieldEdit edit = new FieldEdit();
                edit.setKey(key);
                edit.setView(getView());
                e.setControl(edit);
            }else if (ConfigInputType.DATE.getInputType().equals(info.getInputType())
                || ConfigInputType.DATE8.getInputType().equals(info.getInputType())) {
                DateEdit edit = new DateEdit();
                edit.setKey(key);
                edit.setView(getView());
                e.setControl(edit);
            }
             else {
                if (e.getKey().equalsIgnoreCase("ip")) {
                    BasedataEdit basedataEdit = new BasedataEdit();
                    basedataEdit.setKey("ip");
                    basedataEdit.setView(getView());
                    e.setControl(basedataEdit);
                }
                else if (e.getKey().equalsIgnoreCase("front_proxy_ip")) {
                    BasedataEdit basedataEdit = new BasedataEdit();
                    basedataEdit.setKey("front_proxy_ip");
                    basedataEdit.setView(getView());
                    e.setControl(basedataEdit);
                }
                else {

                    TextEdit textEdit = new TextEdit();
                    textEdit.setKey(key);
                    textEdit.setView(getView());
                    e.setControl(textEdit);

                }


            }

        });
    }

    /**
     * Groups the items by type, using "default" when the type is null, and builds one FlexPanelAp
     * per group in the order ConfigTypeMapUtil.sort returns, filled by addFieldsetPanelApItems.
     * Runtime controls are added to conentpanel only while hasAddToContainer is absent from the
     * page cache; the metadata list is returned either way, and is empty when the bank version has
     * no items.
     */
    private List<FlexPanelAp> createDynamicPanel() {
        List<FlexPanelAp> result = new ArrayList<>(1);
        String hasAddToContainer = getPageCache().get("hasAddToContainer");


        FlexPanelAp headPanelAp = new FlexPanelAp();
        headPanelAp.setKey("headAp");

        List<BankLoginInfo> bankLoginInfos = super.getBankLoginInfoList(getBankVersion());
        if (CollectionUtil.isEmpty(bankLoginInfos)) {
            return result;
        }
        Map<String, List<BankLoginInfo>> map = new HashMap<>(16);
        bankLoginInfos.stream().forEach(info -> {
            String type = info.getType() == null ? "default" : info.getType();
            List<BankLoginInfo> bankLoginInfoList = map.get(type);
            if (bankLoginInfoList == null) {
                bankLoginInfoList = new ArrayList<>(1);
                map.put(type, bankLoginInfoList);
            }
            bankLoginInfoList.add(info);
        });
        Container container = getView().getControl("conentpanel");
        List<String> typeSortList = ConfigTypeMapUtil.sort(map);
        for (String type : typeSortList) {

            FlexPanelAp flex = createFlexPanelAp(type);
            addFieldsetPanelApItems(flex, map.get(type));

            if (hasAddToContainer == null) {
                container.addControls(Collections.singletonList(flex.createControl()));
            }
            result.add(flex);
        }

        return result;
    }

	/**
	 * Subscribes the main toolbar to item clicks and each upload button to clicks; the button keys
	 * come from getAttachmentPanelKey, which caches them in the page cache on first use. Controls
	 * that are not found are skipped.
	 */
	@Override
    public void registerListener(EventObject e) {
		super.registerListener(e);
	    Toolbar toolbar = getView().getControl("tbmain");
	    if(toolbar != null){
	        toolbar.addItemClickListener(this);
	    }
	    List<String> attachmentPanelKeys = getAttachmentPanelKey();
	    attachmentPanelKeys.stream().forEach(key -> {
	        Button button = getView().getControl(key);
	        if (button != null) {
	            button.addClickListener(this);
	        }
	    });

	}

    /**
     * Validates the save operation. Any failure cancels it, shows a tip and sets updOrAdd_cancel
     * to TRUE so itemClick skips writing. Checks, in order: the number is not already taken, the
     * ip is not a full URL while connection presets exist for the group, and for an exclusive
     * record a business type and master are chosen, no bank account is bound, and every master
     * exists, is not exclusive itself and is not held for this business type by another exclusive
     * record. Passing sets config_type to "1" for exclusive, "0" otherwise.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if(kd.bos.dataentity.utils.StringUtils.equals("save", formOperate.getOperateKey())) {
            if(isAddBankLoginRepeat()){
                getView().showTipNotification(ResManager.loadKDString("\u5f53\u524d\u524d\u7f6e\u673a\u7f16\u53f7\u5df2\u7ecf\u5b58\u5728\uff0c\u8bf7\u5173\u95ed\u6b64\u9875\u9762\u91cd\u65b0\u6dfb\u52a0\u3002", "BankLoginFormPlugin_7",
                        "ebg-aqap-formplugin", new Object[0]));
                args.setCancel(true);
                getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                return;
            }
            try {
                // An unset ip throws a NullPointerException that the empty catch absorbs, so the
                // URL check is then skipped instead of blocking the save.
                String ip = (String) getModel().getDataEntity().get("ip.number");
                // Only addresses containing "http" or "HTTP" are refused, and only when connection
                // presets exist for this bank version group.
                if(ip.contains("http") || ip.contains("HTTP")) {
                    ConnectionsInfoRepository connectionsInfoRepository = SpringContextUtil.getBean(ConnectionsInfoRepository.class);
                    if(connectionsInfoRepository.exitsByGroupNumber(getBankVersion())) {
                        getView().showTipNotification(ResManager.loadKDString("\u670d\u52a1\u7f51\u5173\u5730\u5740\u914d\u7f6e\u4e0d\u89c4\u8303\uff0c\u8bf7\u68c0\u67e5\u3002\u4f8b\u5982\uff1a\u94f6\u884c\u670d\u52a1\u5730\u5740\u4e3ahttps://abc.com.cn/api/,\u5219\u670d\u52a1\u7f51\u5173\u5730\u5740\u4e3aabc.com.cn\uff0c\u7aef\u53e3\u53f7\u4e3a443\uff0c\u901a\u8baf\u534f\u8bae\u4e3aHTTPS\uff0cURI\u8def\u5f84\u4e3a/api\u3002", "BankLoginFormPlugin_35", "ebg-aqap-formplugin", new Object[0]));
                        args.setCancel(true);
                        getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                        return;
                    }
                }
            } catch (Exception ex) {

            }
            if("true".equals(super.getExclusive())){
                String business_type = (String) getModel().getValue("business_type");
                if(StringUtil.isNullOrEmpty(business_type)){
                    getView().showTipNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u4e13\u5c5e\u524d\u7f6e\u673a\u4e1a\u52a1\u7c7b\u578b\u3002", "BankLoginFormPlugin_8",
                            "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                    return;
                }

                String master_number = (String) getModel().getValue("master_number");
                if(StringUtil.isNullOrEmpty(master_number)){
                    getView().showTipNotification(ResManager.loadKDString("\u8bf7\u9009\u62e9\u6240\u5c5e\u4e3b\u524d\u7f6e\u673a\u7f16\u53f7\u3002", "BankLoginFormPlugin_9",
                            "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                    return;
                }
                String bankLoginID = (String) getModel().getValue("number");
                if(ebcBankAcntRepository.exitsAcntByBankLogin(bankLoginID)){
                    getView().showTipNotification((ResManager.loadKDString("\u5f53\u524d\u524d\u7f6e\u673a\u5173\u8054\u4e86\u94f6\u884c\u8d26\u6237\uff0c\u65e0\u6cd5\u542f\u7528\u4e3a\u4e13\u5c5e\u524d\u7f6e\u673a\uff0c\u8bf7\u5148\u5220\u9664\u6216\u8005\u79fb\u4ea4\u76f8\u5173\u8d26\u6237\u81f3\u5176\u4ed6\u4e3b\u524d\u7f6e\u673a\u3002", "BankLoginFormPlugin_0",
                            "ebg-aqap-formplugin", new Object[0])));
                    args.setCancel(true);
                    getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                    return;
                }
                // master_number may hold several comma-separated numbers; empty pieces are
                // skipped, so "A,,B" checks only A and B.
                String[] masters = master_number.split(",");
                for (String master : masters) {
                    if (StringUtils.isNotEmpty(master)){
                        DynamicObject bankLogin = ebcBankLoginRepository.getBankLoginByBankLoginID(master);
                        if (bankLogin == null) {
                            args.setCancel(true);
                            getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                            getView().showTipNotification(String.format(ResManager.loadKDString("\u5f53\u524d\u6240\u9009\u4e3b\u524d\u7f6e\u673a%s\u4e0d\u5b58\u5728\uff0c\u8bf7\u67e5\u770b\u662f\u5426\u5df2\u88ab\u5220\u9664\u3002", "BankLoginFormPlugin_24",
                                    "ebg-aqap-formplugin", new Object[0]), master));
                            return;
                        }

                        // config_type "1" marks an exclusive record, the same value this method
                        // sets below, and an exclusive record cannot serve as a master.
                        if("1".equals(bankLogin.getString("config_type"))){
                            args.setCancel(true);
                            getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                            getView().showTipNotification(ResManager.loadKDString("\u5f53\u524d\u6240\u9009\u4e3b\u524d\u7f6e\u673a\u5df2\u6539\u4e3a\u4e13\u5c5e\u524d\u7f6e\u673a\uff0c\u8bf7\u9009\u62e9\u5176\u4ed6\u4e3b\u524d\u7f6e\u673a\u3002", "BankLoginFormPlugin_12",
                                    "ebg-aqap-formplugin", new Object[0]));
                            return;
                        }

                        DynamicObject dynamicObject = bankLoginRelRepository.findByConfigTypeAndMasterNumber(business_type, master);
                        // A relation held by this same number is allowed, so re-saving an existing
                        // exclusive record passes.
                        if(dynamicObject != null && !bankLoginID.equals(dynamicObject.getString("exclusive_number"))){
                            String exclusive_number = dynamicObject.getString("exclusive_number");
                            getView().showTipNotification(String.format(ResManager.loadKDString("\u5f53\u524d%s", "BankLoginFormPlugin_25",
                                    "ebg-aqap-formplugin", new Object[0]), business_type) + String
                                    .format(ResManager.loadKDString("\u4e1a\u52a1\u7c7b\u578b\u6240\u9009\u4e3b\u524d\u7f6e\u673a%s\u3002", "BankLoginFormPlugin_26",
                                            "ebg-aqap-formplugin", new Object[0]), master) + String.format(ResManager.loadKDString("\u88ab\u4e13\u5c5e\u524d\u7f6e\u673a%s\u3002", "BankLoginFormPlugin_27",
                                    "ebg-aqap-formplugin", new Object[0]), exclusive_number) + String
                                    .format(ResManager.loadKDString("\u6240\u5173\u8054\uff0c\u65e0\u6cd5\u542f\u7528\u4e3a\u4e13\u5c5e\u524d\u7f6e\u673a\uff0c\u8bf7\u5148\u5230%s\u7684\u524d\u7f6e\u673a\u914d\u7f6e\u9875[\u6240\u5c5e\u4e3b\u524d\u7f6e\u673a\u7f16\u53f7]\u9009\u62e9\u5176\u4ed6\u4e3b\u524d\u7f6e\u673a\uff0c\u53d6\u6d88\u5173\u8054\u5173\u7cfb\u3002", "BankLoginFormPlugin_23",
                                            "ebg-aqap-formplugin", new Object[0]), exclusive_number));
                            args.setCancel(true);
                            getModel().putContextVariable("updOrAdd_cancel", Boolean.TRUE);
                            return;
                        }
                    }
                }
                getModel().setValue("config_type", "1");
            }else {
                getModel().setValue("config_type", "0");
            }
        }
        // Every path reaching this point, including operations other than save, clears the cancel
        // flag.
        getModel().putContextVariable("updOrAdd_cancel", Boolean.FALSE);
    }

	@Override
	public IFormView getView() {
		return super.getView();
	}

    /**
     * Checks required upload and address items before a bar_save click proceeds. Missing required
     * uploads are collected and reported in one tip, skipping uploads whose "hidd_<configId>" page
     * cache entry is "true"; a missing required ip or front_proxy_ip cancels at once with its own
     * tip. Nullable items and other required input types are not checked here.
     */
    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        if (StringUtils.equals("bar_save", evt.getItemKey())) {
            IDataModel model = getModel();
            List<BankLoginInfo> checkNullDisableInfoList = new ArrayList<>(1);
            // The version is read from the record's group number, the aqap_bank object
            // afterCreateNewData stores in group.
            String bankVersion = (String) model.getDataEntity().get("group.number");
            List<BankLoginInfo> bankLoginInfos = super.getBankLoginInfoList(bankVersion);
            boolean isCheckNullable = true;
            for (BankLoginInfo info : bankLoginInfos) {
                String key = info.getBankConfigId();
                if (info.isNullable()) {
                    continue;
                }


                if (ConfigInputType.UPLOAD.getInputType().equalsIgnoreCase(info.getInputType())) {
                    String value = (String) model.getValue(key);
                    // A missing or unparsable hidden flag counts as visible, since
                    // Boolean.parseBoolean yields true only for "true", ignoring case.
                    String isHiddStr = getView().getPageCache().get("hidd_" + info.getBankConfigId());
                    boolean isHidd = false;
                    if(StringUtils.isNotEmpty(isHiddStr)){
                        isHidd = Boolean.parseBoolean(isHiddStr);
                    }
                    if (StringUtils.isEmpty(value) && !isHidd) {
                        isCheckNullable = false;
                        checkNullDisableInfoList.add(info);
                    }
                    continue;

                }



                if (!info.isNullable() && ("ip".equalsIgnoreCase(key) || "front_proxy_ip".equalsIgnoreCase(key))) {
                    DynamicObject dynamicObject = (DynamicObject) model.getValue(key);
                    if (dynamicObject == null) {
                        String name = '\u201c' + info.getMlBankConfigName().getDescription() + '\u201d';
                        String showTip = String.format(ResManager.loadKDString("\u8bf7\u6309\u8981\u6c42\u586b\u5199%1$s\u3002", "BankLoginFormPlugin_33",
                                "ebg-aqap-formplugin", new Object[0]), name);
                        getView().showTipNotification(showTip);
                        evt.setCancel(true);
                        return;
                    }
                }
            }
            if (!isCheckNullable) {
                StringBuilder sb = new StringBuilder();
                for (BankLoginInfo info : checkNullDisableInfoList) {
                    // Each name is followed by a full-width comma, the last one included, and the
                    // whole string fills the single placeholder of the tip.
                    sb.append(info.getMlBankConfigName().getDescription()).append('\uff0c');
                }
                String msg = sb.toString();
                getView().showTipNotification(
                        String.format(ResManager.loadKDString("%s\u4e0d\u5141\u8bb8\u4e3a\u7a7a\u3002", "BankLoginFormPlugin_34", "ebg-aqap-formplugin", new Object[0]), msg));
                evt.setCancel(true);
            }

        }
    }
    /**
     * Handles three toolbar actions. bar_save, unless beforeDoOperation flagged a cancel, turns
     * every item into an aqap_bank_login_config row and rewrites them in one new transaction
     * together with relation and certificate data. test_telnet validates address and port fields
     * and runs TestConnect. get_connections_info opens the connection preset list whose choice
     * closedCallBack copies back. bar_save is matched on the item key, the other two on the
     * operation key.
     */
    @Override
	public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);

		IDataModel model = getModel();
		String bankLogin = (String) model.getValue("number");
		String bankVersion = (String) model.getDataEntity().get("group.number");
		// "ebg" is the config type every row is saved with and the type afterLoadData filters on,
		// so both must change together.
		String configType = "ebg";

		String customID = RequestContext.get().getTenantId();
        List<DynamicObject> dynamicObjectSaveList = new ArrayList<>(16);
        List<OpLogAppInfo> operateLogList = new ArrayList<>(16);
		if (StringUtils.equals("bar_save", evt.getItemKey())
		    && (!(Boolean) (getModel().getContextVariable("updOrAdd_cancel")))) {
			List<BankLoginInfo> bankLoginInfos = super.getBankLoginInfoList(bankVersion);
			for (BankLoginInfo info : bankLoginInfos) {
				String key = info.getBankConfigId();
				String value = "";

				// Values become strings for storage: dates with the same patterns afterLoadData
				// parses, ip and front_proxy_ip as the number of the selected white list entry
				// (empty when none), and everything else as the raw field value.
				if (!"ip".equalsIgnoreCase(key) && !"front_proxy_ip".equalsIgnoreCase(key)) {
                    if(ConfigInputType.DATE.getInputType().equals(info.getInputType())){
                        Date date = (Date) model.getValue(info.getBankConfigId());
                        value = DateUtil.formatDate(date, "yyyy-MM-dd");
                    }else if(ConfigInputType.DATE8.getInputType().equals(info.getInputType())){
                        Date date = (Date) model.getValue(info.getBankConfigId());
                        value = DateUtil.formatDate(date, "yyyyMMdd");
                    }else {
                        value = (String) model.getValue(key);
                    }
                }
				else {
					DynamicObject dynamicObject = (DynamicObject) model.getValue(key);
					if (dynamicObject != null) {
						value = dynamicObject.getString("number");
					}
				}
				// Trimming keeps surrounding spaces out of the stored value and out of the mask
				// comparison below.
				value = value != null ? value.trim() : value;
				String pwdCacheKey = getPwdCacheKey(info.getBankConfigId());
				// Password handling applies only when the page cache holds a password entry. The
				// unchanged mask "******" is swapped for the cached stored value, so an untouched
				// password is saved as it was; any other non-empty input is AES-encrypted before
				// saving.
				if (ConfigInputType.PASSWORD.getInputType().equalsIgnoreCase(info.getInputType()) && getView().getPageCache().get(pwdCacheKey) != null) {
					if ("******".equalsIgnoreCase(value)) {
						value = getView().getPageCache().get(pwdCacheKey);
					}
					else {
						if (StringUtils.isNotEmpty(value)) { // 加密
							value = AESUtil.encrypt(value);
						}
					}
				}
                String name = FieldUtil.getName(info.getMlBankConfigName(), info.getBankConfigName());

                // The row is marked read-only only when the number is empty.
                dynamicObjectSaveList.add(
					getDataEntity(info.getBankConfigId(), name, info.isNullable(), bankLogin.isEmpty(), bankLogin,
							bankVersion, value, customID, configType, info.getInputType()));

				// Log entries are built inside this loop, before the transaction deletes the old
				// rows, because operateLog compares each new value against the value currently
				// stored.
				operateLogList.add(operateLog(name, info.getBankConfigId(), value, bankVersion, bankLogin));
			}

            // The delete and the inserts share this new transaction, so a marked rollback undoes
            // the whole rewrite together.
            TXHandle txHandle = TX.requiresNew();
            try{
                String statusName = ((BaseShowParameter) getView().getFormShowParameter()).getStatus().name();
                // In edit mode the existing rows for this number and config type are deleted
                // first, so the save below writes a complete fresh set instead of updating row by
                // row.
                if ("EDIT".equalsIgnoreCase(statusName)) {
                    deleteBankLogin(bankLogin, configType);
                }

                if ("true".equals(super.getExclusive())){
                    savebankLoginRel(bankLogin);
                }

                // save turns any failure into false instead of throwing. A failed save rolls the
                // transaction back, so the delete above is undone, and skips the operation logs.
                boolean result = save(dynamicObjectSaveList.toArray(new DynamicObject[dynamicObjectSaveList.size()]));
                if (!result) {
                    txHandle.markRollback();
                }

                // Pending certificates are those whose JSON closedCallBack left under
                // "<configId>content"; an upload config already present in cerMap is updated,
                // otherwise a new certificate is added. Upload configs without pending JSON are
                // left untouched.
                Map<String, DynamicObject> cerMap = getCerDataMap();
                List<BankLoginInfo> bankLoginUploadConfigs = infoService.getBankLoginUploadConfig(bankVersion);
                bankLoginUploadConfigs.stream().forEach(uploadInfo -> {
                    String uploadConfigId = uploadInfo.getBankConfigId();
                    if ("upload".equals(uploadInfo.getInputType())) {
                        String uploadValue = (String) model.getValue(uploadConfigId);
                        if (cerMap.get(uploadConfigId) != null) {
                            if (getPageCache().get(uploadConfigId + "content") != null) {
                                updateCer(cerMap.get(uploadConfigId), uploadInfo, bankVersion, bankLogin, customID,
                                        JSONObject.parseObject(getPageCache().get(uploadConfigId + "content"), CertInfo.class), uploadValue);
                            }
                        } else {
                            if (getPageCache().get(uploadConfigId + "content") != null) {
                                addCer(uploadInfo, bankVersion, bankLogin, customID,
                                        JSONObject.parseObject(getPageCache().get(uploadConfigId + "content"), CertInfo.class), uploadValue);
                            }
                        }
                    }
                });

                // Logs are recorded only after a successful row save, and only entries with a
                // non-empty biz app id are passed on.
                if (result) {
                    for (OpLogAppInfo opLogAppInfo : operateLogList) {
                        if (StringUtils.isNotEmpty(opLogAppInfo.getBizAppID())) {
                            OperationLogUtil.recordInvoke(opLogAppInfo);
                        }
                    }
                }
            } catch(Throwable ex){
                // Any throwable marks the rollback, goes to the monitor log with its message, and
                // is rethrown wrapped as a service exception so the save failure reaches the
                // caller.
                txHandle.markRollback();
                ebgLogger.monitorInfo(String.format(ResManager
                        .loadKDString("\u524d\u7f6e\u673a\u914d\u7f6e\u6570\u636e\u5e93\u4fdd\u5b58\u5f02\u5e38\uff1a%s\u3002", "BankLoginFormPlugin_28", "ebg-aqap-formplugin",
                                new Object[0]), ex.getMessage()));
                throw EBExceiptionUtil
                        .serviceException(ResManager.loadKDString("\u6570\u636e\u5e93\u4fdd\u5b58\u5f02\u5e38\u3002", "BankLoginFormPlugin_17", "ebg-aqap-formplugin", new Object[0]), ex);
            } finally {
                txHandle.close();
            }


		} else if (StringUtils.equals("test_telnet", evt.getOperationKey())) {
            HashMap<String, Integer> portMap = new HashMap<>(4);
            HashMap<String, String> ipMap = new HashMap<>(2);

            // Numbers containing "EBG_SIM" report success without any network check.
            if(bankLogin.contains("EBG_SIM")){
                getView().showSuccessNotification(String.format(ResManager
                        .loadKDString("%s\u6d4b\u8bd5\u8fde\u63a5\u6210\u529f\u3002", "BankLoginFormPlugin_31", "ebg-aqap-formplugin", new Object[0]),
                        bankLogin));
                return;
            }

            // Fields are read in a fixed order: ip, business port and signing port, then proxy ip
            // and proxy port. A stopped result means a tip was already shown, so the method just
            // returns; NOT_EXIST neither stops nor adds anything, so fields absent for this bank
            // version are skipped.
            Result<String> checkIP = checkIP("ip", "number", ResManager.loadKDString("IP\u5730\u5740", "BankLoginFormPlugin_36", "ebg-aqap-formplugin", new Object[0]), false);
            if (checkIP.isStopped()) {
                return;
            }
            String ip = checkIP.data;
            Result<Integer> bizPort = checkPort("exchangePort", ResManager.loadKDString("\u4e1a\u52a1\u7aef\u53e3\u53f7", "BankLoginFormPlugin_37", "ebg-aqap-formplugin", new Object[0]), false);
            if (bizPort.isStopped()) {
                return;
            }
            Integer port = bizPort.data;

            Result<Integer> checkPort = checkPort("signPort", ResManager.loadKDString("\u7b7e\u540d\u7aef\u53e3\u53f7", "BankLoginFormPlugin_38", "ebg-aqap-formplugin", new Object[0]), true);
            if (checkPort.isStopped()) {
                return;
            }
            // Only a read value is forwarded; a signing port that is empty or absent is not sent
            // at all.
            if(checkPort.state == State.HAS_VALUE) {
                portMap.put("signPort", checkPort.data);
            }

            checkIP = checkIP("front_proxy_ip", "number", ResManager.loadKDString("\u91d1\u8776\u4ee3\u7406\u670d\u52a1IP\u5730\u5740", "BankLoginFormPlugin_40", "ebg-aqap-formplugin", new Object[0]), true);
            if (checkIP.isStopped()) {
                return;
            }
            if(checkIP.state == State.HAS_VALUE){
                ipMap.put("front_proxy_ip", checkIP.data);
            }

            checkPort = checkPort("frontProxy_Port", ResManager.loadKDString("\u91d1\u8776\u4ee3\u7406\u670d\u52a1\u7aef\u53e3\u53f7", "BankLoginFormPlugin_39", "ebg-aqap-formplugin", new Object[0]), true);
            if(checkPort.isStopped()){
                return;
            }
            if(checkPort.state == State.HAS_VALUE){
                portMap.put("frontProxy_Port", checkPort.data);
            }

            // checkIP and checkPort now hold the proxy results, and both proxy fields must be set
            // together: an address without a port, or a port without an address, stops the test
            // with a tip naming the missing field. A field that does not exist counts as neither,
            // so no pairing tip fires for it.
            if(checkIP.state == State.HAS_VALUE && checkPort.state == State.NO_VALUE) {
                getView().showTipNotification(String.format(ResManager.loadKDString("\u8bf7\u5148\u914d\u7f6e%s\u3002", "BankLoginFormPlugin_41", "ebg-aqap-formplugin", new Object[0]),
                        ResManager.loadKDString("\u91d1\u8776\u4ee3\u7406\u670d\u52a1\u7aef\u53e3\u53f7", "BankLoginFormPlugin_39", "ebg-aqap-formplugin", new Object[0])));
                return;
            }else if(checkIP.state == State.NO_VALUE && checkPort.state == State.HAS_VALUE) {
                getView().showTipNotification(String.format(ResManager.loadKDString("\u8bf7\u5148\u914d\u7f6e%s\u3002", "BankLoginFormPlugin_41", "ebg-aqap-formplugin", new Object[0]),
                        ResManager.loadKDString("\u91d1\u8776\u4ee3\u7406\u670d\u52a1IP\u5730\u5740", "BankLoginFormPlugin_40", "ebg-aqap-formplugin", new Object[0])));
                return;
            }

            // checkExist reports HAS_VALUE even when the field is empty, and gives null data when
            // the field does not exist. Either way a null protocol falls back to port 80 below.
            String protocol = (String) checkExist("exchangeProtocol").data;

            // Without a business port field, the port is taken from the address itself. An
            // explicit port wins; otherwise the URI scheme, or the protocol field when there is no
            // scheme, decides: none or http gives 80, anything else 443. A bare host such as
            // "host1" parses with no scheme and no host, so with no protocol it keeps "host1" and
            // uses port 80.
            if (port == null) {
                try {

                    URI uri = new URI(ip);
                    port = uri.getPort();
                    if (port == -1) {
                        String scheme = uri.getScheme();
                        if (scheme == null) {
                            scheme = protocol;
                        }
                        if (scheme == null || "http".equalsIgnoreCase(scheme)) {
                            port = 80;
                        }
                        else {
                            port = 443;
                        }
                    }
                    // When the address is a full URL its host replaces it, so TestConnect receives
                    // host and port separately.
                    if (uri.getHost() != null) {
                        ip = uri.getHost();
                    }

                } catch (Exception e) {
                    // A URI that fails to parse, including a null address from a missing ip field,
                    // is logged and reported as a failed link check.
                    ebgLogger.error(ResManager.loadKDString("\u57df\u540d\u89e3\u6790\u5931\u8d25\u3002", "",
                            "ebg-aqap-formplugin", new Object[0]), e);
                    getView().showTipNotification(MultiLang.getCheckLinkErrorTip(bankLogin));
                    return;
                }
            }



            // TestConnect receives the tenant, number, address, business port and the optional
            // maps; signPort and frontProxy_Port are in portMap and front_proxy_ip in ipMap only
            // when they had values. On failure the response's own error message is shown.
            TestConnect testConnect = TestConnect.getInstance();
            Response response = testConnect.test(customID, bankLogin, ip, port, portMap, ipMap);
            if(response.isSuccess()) {
                getView().showSuccessNotification(String
                        .format(ResManager.loadKDString("%s\u6d4b\u8bd5\u8fde\u63a5\u6210\u529f\u3002", "BankLoginListPlugin_14", "ebg-aqap-formplugin", new Object[0]),
                                bankLogin));
            }
            else {
                String responseErrMsg = response.getErrMsg();
                getView().showErrorNotification(responseErrMsg);
            }


		} else if (StringUtils.equals("get_connections_info", evt.getOperationKey())) {
	        // The group id goes both into the list filter and into the list form's custom params.
	        Map<String, Object> customParams = new HashMap<>(16);
	        customParams.put("groupId", getModel().getDataEntity().get("group.id"));
            ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("aqap_connections_info", false, 0, true);
            StyleCss style = new StyleCss();
            style.setWidth("1000");
            style.setHeight("600");
            listShowParameter.getOpenStyle().setInlineStyleCss(style);
            // The filter keeps the list to presets of this record's bank version group.
            listShowParameter.setListFilterParameter(new ListFilterParameter(Collections.singletonList(QFilter.of("group="+getModel().getDataEntity().get("group.id"))), "type"));
            listShowParameter.setCustomParams(customParams);
            listShowParameter.setCaption(ResManager.loadKDString("\u94f6\u884c\u8fde\u63a5\u914d\u7f6e\u5f15\u5165", "BankLoginFormPlugin_51", "ebg-aqap-formplugin", new Object[0]));
            // The callback id "test" is not checked in closedCallBack, which tells this case apart
            // by its ListSelectedRowCollection return type instead.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, "test"));
            getView().showForm(listShowParameter);
        }

	}

	/**
	 * Builds one unsaved aqap_bank_login_config row; itemClick passes the record number as
	 * bankLogin and sets isReadOnly from whether that number is empty. input_type is stored so
	 * afterLoadData can pick the date pattern when reading the value back.
	 */
	public DynamicObject getDataEntity(String bankConfigId, String bankConfigName, boolean isNullable,
			boolean isReadOnly, String bankLogin, String bankVersion, String value, String customID, String configType, String inputType) {
		DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_bank_login_config");
		dataEntity.set("number", bankLogin);
		dataEntity.set("bank_config_id", bankConfigId);
		dataEntity.set("name", bankConfigName);
		dataEntity.set("bank_version_id", bankVersion);
		dataEntity.set("bank_config_value", value);
		dataEntity.set("nullable", isNullable);
		dataEntity.set("readonly", isReadOnly);
		dataEntity.set("custom_id", customID);
		dataEntity.set("config_type", configType);
        dataEntity.set("input_type", inputType);
		return dataEntity;
	}

	/**
	 * 保存
	 */
	public boolean save(DynamicObject[] dataEntities) {
		try {
			SaveServiceHelper.save(dataEntities);
            return true;
		} catch (Throwable t) {
            return false;
        }
	}

	/**
	 * Builds the operation log entry for one item. The stored value is looked up by number and
	 * config id, and both stored and new values pass through getBankLoginConfigSourceName, so they
	 * are compared and logged in the same converted form. A value that differs, ignoring case,
	 * yields an update entry with version, name, old and new value; no stored row yields an add
	 * entry; an unchanged value returns the blank OpLogAppInfo created first.
	 */
	private OpLogAppInfo operateLog(String name, String key, String newValue, String bankVersionId, String bankLoginId) {
		OpLogAppInfo appLogInfo = new OpLogAppInfo();
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("\u4fdd\u5b58", "BusinessPropertyFormPlugin_12", "ebg-aqap-formplugin");
        QFilter filter = QFilter.of("number=?", new Object[] {bankLoginId});
        filter.and(new QFilter("bank_config_id", "=", key));
        DynamicObject object = QueryCacheUtil.getSingleDynamicObject("aqap_bank_login_config",
            "bank_config_value", filter.toArray());
		newValue = infoService.getBankLoginConfigSourceName(bankVersionId, key, newValue);
		if (object != null) {
			String value = object.getString("bank_config_value");
			value = infoService.getBankLoginConfigSourceName(bankVersionId, key, value);
			if (!StringUtils.equalsIgnoreCase(newValue, value)) {
				MultiLangEnumBridge descBridge = new MultiLangEnumBridge("%1$s\u66f4\u65b0\u914d\u7f6e\u9879\uff0c%2$s\uff1a[%3$s] -> [%4$s]\u3002",
						"BankLoginFormPlugin_2", "ebg-aqap-formplugin");
				appLogInfo = OperationLogUtil.getOpLogAppInfo("aqap", getView().getEntityId(), "save",
						opNameBridge, descBridge, new String[] {bankVersionId, name, value, newValue});
			}
		} else {
			MultiLangEnumBridge descBridge = new MultiLangEnumBridge("%1$s\u65b0\u589e\u914d\u7f6e\u9879\uff0c%2$s\uff1a[%3$s]\u3002", "BankLoginFormPlugin_1",
					"ebg-aqap-formplugin");
			appLogInfo = OperationLogUtil.getOpLogAppInfo("aqap", getView().getEntityId(), "save",
					opNameBridge, descBridge, new String[] {bankVersionId, name, newValue});
		}
		return appLogInfo;
	}

  /**
   * Opens the upload page when the clicked control is one of the upload buttons, passing the
   * button's name from getUploadNameMap, this plugin as the receiver and the record's group number
   * as version. The chosen certificate comes back through closedCallBack.
   */
  @Override
  public void beforeClick(BeforeClickEvent evt) {
    super.beforeClick(evt);
    Control source = (Control)evt.getSource();

    String bankVersion = (String) getModel().getDataEntity().get("group.number");

    List<String> attachmentPanelKeys = getAttachmentPanelKey();
    if (CollectionUtil.isNotEmpty(attachmentPanelKeys)) {
        for(String uploadKey : attachmentPanelKeys) {
            if (StringUtils.equals(source.getKey(), uploadKey)) {
                ControlUtil.showUploadPage(getUploadNameMap(uploadKey), uploadKey, true, this, getView(), bankVersion);
            }
        }
    }
  }

	/**
	 * Receives two kinds of return data. A ListSelectedRowCollection comes from the connection
	 * preset list and copies each selected row's address, ports, URIs and protocol into the
	 * matching fields, later rows overwriting earlier ones. Any other value is treated as
	 * certificate JSON from the upload page: the action id minus btn_ gives the field key, so
	 * "btn_cert" gives "cert", the JSON is cached under "certcontent" for itemClick to save, and
	 * the field shows the file name.
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent e) {
		super.closedCallBack(e);
        if(e.getReturnData() != null) {
            if(e.getReturnData() instanceof ListSelectedRowCollection) {
                ListSelectedRowCollection selectCollections = (ListSelectedRowCollection) e.getReturnData();
                for (ListSelectedRow row : selectCollections) {
                    ConnectionsInfoRepository connectionsInfoRepository = SpringContextUtil.getBean(ConnectionsInfoRepository.class);
                    DynamicObject data = connectionsInfoRepository.getById((Long)row.getPrimaryKeyValue());
                    if(data != null) {
                        setConnectionsParamValue("ip", data.getString("ip"));
                        setConnectionsParamValue("exchangePort", data.getInt("port"));
                        setConnectionsParamValue("exchangeUri", data.getString("uri"));
                        setConnectionsParamValue("exchangeProtocol", data.getString("protocol"));
                        setConnectionsParamValue("filePort", data.getString("file_port"));
                        setConnectionsParamValue("fileurl", data.getString("file_ip"));
                        setConnectionsParamValue("file_uri", data.getString("file_uri"));
                    } else {
                        getView().showTipNotification(
                                ResManager.loadKDString("\u94f6\u884c\u8fde\u63a5\u914d\u7f6e\u5f15\u5165\u5931\u8d25\uff0c\u83b7\u53d6\u6570\u636e\u5f02\u5e38", "BankLoginPlugin_50", "ebg-aqap-formplugin",
                                        new Object[0]));
                    }
                }
            } else {
                CertInfo certInfo = JSONObject.parseObject((String)e.getReturnData(), CertInfo.class);
                String fieldKey = e.getActionId();
                fieldKey = fieldKey.replaceFirst(BTN_PREFIX, "");
                getPageCache().put(fieldKey+"content", JSONObject.toJSONString(certInfo));
                getModel().setValue(fieldKey, certInfo.getFileName());
            }
        }
	}

    /**
     * Writes one imported setting. The key is lower-cased to match the lower-cased dynamic field
     * keys from onGetControl, so "exchangePort" sets "exchangeport". ip is stored as its white
     * list id and cleared when the value is blank. A field missing for this bank version throws;
     * the failure goes to the monitor log and the remaining settings still apply.
     */
    private void setConnectionsParamValue(String key, Object value) {
        try {
            key = key.toLowerCase(Locale.ENGLISH);
            if("ip".equalsIgnoreCase(key)) {
                Long id = saveIPConfigAsDefault((String) value);
                if(id > 0){
                    getModel().setValue(key, id);
                }else {
                    getModel().setValue(key, null);
                }
            } else {
                getModel().setValue(key, value);
            }
        }catch (Exception e){
            ebgLogger.monitorInfo(String.format(
                    ResManager.loadKDString("\u5f00\u53d1\u94f6\u884c\u8fde\u63a5\u914d\u7f6e\u5f15\u5165\uff0c%s\u53c2\u6570\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6b64\u5b57\u6bb5\u662f\u5426\u5b58\u5728", "BankLoginPlugin_51",
                            "ebg-aqap-formplugin", new Object[0]), key));
        }
    }

    /**
     * Returns the upload button keys, "btn_" plus each upload item's config id, caching them
     * comma-joined in the page cache; items "cert" and "key" give "btn_cert,btn_key". Later calls
     * split the cached string into a fixed-size list, and a cached empty string returns an empty
     * list without rereading the items.
     */
    List<String> getAttachmentPanelKey() {
        if (getPageCache().get(ATTACHMENTPANELKEY) != null) {
            String keys = getPageCache().get(ATTACHMENTPANELKEY);
            return StringUtil.isNil(keys) ? new ArrayList<>(1) : Arrays.asList(keys.split(","));
        }
        List<String> result = new ArrayList<>(1);

        List<BankLoginInfo> infos = super.getBankLoginInfoList(getBankVersion());
        String keysStr = "";
        if (CollectionUtil.isNotEmpty(infos)) {
            List<BankLoginInfo> fileUploadConfigItemInfoList = infos.stream()
                .filter(info -> "upload".equals(info.getInputType())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                for (BankLoginInfo info : fileUploadConfigItemInfoList) {
                    keysStr += BTN_PREFIX + info.getBankConfigId() + ",";
                    result.add(BTN_PREFIX + info.getBankConfigId());
                }
                // The trailing comma is dropped only when at least one key was appended, so an
                // empty result stays an empty string.
                keysStr = keysStr.substring(0, keysStr.length() - 1);
            }
        }
        getPageCache().put(ATTACHMENTPANELKEY, keysStr);
        return result;
    }

    /**
     * Prefix that separates an upload button key from its field key; onGetControl, both key caches
     * and closedCallBack add or strip this same text.
     */
    private static String BTN_PREFIX = "btn_";

    /**
     * Returns the upload page name for a button key. The first call builds "btn_<configId>-<name>"
     * pairs for all upload items, comma-joined, for example "btn_cert-Certificate,btn_key-Key",
     * caches that string and lets ControlUtil.getUploadName pick the entry for key; later calls
     * reuse the cached string.
     */
    String getUploadNameMap(String key) {
        if (getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY) != null) {
            String keys = getPageCache().get(UPLOAD_FILED_NAME_MAP_KEY);
            return ControlUtil.getUploadName(keys, key);
        }
        List<BankLoginInfo> infos = super.getBankLoginInfoList(getBankVersion());
        String keysStr = "";
        if (CollectionUtil.isNotEmpty(infos)) {
            List<BankLoginInfo> fileUploadConfigItemInfoList = infos.stream()
                .filter(info -> "upload".equals(info.getInputType())).collect(Collectors.toList());
            if (CollectionUtil.isNotEmpty(fileUploadConfigItemInfoList)) {
                StringBuilder sb = new StringBuilder();
                for (BankLoginInfo info : fileUploadConfigItemInfoList) {
                    String name = FieldUtil.getName(info.getMlBankConfigName(), info.getBankConfigName());
                    sb.append(BTN_PREFIX).append(info.getBankConfigId()).append('-').append(name).append(',');
                }
                keysStr = sb.toString();
                keysStr = keysStr.substring(0, keysStr.length() - 1);
            }
        }
        getPageCache().put(UPLOAD_FILED_NAME_MAP_KEY, keysStr);
        return ControlUtil.getUploadName(keysStr, key);
    }

    /**
     * Turns off the unsaved-change check and clears the changed flag, so closing the form does not
     * prompt even after edits that were never saved.
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        e.setCheckDataChange(false);
        this.getModel().setDataChanged(false);
    }

    /**
     * HAS_VALUE is the state for "a value was read"; the single-argument Result constructor always
     * sets it, even when the value is null. NOT_EXIST means the model threw KDException for the key,
     * EXIST_BUT_NO_VALUE a required field left empty, NO_VALUE an optional field left empty, ERROR
     * an unparsable or out-of-range value.
     */
    enum State {
        NOT_EXIST,
        EXIST_BUT_NO_VALUE,
        HAS_VALUE,
        ERROR,
        NO_VALUE,
    }

    /**
     * Carries a State plus the value read; data is set only by the two constructors that take it,
     * so state-only results hold null.
     */
    static class Result<T> {

        private final State state;
        private T data;

        public Result(State state) {
            this.state = state;
        }

        public Result(T data) {
            this.state = State.HAS_VALUE;
            this.data = data;
        }

        public Result(State state, T data) {
            this.state = state;
            this.data = data;
        }

        /**
         * True for the two states where a tip has already been shown and the caller must abort;
         * NOT_EXIST and NO_VALUE let the caller carry on.
         */
        public boolean isStopped() {
            return state == State.EXIST_BUT_NO_VALUE || state == State.ERROR;
        }

    }

    /**
     * @param canNoValue true：可以为空，false：不能为空
     */
    public Result<String> checkIP(String pageName, String propertyName, String cnName, boolean canNoValue) {
        // A null base data value makes getString throw NullPointerException, which is how an empty
        // field is detected; with canNoValue it becomes NO_VALUE silently, otherwise a tip is
        // shown and EXIST_BUT_NO_VALUE is returned.
        try {
            DynamicObject dynamicObject = (DynamicObject) getModel().getValue(pageName);
            return new Result<>(dynamicObject.getString(propertyName));
        } catch (KDException e) {
            return new Result<>(State.NOT_EXIST);
        } catch (NullPointerException e) {
            if(canNoValue) {
                return new Result<>(State.NO_VALUE);
            }
            getView().showTipNotification(String.format(ResManager.loadKDString("\u8bf7\u5148\u914d\u7f6e%s\u3002", "BankLoginFormPlugin_41", "ebg-aqap-formplugin", new Object[0]), cnName));
            return new Result<>(State.EXIST_BUT_NO_VALUE);
        }
    }

    /**
     * The type parameter is unchecked: the value comes back as whatever T the caller expects, and
     * a mismatch surfaces as a ClassCastException at the caller's cast.
     */
    public <T> Result<T> checkExist(String pageName) {
        try {
            return new Result<>(getModel().<T>getValue(pageName));
        } catch (KDException e) {
            return new Result<>(State.NOT_EXIST);
        }
    }

    /**
     * 端口号范围：0～65535
     */
    public Result<Integer> checkPort(String pageName, String cnName, boolean canNoValue) {
        // Blank input becomes NO_VALUE when optional, or a tip plus EXIST_BUT_NO_VALUE when
        // required. The range check is inclusive at both ends: "443" gives HAS_VALUE 443, "70000"
        // gives ERROR with a range tip, and " 443" with a space or "44a" fails parseInt and gives
        // ERROR with a format tip.
        try {
            String s = (String) getModel().getValue(pageName);
            if(StringUtils.isEmpty(s)) {
                if(canNoValue) {
                    return new Result<>(State.NO_VALUE);
                }
                getView().showTipNotification(String.format(ResManager.loadKDString("\u8bf7\u5148\u914d\u7f6e%s\u3002", "BankLoginFormPlugin_41", "ebg-aqap-formplugin", new Object[0]), cnName));
                return new Result<>(State.EXIST_BUT_NO_VALUE);
            }

            int port = Integer.parseInt(s);
            if(port < 0 || port > 65535) {
                getView().showTipNotification(String.format(ResManager.loadKDString("%s\u5e94\u8be5\u57280\u523065535\u7684\u8303\u56f4\u3002", "BankLoginFormPlugin_42", "ebg-aqap-formplugin", new Object[0]), cnName));
                return new Result<>(State.ERROR);
            }

            return new Result<>(port);
        } catch (KDException e) {
            return new Result<>(State.NOT_EXIST);
        } catch (NumberFormatException e) {
            getView().showTipNotification(String.format(ResManager.loadKDString("%s\u683c\u5f0f\u6709\u8bef\u3002", "BankLoginFormPlugin_43", "ebg-aqap-formplugin", new Object[0]), cnName));
            return new Result<>(State.ERROR);
        }
    }
}
