/*
 * Drives the bank account list: it limits rows to enabled accounts in enabled groups, pre-filters
 * and focuses a group passed in as the custom parameter bank_version_id, and guards the toolbar
 * operations. The page-cache key isFirstInit is shared by the list-data and filter-container
 * hooks, and the passed-in group is applied only while that key is unset. The key is set only once
 * the group filter has actually been added. The logic_delete operation disables accounts in place
 * after checkExitsBusiness finds no blocking business rows. A successful delete is followed by
 * removal of the account's object properties and account certificates.
 */
package kd.ebg.aqap.formplugin.plugin.accno;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.egf.common.constant.CertType;

public class BankAcntListPlugin extends EbcAddBankListPlugin {
    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    private static final String ENTITY_KEY_CER = "aqap_bd_cert";
    /**
     * Supplies the business name that scopes which aqap_object_properties rows are removed after a
     * delete.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);
    private EbcBankAcntRepository ebcBankAcntRepository;

    {
        // Fetched once per plugin instance; logic_delete uses it to load each selected account by
        // its number.
        ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        // The passed-in group is applied only while isFirstInit is unset; without custom params,
        // or without bank_version_id, the flag stays unset and the list loads with just the base
        // filters.
        if (getPageCache().get("isFirstInit") == null) {
            if (!CollectionUtils.isEmpty(paramMap)) {
                if (paramMap.get("bank_version_id") == null) {
                    super.beforeCreateListDataProvider(args);
                    return;
                }
                // The flag is set before the group filter is added, so later list-data builds on
                // this page, and filterContainerInit, skip the passed-in group.
                getPageCache().put("isFirstInit", "false");
                // The parameter may arrive as a number or as a string; String.valueOf followed by
                // parseLong turns both 123 and "123" into 123L, and a non-numeric value throws
                // NumberFormatException.
                long groupId = Long.parseLong(String.valueOf(paramMap.get("bank_version_id")));
                ((BillList) args.getSource()).getQueryFilterParameter().getQFilters().add(new QFilter("group", "=", groupId));
            }
        }
        super.beforeCreateListDataProvider(args);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        if (CollectionUtils.isEmpty(paramMap)) {
            return;
        }

        // Focusing happens only while isFirstInit is unset, and only among the root's direct
        // children, whose ids are compared with the raw parameter value using equals.
        if (getPageCache().get("isFirstInit") == null) {
            TreeView tree = getView().getControl("treeview");
            if (tree != null) {
                ListView listView = (ListView) tree.getView();
                TreeListView treeListView = (TreeListView) listView.getTreeListView();
                List<TreeNode> treeNodes = treeListView.getRoot().getChildren();
                if (CollectionUtils.isEmpty(treeNodes)) {
                    return;
                }
                if (paramMap.get("bank_version_id") == null) {
                    return;
                }
                for (TreeNode treeNode : treeNodes) {
                    if (paramMap.get("bank_version_id").equals(treeNode.getId())) {
                        tree.focusNode(treeNode);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Added on every filter pass: a row shows only if the account's enable is "1" and its
        // group's enable is also "1", which is why accounts disabled by logic_delete vanish on
        // refresh.
        e.getQFilters().add(new QFilter("enable", "=", "1"));
        e.getQFilters().add(new QFilter("group.enable", "=", "1"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        ListSelectedRowCollection listSelectedRowCollection = formOperate.getListSelectedData();
        // This count lets the view and modify checks reject more than one row, for example 2
        // selected rows cancels view.
        int selectedRows = listSelectedRowCollection.size();

        if (StringUtils.equals("view", formOperate.getOperateKey())) {
            // 不支持批量查看
            if (selectedRows > 1) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString("不支持批量查看，请重新选择数据。",
                                "BankAcntListPlugin_0", "ebg-aqap-formplugin",
                                new Object[0]));
                args.setCancel(true);
            }
        } else if(StringUtils.equals("new", formOperate.getOperateKey())){
            TreeView treeView = this.getView().getControl("treeview");
            // A new account needs a group, so creation is blocked while no node or the root node,
            // labelled with the localized "全部" text, is focused.
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            String bankVersionname = focusNode == null ? null : (String) focusNode.get("text");
            if (focusNode == null || ResManager.loadKDString("全部", "BankAcntListPlugin_1",
                    "ebg-aqap-formplugin", new Object[0]).equals(bankVersionname)) {
                this.getView().showTipNotification(MultiLang.getSelectBankTip());
                args.setCancel(true);
            }
        } else if (StringUtils.equals("logic_delete", formOperate.getOperateKey())) {
            // An empty selection lets logic_delete go ahead without any checks.
            ListSelectedRowCollection listSelectedRows = args.getListSelectedData();
            if (listSelectedRows == null || listSelectedRows.size() <= 0) {
                return;
            }
            // One blocked account cancels the operation for the whole selection, before any
            // account is disabled.
            if(!checkExitsBusiness(listSelectedRows)){
                args.setCancel(true);
                return;
            }
            // Each selected account is looked up by number and, if found, saved with enable 0 one
            // at a time; numbers with no account are skipped, and the operation itself is not
            // cancelled here.
            listSelectedRows.forEach(selectedRow -> {
                String acnt = selectedRow.getNumber();
                DynamicObject dynamicObject = ebcBankAcntRepository.getAcntByAccno(acnt);
                if (dynamicObject != null) {
                    dynamicObject.set("enable", 0);
                    SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                }
            });
            // The refresh reloads the list, so the enable rule in setFilter hides the accounts
            // that were just disabled.
            getView().invokeOperation("refresh");
        } else if (StringUtils.equals("modify", formOperate.getOperateKey())) {
            // 不支持批量修改
            if (selectedRows > 1) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString("不支持批量修改，请重新选择数据。",
                                "BankAcntListPlugin_2", "ebg-aqap-formplugin",
                                new Object[0]));
                args.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        OperationResult operationResult = args.getOperationResult();
        if (StringUtils.equals("delete", formOperate.getOperateKey()) && operationResult != null && operationResult.isSuccess()) {
            // Rows linked by account number (the row's getNumber) are removed here, once the
            // delete operation itself has succeeded: the account's object properties and its
            // account-type certificates.
            ListSelectedRowCollection listSelectedRows = formOperate.getListSelectedData();
            // Cleanup runs only for a non-empty selection read from the operation after it
            // succeeded.
            if (listSelectedRows == null || listSelectedRows.size() <= 0) {
                return;
            }
            listSelectedRows.forEach(selectedRow -> {
                String acnt = selectedRow.getNumber();
                // Property rows must match both the account number and the business name from
                // InfoService, so only this business's properties for the account are removed.
                QFilter[] filters = {
                        new QFilter("object_id", "=", acnt),
                        new QFilter("object_name", "=", infoService.getBusinessName())};
                DeleteServiceHelper.delete(ENTITY_KEY_OBJECT_PROPERTIES, filters);

                QFilter[] cerFilters = {
                        new QFilter("acnt_no", "=", acnt),
                        new QFilter("type", "=", CertType.ACNT_CER.getType())};
                DeleteServiceHelper.delete(ENTITY_KEY_CER, cerFilters);
            });
        }
    }

    /**
     * Checks the selected accounts in order against aqap_bd_paymentinfo, aqap_bd_financing,
     * bank_cafinfo and aqap_balance_rec_detail. It stops at the first hit, shows an error naming
     * that account and returns false. It returns true only when no entity has a matching row,
     * which includes an empty selection. Payment and reconciliation rows compare a numeric
     * status_id, the other two compare a string status, and bank_cafinfo matches the account on
     * cur_acc. Rows with status 12 or 13 (12 or 14 for reconciliation) do not block.
     */
    public boolean checkExitsBusiness(ListSelectedRowCollection listSelectedRows) {
        for (ListSelectedRow listSelectedRow : listSelectedRows) {
            String acc_no = listSelectedRow.getNumber();
            boolean flag = QueryServiceHelper.exists("aqap_bd_paymentinfo", QFilter.of("acc_no=? and status_id!=12 and status_id!=13",acc_no).toArray());
            if(flag){
                this.getView().showErrorNotification(String.format(ResManager.loadKDString("账号%s存在在途付款业务，不允许删除。", "BankAcntListPlugin_3", "ebg-aqap-formplugin", new Object[0]),acc_no));
                return false;
            }
            flag = QueryServiceHelper.exists("aqap_bd_financing", QFilter.of("acc_no=? and status!='12' and status!='13'",acc_no).toArray());
            if(flag){
                this.getView().showErrorNotification(String.format(ResManager.loadKDString("账号%s存在在途理财业务，不允许删除。", "BankAcntListPlugin_4", "ebg-aqap-formplugin", new Object[0]),acc_no));
                return false;
            }
            flag = QueryServiceHelper.exists("bank_cafinfo", QFilter.of("cur_acc=? and status!='12' and status!='13'",acc_no).toArray());
            if(flag){
                this.getView().showErrorNotification(String.format(ResManager.loadKDString("账号%s存在在途定活互转业务，不允许删除。", "BankAcntListPlugin_5", "ebg-aqap-formplugin", new Object[0]),acc_no));
                return false;
            }
            flag = QueryServiceHelper.exists("aqap_balance_rec_detail", QFilter.of("acc_no=? and status_id!=12 and status_id!=14",acc_no).toArray());
            if(flag){
                this.getView().showErrorNotification(String.format(ResManager.loadKDString("账号%s存在在途余额对账业务，不允许删除。", "BankAcntListPlugin_6", "ebg-aqap-formplugin", new Object[0]),acc_no));
                return false;
            }
        }
        return true;
    }
}
