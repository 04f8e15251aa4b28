/*
 * Tests the early-warning form plugin against an in-memory row store that is reset for each test.
 * setUp seeds one stored phone-number property for tenant1 and binds the form, so each test starts
 * with that value shown. saveNumbers writes the field and fires beforeDoOperation for alert_save.
 * stored() then reads back the attr_value rows to check what the plugin kept.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class DetailEarlyWarningFormPluginTest {
    private static final String OBJECTID = "detail_early_warning_setting";
    private final FormView view = new FormView("aqap_detail_early_warning");
    private final DetailEarlyWarningFormPlugin plugin = new DetailEarlyWarningFormPlugin();

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        plugin.setView(view);
        // The seeded row must exist before beforeBindData runs, because binding is what copies the
        // stored value into the phone_number field that the first test checks.
        save("aqap_object_properties", "object_id", OBJECTID, "object_name", OBJECTID, "attr_key", "phone_number",
                "attr_value", "13800000000");
        plugin.beforeBindData(new EventObject(view));
    }

    /**
     * Returns the event arguments so callers can read isCancel, which is how the plugin reports a
     * rejected save.
     */
    private BeforeDoOperationEventArgs saveNumbers(String numbers) {
        view.getModel().setValue("phone_number", numbers);
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new FormOperate("alert_save"), null);
        plugin.beforeDoOperation(args);
        return args;
    }

    /**
     * Queries with a null filter, so it lists attr_value of every property row, not only this
     * object's; each test expects exactly one such row.
     */
    private List<String> stored() {
        return values(QueryServiceHelper.query("aqap_object_properties", "attr_value", null), "attr_value");
    }

    @Test
    void bindShowsTheStoredNumbersAndSaveReplacesThem() {
        assertEquals("手机短信", view.getModel().getValue("alert_type"));
        assertEquals("13800000000", view.getModel().getValue("phone_number"));

        saveNumbers("13900000000;18612345678");

        assertEquals(List.of("13900000000;18612345678"), stored());
    }

    @Test
    void aWrongNumberIsNamedByPositionAndNothingIsStored() {
        // The second of three semicolon-separated entries is too short, so the save is cancelled
        // and the error counts positions from one. The seeded value stays unchanged.
        assertTrue(saveNumbers("13900000000;1234;18612345678").isCancel());

        assertEquals(List.of("第2个手机号不正确，请录入正确的手机号。"), view.getErrorNotifications());
        assertEquals(List.of("13800000000"), stored());
    }

    @Test
    void anEmptyFieldOfATenantWithNothingStoredIsSavedUnchecked() {
        // Switching to tenant2 and rebinding leaves the field empty, since no property row belongs
        // to that tenant.
        Rows.reset("tenant2");
        plugin.beforeBindData(new EventObject(view));

        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("alert_save"), null));

        // After the reset only one row exists and it holds the empty string, with no error shown,
        // so an empty field skips the number check.
        assertEquals(List.of(""), stored());
        assertTrue(view.getErrorNotifications().isEmpty());
    }
}
