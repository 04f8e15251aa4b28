/*
 * Covers two plugins on the aqap_bank_area_code list. BankAreaCodeListPlugin is checked for when
 * the tblnew toolbar item is shown and for when new is refused. BankAreaCodeTreePlugin is checked
 * for which banks the filter it builds lets into the tree.
 */
package kd.ebg.aqap.formplugin.plugin.area;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.form.control.TreeView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class BankAreaCodeListPluginTest {
    private final ListView view = new ListView("aqap_bank_area_code");
    private final TreeView tree = new TreeView("treeview");

    /**
     * Each test resets Rows for tenant1 and adds the tree control before any plugin is bound to
     * the view.
     */
    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        view.addControl(tree);
    }

    @Test
    void theToolbarShowsOnlyForListedTenantsAndNewNeedsABank() {
        BankAreaCodeListPlugin plugin = new BankAreaCodeListPlugin();
        plugin.setView(view);
        // tblnew stays hidden for tenant1 and becomes visible when afterBindData runs again under
        // tenant_devfi_dev, so each bind sets visibility from the current tenant.
        plugin.afterBindData(new EventObject(view));
        assertFalse(view.getVisible("tblnew"));
        RequestContext.get().setTenantId("tenant_devfi_dev");
        plugin.afterBindData(new EventObject(view));
        assertTrue(view.getVisible("tblnew"));

        // new is cancelled both with no focused node and with the root node focused, and each time
        // gives the select-bank tip.
        assertTrue(operate(plugin, "new").isCancel());
        tree.setFocusNode(Map.of("id", "root", "text", "全部"));
        assertTrue(operate(plugin, "new").isCancel());
        assertEquals(List.of(MultiLang.getSelectBankTip(), MultiLang.getSelectBankTip()), view.getTipNotifications());
    }

    @Test
    void theBankTreeHoldsOnlyTheSupportedBanks() {
        // All three banks are enabled, so enablement alone cannot explain why OLD is left out.
        save("aqap_bank", "number", "EBG_SIM", "enable", "1");
        save("aqap_bank", "number", "ABC", "enable", "1");
        save("aqap_bank", "number", "OLD", "enable", "1");
        BankAreaCodeTreePlugin plugin = new BankAreaCodeTreePlugin();
        plugin.setView(view);
        TreeListModel treeModel = new TreeListModel();

        // buildTreeListFilter puts its filters on the tree model; running them as a query over
        // aqap_bank returns EBG_SIM and ABC, in that order, but not OLD.
        plugin.buildTreeListFilter(new BuildTreeListFilterEvent(treeModel));

        QFilter[] filters = treeModel.getTreeFilter().toArray(new QFilter[0]);
        assertEquals(List.of("EBG_SIM", "ABC"), values(QueryServiceHelper.query("aqap_bank", "number", filters), "number"));
    }
}
