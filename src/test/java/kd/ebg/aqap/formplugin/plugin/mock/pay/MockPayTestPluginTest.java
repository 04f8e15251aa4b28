/*
 * Tests the mock-payment form plugin: the merge field's visibility by pay type, the account
 * picker's approved flag, the entry-row limit, and the test and exit operations. setUp adds the
 * account picker control before registerListener so the plugin can hook its F7 event, and keeps
 * the view's model. fill builds a header with account, currency and date plus two payee rows.
 * runTest then fires the test operation and its afterDoOperation, and reads the batch_seq left in
 * the model.
 */
package kd.ebg.aqap.formplugin.plugin.mock.pay;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class MockPayTestPluginTest {
    private final FormView view = new FormView(MockPayTestPlugin.ENTITY_NAME);
    private final MockPayTestPlugin plugin = new MockPayTestPlugin();
    private IDataModel model;

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        view.addControl(new BasedataEdit("account"));
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));
        model = view.getModel();
    }

    @Test
    void mergeShowsOnlyForReimAndSalary() {
        plugin.beforeBindData(new EventObject(view));
        assertFalse(view.getVisible("merge"));
        changePayType("reim");
        assertTrue(view.getVisible("merge"));
        // Switching to company hides merge and also resets it to "false", so a value chosen under
        // reim does not carry over.
        model.setValue("merge", "true");
        changePayType("company");
        assertFalse(view.getVisible("merge"));
        assertEquals("false", model.getValue("merge"));
        // The picker is pre-set to show approved records so the assertion proves the plugin turns
        // that off.
        BeforeF7SelectEvent picker = new BeforeF7SelectEvent(view.getControl("account"), "account");
        ((ListShowParameter) picker.getFormShowParameter()).setShowApproved(true);
        plugin.beforeF7Select(picker);
        assertFalse(((ListShowParameter) picker.getFormShowParameter()).isShowApproved());
    }

    @Test
    void newEntryStopsAtHundredRows() {
        // 100 rows fill the entry; the next newentry is cancelled with a single tip.
        for (int i = 0; i < 100; i++) {
            model.createNewEntryRow("paymentinfo");
        }
        assertTrue(operate(plugin, "newentry").isCancel());
        assertEquals(1, view.getTipNotifications().size());
    }

    @Test
    void testSubmitsOnePaymentPerRowAndExitCloses() {
        fill("tenant1", "salary");
        String batch = runTest();
        // One payment is stored per entry row, keyed P0 and P1 from fill. The first row carries
        // the shared batch number, the header account and currency, its own amount, the salary
        // sub-type and use, and payee bank details copied from the bank record.
        assertEquals(List.of("\u63d0\u4ea4\u6d4b\u8bd5\u4ed8\u6b3e\u5b8c\u6210\u3002"), view.getSuccessNotifications());
        String fields = "batch_seq,acc_no,currency,amount,sub_biz_type,use_cn,income_acc_name,income_bank_name,income_cnaps_code";
        DynamicObjectCollection payments = QueryServiceHelper.query("aqap_bd_mock_payment", "income_acc_no," + fields, null);
        assertEquals(List.of("P0", "P1"), values(payments, "income_acc_no"));
        assertEquals(List.of(batch, "A1", "CNY", "12.5", "pay_for_salary", "\u5de5\u8d44", "Payee", "Sim Bank Branch", "102100000001"),
                Stream.of(fields.split(",")).map(payments.get(0)::getString).toList());

        // Exit closes the view directly without asking for confirmation.
        plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate("exit"), new OperationResult(true)));
        assertTrue(view.isClosed());
        assertTrue(view.getConfirms().isEmpty());
    }

    @Test
    void unknownAccountShowsErrorAndStoresNothing() {
        // The account belongs to tenant2 while the context is tenant1, so the lookup of A1 fails.
        // The error names the account number and no payment is stored.
        fill("tenant2", "company");
        runTest();
        assertEquals(List.of("银行账号A1不存在。"), view.getErrorNotifications());
        assertTrue(QueryServiceHelper.query("aqap_bd_mock_payment", "id", null).isEmpty());
    }

    /**
     * Setting the value alone does not reach the plugin, so the change event is fired by hand.
     */
    private void changePayType(String payType) {
        model.setValue("pay_type", payType);
        plugin.propertyChanged(new PropertyChangedArgs("pay_type"));
    }

    private void fill(String accountTenant, String payType) {
        model.setValue("pay_type", payType);
        // save returns the stored record, which is then set as the base-data value.
        model.setValue("account", save("aqap_bank_acnt", "number", "A1", "custom_id", accountTenant));
        model.setValue("currency", save("aqap_currency", "number", "CNY"));
        model.setValue("book_date", new Date());
        DynamicObject bank = save("aqap_bebank", "name", "Sim Bank Branch", "address", "Road 1", "union_number", "102100000001");
        // createNewEntryRow returns the new row index, which both names the payee account (P0, P1)
        // and addresses the row's fields.
        for (String amount : new String[]{"12.5", "3"}) {
            int row = model.createNewEntryRow("paymentinfo");
            model.setValue("income_accno", "P" + row, row);
            model.setValue("income_name", "Payee", row);
            model.setValue("amount", new BigDecimal(amount), row);
            model.setValue("bank", bank, row);
        }
    }

    /**
     * Runs the before and after phases of the test operation, then returns batch_seq from the
     * model so callers can match it against stored payments.
     */
    private String runTest() {
        operate(plugin, "test");
        plugin.afterDoOperation(new AfterDoOperationEventArgs(new FormOperate("test"), new OperationResult(true)));
        return model.getValue("batch_seq");
    }
}
