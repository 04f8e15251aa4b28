/*
 * Drives BankAcntListPlugin on an aqap_bank_acnt ListView that has a tree control, using rows
 * saved through Rows for tenant1. Before each test, bank version ABC is saved with two enabled
 * accounts, A1 and A2. The tests check which accounts a page loads for each version and which
 * operations are cancelled, and with which notifications. They also check what delete removes once
 * the operation has succeeded, and how logic_delete either disables accounts or refuses because
 * four business entities still hold rows in transit.
 */
package kd.ebg.aqap.formplugin.plugin.accno;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.row;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.Rows;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.egf.common.constant.CertType;

/**
 * setUp adds the tree control to the view before setView, so the view already holds it when the
 * plugin is bound.
 */
class BankAcntListPluginTest {
    private final ListView view = new ListView("aqap_bank_acnt");
    private final TreeView tree = new TreeView("treeview");
    private final BankAcntListPlugin plugin = new BankAcntListPlugin();
    private DynamicObject abc;
    private DynamicObject a1;
    private DynamicObject a2;

    @BeforeEach
    void setUp() {
        // Rows.reset for tenant1 runs before anything is saved; the tests then refer to the bank
        // and its accounts through abc, a1 and a2.
        Rows.reset("tenant1");
        view.addControl(tree);
        plugin.setView(view);
        abc = save("aqap_bank", "number", "ABC", "enable", "1");
        a1 = save("aqap_bank_acnt", "number", "A1", "group", abc, "enable", "1");
        a2 = save("aqap_bank_acnt", "number", "A2", "group", abc, "enable", "1");
    }

    @Test
    void listsEnabledAccountsOfEnabledVersionsAndOpensOnTheGivenVersion() {
        // EBG_SIM is enabled and has one enabled and one disabled account, while OFF is disabled
        // and has one enabled account; of these three accounts only S1 is expected to be listed.
        DynamicObject sim = save("aqap_bank", "number", "EBG_SIM", "enable", "1");
        DynamicObject off = save("aqap_bank", "number", "OFF", "enable", "0");
        save("aqap_bank_acnt", "number", "S1", "group", sim, "enable", "1");
        save("aqap_bank_acnt", "number", "S2", "group", sim, "enable", "0");
        save("aqap_bank_acnt", "number", "O1", "group", off, "enable", "1");
        String simId = String.valueOf(sim.getPkValue());
        // The bank_version_id custom param names the version the list should open on; the
        // focus-node assertion below checks that the tree moved to it.
        view.getFormShowParameter().setCustomParam("bank_version_id", simId);
        List<TreeNode> nodes = ((TreeListView) view.getTreeListView()).getRoot().getChildren();
        // Both versions are added under the root, so a node with simId exists for the plugin to
        // focus.
        nodes.add(new TreeNode("root", String.valueOf(abc.getPkValue()), "ABC"));
        nodes.add(new TreeNode("root", simId, "EBG_SIM"));

        plugin.filterContainerInit(new FilterContainerInitArgs());

        assertEquals(simId, tree.getTreeState().getFocusNode().get("id"));
        // The same loadPage call is made twice with different results. The first load after
        // filterContainerInit is limited to the chosen version; the second returns enabled
        // accounts of every enabled version, leaving out S2 (disabled account) and O1 (disabled
        // version).
        assertEquals(List.of("S1"), values(view.loadPage(plugin, 0, 20), "number"));
        assertEquals(List.of("A1", "A2", "S1"), values(view.loadPage(plugin, 0, 20), "number"));
    }

    @Test
    void viewOrModifyOfSeveralRowsAndNewUnderTheRootAreCancelled() {
        // Viewing or modifying two rows at once is cancelled, with one error each, in that order.
        assertTrue(operate(plugin, "view", row(a1), row(a2)).isCancel());
        assertTrue(operate(plugin, "modify", row(a1), row(a2)).isCancel());
        assertEquals(List.of("不支持批量查看，请重新选择数据。", "不支持批量修改，请重新选择数据。"), view.getErrorNotifications());
        // new is cancelled both with no focused node and with the root focused, and each time
        // gives the select-bank tip.
        assertTrue(operate(plugin, "new").isCancel());
        tree.setFocusNode(Map.of("id", "root", "text", "全部"));
        assertTrue(operate(plugin, "new").isCancel());
        assertEquals(List.of(MultiLang.getSelectBankTip(), MultiLang.getSelectBankTip()), view.getTipNotifications());
    }

