/*
 * Manages the list of per-bank-version business configurations and keeps them in step with the
 * bank-version master data and the object properties. Before the list binds, status-A
 * configuration records take the bank's enable flag. Bank versions that have object properties but
 * no status-A record get a new one. Before operations, "new" allows one configuration per bank
 * version, and "delete" records which object properties belong to the selected rows so that
 * afterDoOperation can remove them once the delete succeeds. Import and export open the
 * object-property list in a new tab, filtered to the chosen bank versions.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * The ClickListener interface is declared here, but none of its callbacks is overridden in this
 * class.
 */
public class BankBusinessConfigListPlugin extends EbcAddBankListPlugin implements ClickListener {
    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    private static final String ENTITY_KEY_BANK_BUSINESS = "aqap_bank_business";
    private static final String KEY_BANK = "aqap_bank";

    /**
     * Fetched from the Spring context when the plugin is constructed. It is used only to turn a
     * bank version into the business name that object properties are stored under.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    /**
     * The object-property filters of the rows a delete operation is about to remove.
     */
    private List<QFilter[]> deletePropertiesFilters = new ArrayList<>(16);

    /**
     * Limits the list to enabled configurations, so records synced to a disabled bank disappear
     * from view.
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        e.addCustomQFilter(new QFilter("enable", "=", "1"));
    }

    /**
     * Runs on every bind, before the list shows. It first aligns the enable flags of the existing
     * records and then creates the missing ones, so that the list already reflects the current
     * banks.
     */
    @Override
    public void beforeBindData(EventObject e) {
        List<DynamicObject> updateBankBusinessList = new ArrayList<DynamicObject>(1);
        //获取所有银行版本
        Map<String, DynamicObject> allBankMap = getAllBanks();
        //获取已经配置业务参数的银行版本
        List<String> hasConfigBankVersions = getHasConfigBankVersion();

        //获取状态为A的银行业务配置，并使其启用状态跟银行版本的启用状态保持一致
        Map<String, Long> bankBusinessMap = new HashMap<>(1);
        // Only status-A records are loaded. A bank version counts as configured here only if it
        // has a status-A record, whatever records with other statuses exist.
        DynamicObject[] bankBusinessDatas = BusinessDataServiceHelper.load(ENTITY_KEY_BANK_BUSINESS,
                "group,enable", new QFilter("status", "=", 'A').toArray());
        if (bankBusinessDatas != null) {
            for (DynamicObject dynamicObject : bankBusinessDatas) {
                Long id = dynamicObject.getLong("group.id");
                String bankVersion = dynamicObject.getString("group.number");
                // Keyed by bank number (the bank version). The loop below uses this map to skip
                // versions that already have a record.
                bankBusinessMap.put(bankVersion, id);

                //保证启用状态跟银行版本保持一致
                DynamicObject bank = allBankMap.get(bankVersion);
                // Compared case-insensitively. For example, a record with enable "0" whose bank
                // now has "1" is set to "1" and queued for update. Equal values are left alone.
                if (!dynamicObject.getString("enable").equalsIgnoreCase(bank.getString("enable"))) {
                    dynamicObject.set("enable", bank.getString("enable"));
                    updateBankBusinessList.add(dynamicObject);
                }
            }
        }

        List<DynamicObject> saveList = new ArrayList<DynamicObject>(1);
        // A new record is created only when the version has object properties, has no status-A
        // record, and is found among the banks loaded by getAllBanks.
        for (String bankVersion : hasConfigBankVersions) {
            if (!bankBusinessMap.containsKey(bankVersion) && allBankMap.containsKey(bankVersion)) {
                DynamicObject bank = allBankMap.get(bankVersion);
                DynamicObject dynamicObject = BusinessDataServiceHelper
                        .newDynamicObject(ENTITY_KEY_BANK_BUSINESS, true, OperateOption.create());
                dynamicObject.set("group", bank);
                dynamicObject.set("status", 'A');
                dynamicObject.set("enable", bank.getString("enable"));
                // The record is stamped with the current request's tenant id.
                dynamicObject.set("custom_id", RequestContext.get().getTenantId());
                saveList.add(dynamicObject);
            }

        }
        // New records are saved only when there are any. The update below is called even when no
        // flag changed.
        if (!saveList.isEmpty()) {
            SaveServiceHelper.save(saveList.toArray(new DynamicObject[saveList.size()]));
        }
        SaveServiceHelper.update(updateBankBusinessList.toArray(new DynamicObject[updateBankBusinessList.size()]));
    }

