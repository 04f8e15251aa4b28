/*
 * Handles three toolbar operations on the mock payment list. searchlog and routelog both read
 * batch_seq and insert_time from the first selected row. searchlog then opens the log list in a
 * new tab, filtered by that batch number and by a time window from insertion to now. routelog
 * opens the pay route log form as a modal and passes it the row id and this entity name. mockpay
 * needs no selection and opens the mock pay test form in edit status.
 */
package kd.ebg.aqap.formplugin.plugin.mock.pay;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.formplugin.plugin.log.PayRouteLogPlugin;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;

public class QueryMockPayPlugin extends AbstractListPlugin {

    public static String ENTITY_NAME = "aqap_bd_mock_payment";

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        ListSelectedRowCollection listSelectedData = args.getListSelectedData();
        if(StringUtils.equals("searchlog", formOperate.getOperateKey()) ||
        StringUtils.equals("routelog", formOperate.getOperateKey())) {
            // Without a selection both log operations do nothing; when several rows are selected,
            // only the first is used.
            if (listSelectedData != null && !listSelectedData.isEmpty()) {
                String selField = "batch_seq, bank_batch_seq, insert_time";
                String selNumber = listSelectedData.get(0).getPrimaryKeyValue() + "";
                // The primary key is turned into text and parsed back to a long to match the
                // numeric id column; a key that is not numeric would throw NumberFormatException.
                QFilter qFilter = QFilter.of("id = ?", new Object[]{Long.parseLong(selNumber)});
                DynamicObject payment = BusinessDataServiceHelper.loadSingleFromCache(ENTITY_NAME, selField, qFilter.toArray());
                String batch_seq_id = payment.getString("batch_seq");
                Date insertTime = payment.getDate("insert_time");
                // Both ends of the window go through the same system-to-user time zone conversion,
                // so the start and end are expressed alike.
                String startDate = DateUtil.transTimeZoneSystemToUser(insertTime);
                String endDate = DateUtil.transTimeZoneSystemToUser(new Date());
                if(StringUtils.equals("searchlog", formOperate.getOperateKey())) {
                    ListShowParameter showParameter = new ListShowParameter();
                    showParameter.setBillFormId("aqap_new_log");
                    showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    Map<String, Object> params = Maps.newHashMapWithExpectedSize(1);
                    params.put("logger_batch_no", batch_seq_id);
                    params.put("trans_date_start", startDate);
                    params.put("trans_date_end", endDate);
                    showParameter.setCustomParams(params);
                    this.getView().showForm(showParameter);
                }
                else if(StringUtils.equals("routelog", formOperate.getOperateKey())) {
                    FormShowParameter showParameter = new FormShowParameter();
                    showParameter.getOpenStyle().setShowType(ShowType.Modal);
                    showParameter.setFormId(PayRouteLogPlugin.ENTITY_NAME);
                    Map<String, Object> params = new HashMap<>(16);
                    // The route log form gets the selected id as text together with this list's
                    // entity name.
                    params.put("id", selNumber);
                    params.put("entityName", ENTITY_NAME);
                    showParameter.setCustomParams(params);
                    this.getView().showForm(showParameter);
                }
            }
        }
        else if(StringUtils.equals("mockpay", formOperate.getOperateKey())) {
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setFormId(MockPayTestPlugin.ENTITY_NAME);
            // Form status and bill status are both set to EDIT, and no primary key is passed, so
            // the test form opens editable.
            showParameter.setStatus(OperationStatus.EDIT);
            showParameter.setBillStatus(BillOperationStatus.EDIT);
            this.getView().showForm(showParameter);
        }
    }


}
