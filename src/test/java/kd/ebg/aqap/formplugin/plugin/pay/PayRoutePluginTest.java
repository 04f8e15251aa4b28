/*
 * Tests PayRoutePlugin by calling its events and its show_route operation directly on a form view.
 * The view holds a route tree, a bank-version picker and a bank combo. Each test starts from route
 * records saved through Rows. The results are then read back from the view and its model: tree
 * nodes, rows of the ebc_treeentryentity grid, notifications and tree expand/collapse state. The
 * showRoute helper puts the bank version and the search text on the model before the operation
 * runs.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

/**
 * JUnit makes a fresh instance for each test method, so the view, tree, picker and plugin fields
 * never carry state from one test to the next.
 */
class PayRoutePluginTest {
    private final FormView view = new FormView("aqap_pay_route");
    private final TreeView tree = new TreeView("ebc_treeviewap");
    private final BasedataEdit bankVersion = new BasedataEdit("bank_version");
    private final PayRoutePlugin plugin = new PayRoutePlugin();
    private IDataModel model;
    private DynamicObject sim;
    /**
     * Two of the three EBG_SIM records use this implementation class, and the tree and grid are
     * expected to show it as SIM_PAY.
     */
    private static final String PAY = "kd.ebg.aqap.banks.sim.pay.SimPayImpl";

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        view.addControl(tree);
        view.addControl(bankVersion);
        view.addControl(new ComboEdit("combo_bank"));
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));
        model = view.getModel();
        // EBG_SIM gets three route records: an individual one with business config pay_channel=1,
        // a plain non-individual one, and an urgent non-individual one with its own
        // implementation. The node and row indexes asserted later depend on exactly this set.
        sim = save("aqap_bank", "number", "EBG_SIM", "bank_type", "1");
        save("aqap_pay_route_rec", "bank_version", "EBG_SIM", "sub_biz_type", "pay", "individual", "true", "busconf", "pay_channel=1", "impl", PAY);
        save("aqap_pay_route_rec", "bank_version", "EBG_SIM", "sub_biz_type", "pay", "individual", "false", "impl", PAY);
        save("aqap_pay_route_rec", "bank_version", "EBG_SIM", "sub_biz_type", "pay", "individual", "false", "urgent", "true",
                "impl", "kd.ebg.aqap.banks.sim.pay.SimOverseaPayImpl");
    }

    @Test
    void showRouteBuildsTreeAndPutsMatchingRoutesIntoGrid() {
        // The two route banks are saved before beforeBindData so the combo built there can include
        // them. Only SIM is enabled, and it is the only item expected.
        save("aqap_pay_route_bank", "number", "SIM", "name", "Sim", "enable", "1");
        save("aqap_pay_route_bank", "number", "OLD", "name", "Old", "enable", "0");
        plugin.beforeBindData(new EventObject(view));
        List<ComboItem> items = ((ComboEdit) view.getControl("combo_bank")).getComboItems();
        assertEquals(List.of("SIM"), items.stream().map(ComboItem::getValue).toList());

        // No bank version has been set yet, so the operation is expected to raise just one tip
        // asking for a bank version.
        operate(plugin, "show_route");
        assertEquals(List.of("请选取银行版本。"), view.getTipNotifications());

        showRoute(sim, "SIM_PAY");
        // Nine nodes are expected, including SIM_OVERSEA_PAY even though the search names SIM_PAY.
        // So the tree is built from every record, and only the grid is filtered. The stored
        // pay_channel=1 appears through its display names.
        assertEquals(List.of("银行付款路由 =EBG_SIM", "子业务类型 =pay", "是否对私 =否", "是否对私 =是",
                        "实现类 =SIM_PAY", "是否加急 =是", "业务配置 付款渠道=柜面", "实现类 =SIM_OVERSEA_PAY", "实现类 =SIM_PAY"),
                tree.getNodes().stream().map(TreeNode::getText).toList());
        // The grid is one flat collection holding every matching route scheme in turn.
        DynamicObjectCollection grid = model.getValue("ebc_treeentryentity");
        // Only the two SIM_PAY routes reach the grid. Each starts with a heading row, at index 0
        // and index 5, whose label and value columns are null, followed by one row per route
        // level. The second route has an extra business-config row, giving six rows against five.
        assertEquals(List.of("路由方案1", "路由方案2"), List.of(grid.get(0).getString("ebc_textfield1"), grid.get(5).getString("ebc_textfield1")));
        assertEquals(Arrays.asList(null, "银行付款路由", "子业务类型", "是否对私", "实现类", null, "银行付款路由", "子业务类型", "是否对私", "业务配置", "实现类"),
                values(grid, "ebc_textfield2"));
        assertEquals(Arrays.asList(null, "EBG_SIM", "pay", "否", "SIM_PAY", null, "EBG_SIM", "pay", "是", "付款渠道=柜面", "SIM_PAY"),
                values(grid, "ebc_textfield3"));
        assertEquals(List.of("查询完成。"), view.getSuccessNotifications());

        // A blank search after a filled one is expected to empty the grid rather than keep the
        // earlier rows.
        showRoute(sim, " ");
        assertEquals(0, model.getEntryRowCount("ebc_treeentryentity"));

        // A version with no route records leaves only the root node in the tree.
        showRoute(save("aqap_bank", "number", "NO_ROUTE"), " ");
        assertEquals(List.of("root"), tree.getNodes().stream().map(TreeNode::getId).toList());
        // After all three runs, aqap_bd_pay_route is expected to hold exactly one row, for
        // NO_ROUTE, and none for EBG_SIM.
        assertEquals(List.of("NO_ROUTE"), values(QueryServiceHelper.query("aqap_bd_pay_route", "bank_version", null), "bank_version"));
    }

    @Test
    void routeTreeClicksAndBankVersionPicker() {
        showRoute(sim, "SIM_PAY");
        // Index 7 is the SIM_OVERSEA_PAY node in the node order asserted by the first test.
        String implId = tree.getNodes().get(7).getId();
        // A single click is expected to copy the implementation name into the search field and
        // expand that node. The double click below then collapses it.
        plugin.treeNodeClick(new TreeNodeEvent(tree, implId));
        assertEquals("SIM_OVERSEA_PAY", model.getValue("ebc_search_info"));
        assertEquals(List.of(implId), tree.getExpandedIds());
        plugin.treeNodeDoubleClick(new TreeNodeEvent(tree, implId));
        assertEquals(List.of(implId), tree.getCollapsedIds());

        // ABC has bank type 1 but no route record, while STATE has a route record but bank type 6.
        // The F7 filter is expected to drop both and keep only EBG_SIM, which has both.
        DynamicObject other = save("aqap_bank", "number", "ABC", "bank_type", "1");
        save("aqap_bank", "number", "STATE", "bank_type", "6");
        save("aqap_pay_route_rec", "bank_version", "STATE", "impl", PAY);
        BeforeF7SelectEvent f7 = new BeforeF7SelectEvent(bankVersion, "bank_version");
        plugin.beforeF7Select(f7);
        // The filters are run against aqap_bank so the assertion checks which banks they select,
        // not how they are built.
        List<QFilter> filters = ((ListShowParameter) f7.getFormShowParameter()).getListFilterParameter().getQFilters();
        assertEquals(List.of("EBG_SIM"), values(QueryServiceHelper.query("aqap_bank", "number", filters.toArray(new QFilter[0])), "number"));

        // Picking another version through the F7 is expected to clear both the tree and the grid.
        plugin.afterF7Select(new AfterF7SelectEvent(bankVersion,
                new ListSelectedRowCollection(new ListSelectedRow(other.getPkValue(), "ABC", "ABC"))));
        assertTrue(tree.getNodes().isEmpty());
        assertEquals(0, model.getEntryRowCount("ebc_treeentryentity"));
    }

    /**
     * Shared by both tests. The version may be any aqap_bank row, including one with no route
     * records.
     */
    private void showRoute(DynamicObject version, String search) {
        model.setValue("bank_version", version);
        model.setValue("ebc_search_info", search);
        operate(plugin, "show_route");
    }
}
