/*
 * Builds on the bank-adding list so that only listed tenants see its maintenance buttons, and adds
 * an editbatchsize operation that opens a modal editor for a payment interface's batch limit. The
 * operation loads the single selected row and checks bank type, business type and limit in turn.
 * If all pass, it opens aqap_pay_limit_edit with the row's key, name and bank version. Closing
 * that form fires a callback that refreshes the list.
 */
package kd.ebg.aqap.formplugin.plugin.common;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.constant.BankTypeEnum;

public class EBSITListPlugin extends EbcAddBankListPlugin {


    /**
     * Tenant ids allowed to see the maintenance buttons; each is compared exactly against the
     * current request's tenant id.
     */
    public static List<String> TENANT_LIST = Arrays.asList("tenant_feature_sit_fi_test", "tenant_devfi_dev");
    private static final String PAY_BIZ_TYPE = "pay";
    private static final String CALLBACKID_MYCALLBACK = "refresh";


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        String tenantID = RequestContext.get().getTenantId();
        // 只有指定的租户才显示这些按钮，其他租户隐藏。
        boolean isVisible = TENANT_LIST.contains(tenantID);
        // Runs after the parent's binding on each afterBindData call, so the buttons are set to
        // the tenant rule again on every bind.
        this.getView().setVisible(isVisible, new String[]{"tblnew", "baritemap1", "tbldel", "tblsubmit", "tblaudit", "tbldisable", "tblnamehistory"});
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

        FormOperate formOperate = (FormOperate)args.getSource();
        if (StringUtils.equals("editbatchsize", formOperate.getOperateKey())) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            ListSelectedRowCollection listSelectedData = args.getListSelectedData();
            // With no row or more than one row selected, nothing is opened and no tip is shown.
            if (listSelectedData.size() == 1) {
                ListSelectedRow listSelectedRow = listSelectedData.get(0);
                Long value = (Long) listSelectedRow.getPrimaryKeyValue();

                QFilter filter = QFilter.of("id=?", value);

                // Loads only the fields the checks and the editor need; if no record matches the
                // id, nothing happens.
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_pay_interface", "group.number,biz_type.number,limit_num,group.bank_type", filter.toArray());
                if (dynamicObject != null) {

                    //每批最大笔数
                    int limitNum = dynamicObject.getInt("limit_num");
                    //业务类型
                    String bizType = dynamicObject.getString("biz_type.number");
                    //银行版本
                    String bankVersion = dynamicObject.getString("group.number");
                    String bankType = dynamicObject.getString("group.bank_type");
                    // bank_type is held as text, so each enum value is turned into a string before
                    // comparing, and only the guoyou and quanguo types pass. The checks run in
                    // order and the first failure shows its tip and returns, so at most one tip
                    // appears per click.
                    if (!(String.valueOf(BankTypeEnum.guoyou.getValue())).equals(bankType)
                            && !(String.valueOf(BankTypeEnum.quanguo.getValue())).equals(bankType)) {
                        this.getView().showTipNotification(ResManager.loadKDString("当前只支持修改【国有商业银行】和【全国性股份制商业银行】。", "EBSITListPlugin_3",
                                "ebg-aqap-formplugin", new Object[0]));
                        return;
                    }
                    if (!PAY_BIZ_TYPE.equals(bizType)) {
                        this.getView().showTipNotification(ResManager.loadKDString("业务类型非【付款】，不支持修改。","EBSITListPlugin_0", "ebg-aqap-formplugin", new Object[0]));
                        return;
                    }
                    // A limit of 1 or less is refused: a limit of 1 shows this tip, while 2 goes
                    // on to open the editor.
                    if (limitNum <= 1) {
                        this.getView().showTipNotification(ResManager.loadKDString("【每批最大笔数】没有大于1，不支持修改。", "EBSITListPlugin_1", "ebg-aqap-formplugin", new Object[0]));
                        return;
                    }

                    formShowParameter.setStatus(OperationStatus.EDIT);
                    // The editor receives the row's primary key as value, the row's list name as
                    // name and the bank version number as number.
                    formShowParameter.setCustomParam("value", value);
                    formShowParameter.setCustomParam("name", listSelectedRow.getName());
                    formShowParameter.setCustomParam("number", bankVersion);
                    formShowParameter.setAppId("aqap");
                    formShowParameter.setFormId("aqap_pay_limit_edit");
                    // The callback id ties this modal to closedCallBack below, which refreshes the
                    // list once the editor closes.
                    formShowParameter.setCloseCallBack(new CloseCallBack(this,CALLBACKID_MYCALLBACK));
                    this.getView().showForm(formShowParameter);
                }
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only closes tagged with this plugin's id trigger the refresh; the parent has already
        // handled the event.
        if(CALLBACKID_MYCALLBACK.equals(closedCallBackEvent.getActionId())){
            this.getView().invokeOperation("refresh");
        }
    }

}
