/*
 * Tests the bank-business list plugin and two related list plugins, each wired to a stub list view
 * over rows that are reset per tenant. setUp stores two enabled bank versions, sim and abc, which
 * most tests link business rows to. Binding creates or syncs business rows, and the new operation
 * depends on the tree's focused node. Delete removes property rows only after a successful
 * operation, and export and import open the properties list filtered by version. The
 * properties-list plugin and the detail-note rule plugin are driven through loadPage,
 * afterBindData and operate.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeExportFileEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class ParamsConfigListPluginsTest {
    private final ListView view = new ListView("aqap_bank_business");
    private final BankBusinessConfigListPlugin plugin = new BankBusinessConfigListPlugin();
    private DynamicObject sim;
    private DynamicObject abc;

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        plugin.setView(view);
        sim = save("aqap_bank", "number", "EBG_SIM", "enable", "1");
        abc = save("aqap_bank", "number", "ABC", "enable", "1");
    }

    /**
     * Reads one field of every business row with status A, reaching the bank number through the
     * group reference.
     */
    private List<String> business(String field) {
        return values(QueryServiceHelper.query("aqap_bank_business", "group.number," + field,
                new QFilter("status", "=", "A").toArray()), field);
    }

    @Test
    void bindingAddsAndSyncsBusinessRowsAndTheListShowsEnabledOnes() {
        // OLD is disabled but has a business row, while EBG_SIM has a pay_channel property and no
        // row. ABC and OLD both start disabled.
        DynamicObject old = save("aqap_bank", "number", "OLD", "enable", "0");
        save("aqap_object_properties", "object_id", "EBG_SIM", "attr_key", "pay_channel");
        save("aqap_object_properties", "object_id", "OLD", "attr_key", "pay_channel");
        save("aqap_bank_business", "group", abc, "status", "A", "enable", "0");
        save("aqap_bank_business", "group", old, "status", "A", "enable", "0");

        plugin.beforeBindData(new EventObject(view));

        // Binding appends a row for EBG_SIM stamped with the tenant and syncs enable from each
        // bank, so ABC becomes 1 and OLD stays 0. The list page then shows only the enabled rows.
        assertEquals(List.of("ABC", "OLD", "EBG_SIM"), business("group.number"));
        assertEquals(List.of("1", "0", "1"), business("enable"));
        assertEquals("tenant1", business("custom_id").get(2));
        assertEquals(List.of("ABC", "EBG_SIM"), values(view.loadPage(plugin, 0, 10), "group.number"));
    }

    @Test
    void newNeedsABankWithoutBusinessRow() {
        // The tree control must be in the view for the plugin to read the focused node.
        TreeView tree = new TreeView("treeview");
        view.addControl(tree);
        save("aqap_bank_business", "group", abc, "status", "A", "enable", "1");

        // new is cancelled with no focus, with the root node id 0, and with a bank that already
        // has a business row; only sim, which has none, is allowed. The first two cancels raise
        // the select-bank tip and the third raises the repeat tip.
        assertTrue(operate(plugin, "new").isCancel());
        tree.setFocusNode(Map.of("id", "0", "text", "全部"));
        assertTrue(operate(plugin, "new").isCancel());
        tree.setFocusNode(Map.of("id", String.valueOf(abc.getPkValue()), "text", "ABC"));
        assertTrue(operate(plugin, "new").isCancel());
        tree.setFocusNode(Map.of("id", String.valueOf(sim.getPkValue()), "text", "EBG_SIM"));
        assertFalse(operate(plugin, "new").isCancel());
        assertEquals(List.of(MultiLang.getSelectBankTip(), MultiLang.getSelectBankTip(), MultiLang.getAddNewRepeatTip()),
                view.getTipNotifications());
    }

    @Test
    void deleteDropsTheVersionsBusinessProperties() {
        // Three properties are stored: two of EBG_SIM under different object names and one of ABC.
        // Only the one matching both the deleted row's version and bank_business_config must go.
        DynamicObject row = save("aqap_bank_business", "group", sim, "status", "A", "enable", "1");
        save("aqap_object_properties", "object_id", "EBG_SIM", "object_name", "bank_business_config", "attr_key", "a");
        save("aqap_object_properties", "object_id", "EBG_SIM", "object_name", "detail_early_warning_setting", "attr_key", "b");
        save("aqap_object_properties", "object_id", "ABC", "object_name", "bank_business_config", "attr_key", "c");

        // operate returns the before-operation arguments, whose source is reused so both
        // after-calls refer to the same delete.
        FormOperate delete = (FormOperate) operate(plugin, "delete", new ListSelectedRow(row.getPkValue())).getSource();
        // A failed delete leaves all three properties in place.
        plugin.afterDoOperation(new AfterDoOperationEventArgs(delete, new OperationResult(false)));
        assertEquals(3, QueryServiceHelper.query("aqap_object_properties", "attr_key", null).size());
        plugin.afterDoOperation(new AfterDoOperationEventArgs(delete, new OperationResult(true)));

        assertEquals(List.of("b", "c"), values(QueryServiceHelper.query("aqap_object_properties", "attr_key", null), "attr_key"));
    }

    @Test
    void exportAndImportOpenThePropertiesListOfTheirVersions() {
        // With no enabled version, import only shows a tip and opens nothing, so the shown-form
        // indexes below start at the export.
        sim.set("enable", "0");
        abc.set("enable", "0");
        SaveServiceHelper.update(new DynamicObject[]{sim, abc});
        operate(plugin, "import_data");
        assertEquals(List.of("请先启用银行版本并保存银行业务配置。"), view.getTipNotifications());

        sim.set("enable", "1");
        abc.set("enable", "1");
        SaveServiceHelper.update(new DynamicObject[]{sim, abc});
        DynamicObject row = save("aqap_bank_business", "group", sim, "status", "A", "enable", "1");
        // Export covers only the selected row's version, while import covers every enabled
        // version. The import list is sorted before comparing so its order does not matter.
        operate(plugin, "export_data", new ListSelectedRow(row.getPkValue()));
        operate(plugin, "import_data");

        assertEquals(List.of("EBG_SIM"), versions(0, "export_data"));
        assertEquals(List.of("ABC", "EBG_SIM"), versions(1, "import_data").stream().sorted().toList());
    }

    /**
     * Checks what every export or import list has in common, then returns the values of its
     * object_id in-filter.
     */
    private List<?> versions(int shownIndex, String operateKey) {
        ListShowParameter shown = (ListShowParameter) view.getShownForms().get(shownIndex);
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals("aqap_object_properties", shown.getBillFormId());
        assertEquals(operateKey, shown.getCustomParam("operateKey"));
        QFilter filter = shown.getListFilterParameter().getFilter();
        assertEquals("object_id in", filter.getProperty() + " " + filter.getCP());
        return new ArrayList<>((List<?>) filter.getValue());
    }

    @Test
    void thePropertiesListHidesTheOtherButtonAndNamesItsExport() {
        // Each operateKey hides the other button and leaves its own unset, so null means the
        // plugin never touched that button.
        for (String key : List.of("import_data", "export_data")) {
            ListShowParameter parameter = new ListShowParameter();
            parameter.setCustomParam("operateKey", key);
            ListView list = new ListView("aqap_object_properties", parameter);
            BusinessConfigListPlugin listPlugin = new BusinessConfigListPlugin();
            listPlugin.setView(list);
            list.loadPage(listPlugin, 0, 10);
            boolean isImport = key.equals("import_data");
            assertEquals(isImport ? Boolean.FALSE : null, list.getVisible("btn_export"));
            assertEquals(isImport ? null : Boolean.FALSE, list.getVisible("btn_import"));

            BeforeExportFileEvent export = new BeforeExportFileEvent(list);
            listPlugin.beforeExportFile(export);
            // The export file name has a fixed prefix followed by exactly 14 digits.
            assertTrue(export.getFileName().matches("引出数据_银企参数配置_\\d{14}"), export.getFileName());
        }
    }

    @Test
    void detailNoteRulesAreBuiltOnceAndItsOperationsAreMonitored() {
        // A detail_note_select property for EBG_SIM and a JSON list of three fields with and/or
        // logic are the input the rules are built from.
        save("aqap_object_properties", "object_id", "EBG_SIM", "attr_key", "detail_note_select");
        save("aqap_object_properties", "object_id", "EBG_SIM", "attr_key", "detail_note_select_detail", "attr_value",
                "[{\"field\":\"A\",\"id\":\"a\",\"logic\":\"and\"},{\"field\":\"B\",\"id\":\"b\",\"logic\":\"or\"},"
                        + "{\"field\":\"C\",\"id\":\"c\",\"logic\":\"and\"}]");
        ListView list = new ListView("aqap_detail_note_config");
        DetailNoteRuleConfigListPlugin notePlugin = new DetailNoteRuleConfigListPlugin();
        notePlugin.setView(list);

        // Loading twice must still yield one config. Each field's logic picks the separator after
        // it, comma for and and slash for or, giving A,B/C.
        list.loadPage(notePlugin, 0, 10);
        assertEquals(List.of("A,B/C"), values(list.loadPage(notePlugin, 0, 10), "field_name"));
        // The built config is linked to the EBG_SIM bank and holds one rule per JSON entry, in
        // order, taken from the ids.
        DynamicObject config = BusinessDataServiceHelper.load("aqap_detail_note_config", "id", new QFilter[0])[0];
        assertEquals(sim.getPkValue(), config.getLong("group.id"));
        assertEquals(List.of("a", "b", "c"), values(config.getDynamicObjectCollection("aqap_detail_note_rule"), "detail_field"));

        // Under tenant1 the new button is hidden; after the request tenant is switched, the
        // name-history button shows.
        notePlugin.afterBindData(new EventObject(list));
        assertFalse(list.getVisible("tblnew"));
        RequestContext.get().setTenantId("tenant_devfi_dev");
        notePlugin.afterBindData(new EventObject(list));
        assertTrue(list.getVisible("tblnamehistory"));

        // A java.util.logging handler collects the plugin logger's messages while the five
        // operations run, and is removed afterwards.
        List<String> lines = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(DetailNoteRuleConfigListPlugin.class.getName());
        logger.addHandler(handler);
        for (String key : List.of("new", "modify", "enable", "disable", "save")) {
            operate(notePlugin, key);
        }
        logger.removeHandler(handler);
        // Only four messages appear for five operations, and the fourth contains both the key
        // disable and a fixed marker string.
        assertEquals(4, lines.size());
        assertTrue(lines.get(3).contains("sk_2024_037_013") && lines.get(3).contains("disable"), lines.get(3));
    }
}
