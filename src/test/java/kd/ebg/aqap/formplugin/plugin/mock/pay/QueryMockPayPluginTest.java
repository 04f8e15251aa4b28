/*
 * Tests the mock-payment list plugin's operations, each run through operate and checked through
 * the forms the list view records as shown, in order. A stored payment with batch B1 and an insert
 * time one hour back is selected for two operations. searchlog opens the log list filtered by
 * batch and time range. routelog opens the route log modally with the payment's id and entity
 * name.
 */
package kd.ebg.aqap.formplugin.plugin.mock.pay;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.ebg.aqap.formplugin.plugin.common.Rows;
import kd.ebg.egf.common.utils.datetime.DateUtil;

class QueryMockPayPluginTest {
    private final ListView view = new ListView(QueryMockPayPlugin.ENTITY_NAME);
    private final QueryMockPayPlugin plugin = new QueryMockPayPlugin();

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        plugin.setView(view);
    }

    @Test
    void operationsOpenLogRouteLogAndTestForm() {
        Date inserted = new Date(System.currentTimeMillis() - 3600_000L);
        DynamicObject payment = save("aqap_bd_mock_payment", "batch_seq", "B1", "insert_time", inserted);

        ListSelectedRow selected = new ListSelectedRow(payment.getPkValue());
        operate(plugin, "searchlog", selected);
        ListShowParameter log = (ListShowParameter) view.getShownForms().get(0);
        assertEquals("aqap_new_log", log.getBillFormId());
        assertEquals("B1", log.getCustomParam("logger_batch_no"));
        assertEquals(DateUtil.transTimeZoneSystemToUser(inserted), log.getCustomParam("trans_date_start"));
        // The end of the time range must sort after its start, which is the insert time in user
        // time.
        assertTrue(((String) log.getCustomParam("trans_date_end")).compareTo(DateUtil.transTimeZoneSystemToUser(inserted)) > 0);

        operate(plugin, "routelog", selected);
        FormShowParameter routeLog = view.getShownForms().get(1);
        assertEquals("aqap_pay_route_log", routeLog.getFormId());
        assertEquals(ShowType.Modal, routeLog.getOpenStyle().getShowType());
        assertEquals(Map.of("id", String.valueOf(payment.getPkValue()), "entityName", "aqap_bd_mock_payment"), routeLog.getCustomParams());

        // Without a selected row, routelog opens nothing, so the count stays at two.
        operate(plugin, "routelog");
        assertEquals(2, view.getShownForms().size());

        operate(plugin, "mockpay");
        FormShowParameter testForm = view.getShownForms().get(2);
        assertEquals("aqap_mock_pay_route", testForm.getFormId());
        // mockpay needs no selection and opens the test form in edit status.
        assertEquals(OperationStatus.EDIT, testForm.getStatus());
    }
}