    /**
     * Loads banks whose enable is "1" or "0" through the cache and re-keys them by number. A null
     * cache result gives an empty map. If two banks share a number, the one iterated last wins.
     */
    private Map<String, DynamicObject> getAllBanks() {
        QFilter filter = QFilter.of("enable=? or enable=?", "1", "0");
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper
                .loadFromCache(KEY_BANK, filter.toArray());
        if (dynamicObjectMap == null) {
            dynamicObjectMap = new HashMap<Object, DynamicObject>(1);
        }
        Map<String, DynamicObject> bankMap = new HashMap<String, DynamicObject>(16);
        for (Map.Entry<Object, DynamicObject> entry : dynamicObjectMap.entrySet()) {
            DynamicObject dynamicObject = entry.getValue();
            String bankVersionID = dynamicObject.getString("number");
            bankMap.put(bankVersionID, dynamicObject);
        }
        return bankMap;
    }

    /**
     * Reads the database directly on the "ebg" route. It returns each distinct object id in the
     * object-property table that equals the number of a bank with fenable '1'.
     */
    private List<String> getHasConfigBankVersion() {
        List<String> bankVersionList = new ArrayList<>(16);
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select distinct A.fobject_id from t_aqap_object_properties A " +
                " where A.fobject_id in (select B.fnumber from t_aqap_bank B where B.fenable='1')");
        DataSet ds = DB.queryDataSet(this.getClass().getName(), DBRoute.of("ebg"), sqlBuilder);
        if (!ds.isEmpty()) {
            Iterator<Row> itr = ds.iterator();
            while (itr.hasNext()) {
                Row row = itr.next();
                // Column 0 is fobject_id, the only selected column.
                String objectId = row.getString(0);
                bankVersionList.add(objectId);
            }
        }
        // The DataSet is closed after iteration, whether or not it was empty.
        ds.close();
        return bankVersionList;
    }

    /**
     * Handles three groups of operate keys after the parent's checks: "new", "delete", and
     * "export_data"/"import_data".
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate formOperate = (FormOperate) args.getSource();
        //新增 判断树形结构焦点，同一银行版本 不能重复添加
        if (StringUtils.equals("new", formOperate.getOperateKey())) {
            TreeView treeView = this.getView().getControl("treeview");
            // A missing focus node, or the localized "all" root node, means no concrete bank is
            // selected. In that case the tip is shown and the operation is cancelled.
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            String text = focusNode == null ? null : (String) focusNode.get("text");
            if (focusNode == null || ResManager.loadKDString("全部", "BankBusinessConfigListPlugin_0", "ebg-aqap-formplugin", new Object[0])
                    .equalsIgnoreCase(text)) {
                getView().showTipNotification(MultiLang.getSelectBankTip());
                args.setCancel(true);
                return;
            }
            // The tree node id is the bank's primary key as a string. It is parsed to a long to
            // look up the bank number. Any existing configuration with that group number cancels
            // the new operation.
            String id = (String) focusNode.get("id");

            QFilter filter = QFilter.of("id = ?", Long.parseLong(id));
            DynamicObjectCollection datas = QueryServiceHelper.query(KEY_BANK, "number", filter.toArray());
            String bankVersion = (String) datas.get(0).get("number");
            DynamicObjectCollection bankBusinessDatas = QueryServiceHelper.query(ENTITY_KEY_BANK_BUSINESS, "id",
                    new QFilter("group.number", "=", bankVersion).toArray());

            if (CollectionUtil.isNotEmpty(bankBusinessDatas)) {
                getView().showTipNotification(MultiLang.getAddNewRepeatTip());
                args.setCancel(true);
            }
        }
        if (StringUtils.equals("delete", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                // In the before-operation hook, each selected row's bank version and business name
                // are looked up while the row still exists. The matching object properties are
                // deleted in afterDoOperation, once the delete itself has succeeded.
                deletePropertiesFilters.clear();
                listSelectedRowCollection.forEach(selectedRow -> {
                    //银企业务参数配置删除后，删除对应的配置参数
                    Long bankBusinessId = (Long) selectedRow.getPrimaryKeyValue();
                    DynamicObjectCollection datas = QueryServiceHelper.query(ENTITY_KEY_BANK_BUSINESS, "group" +
                            ".number", new QFilter[]{new QFilter("id", "=", bankBusinessId)});
                    String bankVersion = (String) datas.get(0).get("group.number");
                    String businessName = infoService.getBusinessName(bankVersion);
                    // Each entry is a pair of conditions, object_id = bank version and object_name
                    // = business name. It is applied as one delete call later.
                    deletePropertiesFilters.add(new QFilter[]{new QFilter("object_id",
                            "=", bankVersion), new QFilter("object_name", "=", businessName)});
                });
            }
        }
        // Both keys open the object-property list in a new tab, filtered to a set of bank
        // versions. The operate key is passed along so the opened list can show only the matching
        // button.
        if (StringUtils.equals("export_data", formOperate.getOperateKey()) || StringUtils
                .equals("import_data", formOperate.getOperateKey())) {
            List<String> bankVersionList;

            // 导入使用所有已启用的银行版本
            if (StringUtils.equals("import_data",
                    formOperate.getOperateKey())) {
                bankVersionList = getUsedBankVersion();
            } else {
                bankVersionList = getSelectedBankVersion(args);
            }

            // With no bank versions, no form opens and a tip asks the user to enable a bank
            // version and save a configuration first.
            if (!bankVersionList.isEmpty()) {
                ListShowParameter listShowParameter = createListShowParameter(BusinessConfigListPlugin.ENTITY_NAME,
                        bankVersionList, formOperate.getOperateKey());
                getView().showForm(listShowParameter);
            } else {
                getView().showTipNotification(ResManager.loadKDString("请先启用银行版本并保存银行业务配置。" , "BankBusinessConfigListPlugin_1", "ebg-aqap-formplugin", new Object[0]));
            }
        }
    }

    /**
     * Object properties are removed only when the delete reported success. If the delete fails,
     * the stored filters are left unused until the next delete clears them.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        OperationResult operationResult = args.getOperationResult();
        if (StringUtils.equals("delete", ((FormOperate) args.getSource()).getOperateKey())
                && operationResult != null && operationResult.isSuccess()) {
            deletePropertiesFilters.forEach(filters -> DeleteServiceHelper.delete(ENTITY_KEY_OBJECT_PROPERTIES, filters));
        }
    }

    /**
     * Collects the primary keys of the selected rows as Long values and resolves them with one
     * "in" query. The returned versions follow the query result order, not the selection order.
     */
    private List<String> getSelectedBankVersion(BeforeDoOperationEventArgs args) {
        List<String> bankVersionList = new ArrayList<String>(16);

        List<Long> pkIDs = new ArrayList<Long>(16);
        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        for (ListSelectedRow row : listSelectedData) {

            Long pkId = (Long) row.getPrimaryKeyValue();
            pkIDs.add(pkId);
        }

        DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(ENTITY_KEY_BANK_BUSINESS,
                "group.number", new QFilter[]{new QFilter("id", "in", pkIDs)});
        for (DynamicObject dynamicObject : dynamicObjectCollection) {
            String bankVersion = dynamicObject.getString("group.number");
            bankVersionList.add(bankVersion);
        }
        return bankVersionList;
    }

    /**
     * Opens the list of entityName as a bill list in a new main tab, filtered to object_id in the
     * given versions. The operateKey custom parameter is read back by BusinessConfigListPlugin.
     */
    private ListShowParameter createListShowParameter(String entityName, List<String> bankVersionList,
                                                      String operateKey) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        listShowParameter.setFormId("");
        listShowParameter.setBillFormId(entityName);

        ListFilterParameter parameter = new ListFilterParameter();
        QFilter filter = new QFilter("object_id", "in", bankVersionList);
        parameter.setFilter(filter);
        listShowParameter.setListFilterParameter(parameter);

        listShowParameter.setCustomParam("operateKey", operateKey);
        return listShowParameter;
    }

    /**
     * Used for import. It loads only the number of every bank whose enable is "1" through the
     * cache, unlike export, which uses the selected rows.
     */
    private List<String> getUsedBankVersion() {
        List<String> bankVersionList = new ArrayList<String>(16);
        QFilter filter = QFilter.of("enable=?", "1");
        Map<Object, DynamicObject> maps = BusinessDataServiceHelper.loadFromCache(KEY_BANK, "number",  filter.toArray());//银行版本基础资料
        for (Map.Entry<Object, DynamicObject> entry : maps.entrySet()) {
            DynamicObject dynamicObject = entry.getValue();
            bankVersionList.add(dynamicObject.getString("number"));
        }
        return bankVersionList;
    }

}
