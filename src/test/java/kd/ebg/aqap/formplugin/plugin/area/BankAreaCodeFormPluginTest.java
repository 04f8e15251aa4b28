/*
 * Runs the save operation of BankAreaCodeFormPlugin on aqap_bank_area_code forms built on bank ABC
 * with one area-keyword entry. The tests check what save fills in, how the tenant decides
 * is_from_sys, and when a keyword that already belongs to another area code cancels the save.
 */
package kd.ebg.aqap.formplugin.plugin.area;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class BankAreaCodeFormPluginTest {
    private DynamicObject abc;

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        abc = save("aqap_bank", "number", "ABC", "enable", "1");
    }

    /**
     * Sets the bank group and the area code, and puts the keyword into a new aqap_area_keyword
     * entry row; no plugin is bound yet.
     */
    private FormView form(String areaCode, String keyword) {
        FormView view = new FormView("aqap_bank_area_code");
        view.getModel().setValue("group", abc);
        view.getModel().setValue("country_area_code", areaCode);
        view.getModel().setValue("area_key_word", keyword, view.getModel().createNewEntryRow("aqap_area_keyword"));
        return view;
    }

    /**
     * A new plugin and a group BasedataEdit are attached on every call, so a form can be saved
     * through a plugin that holds no state from an earlier save.
     */
    private BeforeDoOperationEventArgs runSave(FormView view) {
        view.addControl(new BasedataEdit("group"));
        BankAreaCodeFormPlugin plugin = new BankAreaCodeFormPlugin();
        plugin.setView(view);
        return operate(plugin, "save");
    }

    @Test
    void saveFillsTheBankVersionAndMarksTheRecordsOfListedTenants() {
        // Under tenant1, save copies the group number ABC into bank_version and does not set
        // is_from_sys to "1".
        FormView other = form("110", "北京");
        assertFalse(runSave(other).isCancel());
        assertEquals("ABC", other.getModel().getDataEntity().getString("bank_version"));
        assertNotEquals("1", other.getModel().getDataEntity().getString("is_from_sys"));

        // Switching the request's tenant to tenant_devfi_dev makes the next save set is_from_sys
        // to "1".
        RequestContext.get().setTenantId("tenant_devfi_dev");
        FormView listed = form("120", "天津");
        assertFalse(runSave(listed).isCancel());
        assertEquals("1", listed.getModel().getDataEntity().getString("is_from_sys"));
    }

    @Test
    void aKeywordOfAnotherAreaCodeIsRefusedButTheSameAreaCodeSavesAgain() {
        FormView first = form("110", "北京");
        // runSave only runs the operation's checks and fill-ins; SaveServiceHelper writes the
        // first record so that a later save has something to clash with.
        runSave(first);
        SaveServiceHelper.save(new DynamicObject[]{first.getModel().getDataEntity()});

        // The same keyword under area code 120 is cancelled, with a single tip.
        FormView second = form("120", "北京");
        assertTrue(runSave(second).isCancel());
        assertEquals(List.of("录入的地区关键字在其他地区已录入，请检查。"), second.getTipNotifications());

        // Reloading the stored record by its pk and saving it again under the same area code is
        // not cancelled, so a record's own keyword does not count as a clash.
        FormView again = new FormView("aqap_bank_area_code");
        again.loadData(first.getModel().getDataEntity().getPkValue());
        assertFalse(runSave(again).isCancel());
    }
}
