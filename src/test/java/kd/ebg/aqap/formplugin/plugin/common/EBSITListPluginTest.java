/*
 * Tests the pay interface list plugin. afterBindData shows the tblaudit toolbar item only for a
 * listed tenant. editbatchsize opens a modal limit editor only for a pay interface of a large bank
 * whose limit is above one. Refusals become tips in the order the rows are tried, and closing the
 * editor with the refresh action refreshes the list.
 */
package kd.ebg.aqap.formplugin.plugin.common;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.mvc.list.ListView;

class EBSITListPluginTest {
    private final ListView view = new ListView("aqap_pay_interface");
    private final EBSITListPlugin plugin = new EBSITListPlugin();

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        plugin.setView(view);
    }

    @Test
    void toolbarForListedTenantsAndBatchSizeEditorOnlyForPayInterfacesOfBigBanks() {
        plugin.afterBindData(new EventObject(view));
        assertFalse(view.getVisible("tblaudit"));
        // Switching the tenant on the shared request context makes the second bind show tblaudit.
        RequestContext.get().setTenantId("tenant_feature_sit_fi_test");
        plugin.afterBindData(new EventObject(view));
        assertTrue(view.getVisible("tblaudit"));

        DynamicObject big = save("aqap_bank", "number", "ABC", "bank_type", "1");
        DynamicObject small = save("aqap_bank", "number", "TOWN", "bank_type", "6");
        DynamicObject pay = save("aqap_biz_type", "number", "pay");
        DynamicObject detail = save("aqap_biz_type", "number", "detail");
        // Each row fails one rule in turn (bank_type 6, the detail business type, a limit of 1),
        // and only the last row passes.
        Object[][] interfaces = {{small, pay, 50}, {big, detail, 50}, {big, pay, 1}, {big, pay, 50}};
        DynamicObject row = null;
        for (Object[] i : interfaces) {
            row = save("aqap_pay_interface", "group", i[0], "biz_type", i[1], "limit_num", i[2]);
            // The selection carries number ABC_PAY and name ABC pay; the editor later gets the
            // bank number ABC, not the selected number.
            operate(plugin, "editbatchsize", new ListSelectedRow(row.getPkValue(), "ABC_PAY", "ABC pay"));
        }

        assertEquals(List.of("当前只支持修改【国有商业银行】和【全国性股份制商业银行】。", "业务类型非【付款】，不支持修改。",
                "【每批最大笔数】没有大于1，不支持修改。"), view.getTipNotifications());
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals(1, view.getShownForms().size());
        assertEquals("aqap_pay_limit_edit", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(OperationStatus.EDIT, shown.getStatus());
        assertEquals("ABC pay", shown.getCustomParam("name"));
        assertEquals("ABC", shown.getCustomParam("number"));
        // row holds the last, passing interface when the loop ends, so its pk is the value passed
        // to the editor.
        assertEquals(row.getPkValue(), shown.getCustomParam("value"));
        assertEquals("refresh", shown.getCloseCallBack().getActionId());

        plugin.closedCallBack(new ClosedCallBackEvent(view, "refresh", null));
        assertEquals(List.of("refresh"), view.getInvokedOperations());
    }
}