    @Test
    void deleteRemovesTheAccountsPropertiesAndCertificates() {
        // object_name must match InfoService's business name for the plugin to treat the
        // properties rows as belonging to these accounts.
        String business = SpringContextUtil.getBean(InfoService.class).getBusinessName();
        save("aqap_object_properties", "object_id", "A1", "object_name", business);
        save("aqap_object_properties", "object_id", "A2", "object_name", business);
        save("aqap_bd_cert", "acnt_no", "A1", "type", CertType.ACNT_CER.getType());
        save("aqap_bd_cert", "acnt_no", "A2", "type", CertType.ACNT_CER.getType());

        // delete is not cancelled before the operation runs; the clean-up is expected only after
        // it.
        BeforeDoOperationEventArgs args = operate(plugin, "delete", row(a1));
        assertFalse(args.isCancel());
        // A failed OperationResult leaves both certificates in place; only the successful result
        // that follows removes A1's properties and certificate and keeps A2's.
        plugin.afterDoOperation(new AfterDoOperationEventArgs((FormOperate) args.getSource(), new OperationResult(false)));
        assertEquals(2, QueryServiceHelper.query("aqap_bd_cert", "acnt_no", null).size());
        plugin.afterDoOperation(new AfterDoOperationEventArgs((FormOperate) args.getSource(), new OperationResult(true)));

        assertEquals(List.of("A2"), values(QueryServiceHelper.query("aqap_object_properties", "object_id", null), "object_id"));
        assertEquals(List.of("A2"), values(QueryServiceHelper.query("aqap_bd_cert", "acnt_no", null), "acnt_no"));
    }

    @Test
    void logicDeleteOfAnAccountWithBusinessInTransitIsCancelled() {
        DynamicObject a3 = save("aqap_bank_acnt", "number", "A3", "group", abc, "enable", "1");
        DynamicObject a4 = save("aqap_bank_acnt", "number", "A4", "group", abc, "enable", "1");
        DynamicObject a5 = save("aqap_bank_acnt", "number", "A5", "group", abc, "enable", "1");
        // Status 11 on payment, financing and fixed/current transfer rows, and 13 on balance
        // reconciliation, are the values these tests treat as in transit; the next test uses 12
        // and 14 as done.
        save("aqap_bd_paymentinfo", "acc_no", "A1", "status_id", 11);
        save("aqap_bd_financing", "acc_no", "A2", "status", "11");
        save("bank_cafinfo", "cur_acc", "A3", "status", "11");
        save("aqap_balance_rec_detail", "acc_no", "A4", "status_id", 13);

        // Each blocked account is paired with A5, which has no business, so one blocked row
        // cancels the whole batch; the four attempts give four errors in the order A1 to A4.
        for (DynamicObject acnt : List.of(a1, a2, a3, a4)) {
            assertTrue(operate(plugin, "logic_delete", row(a5), row(acnt)).isCancel());
        }

        assertEquals(List.of("账号A1存在在途付款业务，不允许删除。", "账号A2存在在途理财业务，不允许删除。",
                "账号A3存在在途定活互转业务，不允许删除。", "账号A4存在在途余额对账业务，不允许删除。"), view.getErrorNotifications());
        // Nothing was disabled, so all five accounts still load.
        assertEquals(5, view.loadPage(plugin, 0, 20).size());
    }

    @Test
    void logicDeleteDisablesTheAccountsWhoseBusinessIsDone() {
        // With payment status 12 and balance-reconciliation status 14 counted as done, both
        // accounts may be disabled.
        save("aqap_bd_paymentinfo", "acc_no", "A1", "status_id", 12);
        save("aqap_balance_rec_detail", "acc_no", "A2", "status_id", 14);

        assertFalse(operate(plugin, "logic_delete", row(a1), row(a2)).isCancel());

        // Both accounts now have enable "0", the list is refreshed once, and the page, which shows
        // enabled accounts only, loads empty.
        assertEquals(List.of("0", "0"), values(QueryServiceHelper.query("aqap_bank_acnt", "enable", null), "enable"));
        assertEquals(List.of("refresh"), view.getInvokedOperations());
        assertTrue(view.loadPage(plugin, 0, 20).isEmpty());
    }
}
