/*
 * Maintains the rule list for replacing statement notes. Before the list data provider is built,
 * it turns "detail_note_select_detail" object properties into aqap_detail_note_config records for
 * bank versions that do not have one yet. Each record carries one rule row per configured field
 * and a joined field_name. The same plugin shows the edit buttons only to the tenants in
 * TENANT_LIST and logs feature use for new, modify, enable and disable.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * 流水替换规则配置
 */
public class DetailNoteRuleConfigListPlugin extends EbcAddBankListPlugin {
    public static List<String> TENANT_LIST = Arrays.asList("tenant_feature_sit_fi_test", "tenant_devfi_dev");
    /**
     * Used only for the feature-monitoring call in beforeDoOperation.
     */
    EBGLogger log = EBGLogger.getInstance().getLogger(DetailNoteRuleConfigListPlugin.class);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        String tenantID = RequestContext.get().getTenantId();
        boolean isVisible = TENANT_LIST.contains(tenantID);
        // The buttons appear only for tenants in TENANT_LIST.
        this.getView().setVisible(isVisible, "tblnew", "baritemap1", "tbldel","tblnamehistory");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // If a parent plugin has already cancelled the operation, nothing is logged.
        if(args.isCancel()){
            return;
        }
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // "disable" is matched case-insensitively, while the other three keys must match exactly.
        if ("new".equals(operateKey)
                || "modify".equals(operateKey)
                || "enable".equals(operateKey)
                || "disable".equalsIgnoreCase(operateKey)) {
            log.monitorFeature("sk_2024_037_013",
                    "aqap_detail_note_config", operateKey,
                    "DetailNoteRuleConfigListPlugin");
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Filled once from every existing config record before the loop and not updated inside it.
        // Two property rows with the same object_id would therefore each create a record.
        Set<String> bankVersion = new HashSet<>();
        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query("aqap_detail_note_config", "bank_version", null);
        dynamicObjectCollection.forEach(aqap_detail_note_config -> bankVersion.add(aqap_detail_note_config.getString("bank_version")));
        // Only bank versions that have a "detail_note_select" property are passed on to the
        // detail-property query.
        DynamicObjectCollection detailNoteConfigs = getDetailNoteConfig();
        List<String> bankList = Lists.newArrayList();
        detailNoteConfigs.forEach(detailNoteConfig -> bankList.add(detailNoteConfig.getString("object_id")));
        DynamicObjectCollection detailNoteDetailConfigs = getDetailNoteDetailConfig(bankList);
        detailNoteDetailConfigs.forEach(detailNoteDetailConfig -> {
            String attr_value = detailNoteDetailConfig.getString("attr_value");
            String object_id = detailNoteDetailConfig.getString("object_id");
            // 以前已经操作过的不再重新插入
            if(!bankVersion.contains(object_id)){
                DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("aqap_detail_note_config");
                DynamicObjectCollection aqap_detail_note_rule = dynamicObject.getDynamicObjectCollection("aqap_detail_note_rule");
                DynamicObjectType dynamicObjectType = aqap_detail_note_rule.getDynamicObjectType();
                // The same generated id serves as both the primary key and masterid.
                long fid = ID.genLongId();
                dynamicObject.set("id", fid);
                dynamicObject.set("status", "C");
                dynamicObject.set("creator", RequestContext.get().getCurrUserId());
                dynamicObject.set("modifier", RequestContext.get().getCurrUserId());
                dynamicObject.set("enable", "1");
                Date insertTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
                dynamicObject.set("createtime", insertTime);
                dynamicObject.set("modifytime", insertTime);
                dynamicObject.set("masterid", fid);
                // 查询银行
                DynamicObject data = BusinessDataServiceHelper
                        .loadSingle("aqap_bank", "id, number", new QFilter[]{new QFilter("number", "=", object_id)});
                // If no bank has this number, group is left unset, but bank_version is still
                // stored.
                if(data != null){
                    dynamicObject.set("group", data.getLong("id"));
                }
                dynamicObject.set("bank_version", object_id);
                // 解析attr_value
                List<Map<String, String>> lists = Lists.newArrayList();
                if(StringUtils.isNotBlank(attr_value)){
                    // attr_value is read as a JSON list of maps with "field", "id" and "logic"
                    // keys. A blank value gives no rule rows.
                    lists = SerializationUtils.fromJsonStringToList(attr_value, Map.class);
                }
                StringBuilder fieldName = new StringBuilder();
                for (int i = 0; i < lists.size(); i++) {
                    Map<String, String> configMap = lists.get(i);
                    String field = configMap.get("field");
                    String id = configMap.get("id");
                    String logic = configMap.get("logic");
                    // The separator after each field depends on that field's own logic. For
                    // example, entries (A, and) and (B, or) build "A,B/", which the trimming below
                    // turns into "A,B".
                    String append = ",";
                    if(logic.equalsIgnoreCase("or")){
                        append = "/";
                    }
                    fieldName.append(field).append(append);
                    DynamicObject entity = new DynamicObject(dynamicObjectType);
                    entity.set("id", ID.genLongId());
                    entity.set("detail_field", fid);
                    // seq is 1-based and follows the order of the JSON list.
                    entity.set("seq", i + 1);
                    entity.set("detail_field", id);
                    entity.set("logic", logic);
                    aqap_detail_note_rule.add(i, entity);
                }
                // The trailing separator is cut off. With no entries, field_name is a single space
                // rather than empty.
                if(StringUtils.isNotBlank(fieldName.toString())){
                    dynamicObject.set("field_name", fieldName.substring(0, fieldName.length() - 1));
                } else{
                    dynamicObject.set("field_name", " ");
                }
                // 生成一个唯一编码
                String number = object_id + "_" + ID.genStringId();
                dynamicObject.set("number", number);
                // Each new record is saved on its own, inside the loop.
                SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
            }
        });
        super.beforeCreateListDataProvider(args);
    }

    /**
     * Returns the "detail_note_select_detail" properties whose object_id is in bankList. Their
     * attr_value holds the JSON rule list.
     */
    private DynamicObjectCollection getDetailNoteDetailConfig(List<String> bankList) {
        QFilter qFilter = QFilter.of("attr_key=?", "detail_note_select_detail");
        qFilter.and(new QFilter("object_id", "in", bankList));
        return QueryServiceHelper.query("aqap_object_properties", "id, attr_key, attr_value, object_id",
                qFilter.toArray());
    }


    DynamicObjectCollection getDetailNoteConfig() {
        QFilter qFilter = QFilter.of("attr_key=?",
                "detail_note_select");
        return QueryServiceHelper.query("aqap_object_properties", "id, attr_key, attr_value, object_id",
                qFilter.toArray());
    }

    /**
     * Returns banks with status "C" and enable "1", with their display and note-status fields.
     */
    DynamicObjectCollection getAvailableBankVersionDatas() {
        QFilter qFilter = QFilter.of("status=? and enable=?",
                "C", "1");
        return QueryServiceHelper.query("aqap_bank", "id, number, name, bank_name, status, enable,note_status", qFilter.toArray());

    }
}
