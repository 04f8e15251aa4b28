/*
 * Tests the bank login list plugin by acting as its host: rows go into a store that is reset
 * before each test, the tree focus and form custom parameters are set on the view, and operations
 * are fired through Rows.operate. Each test then reads back the view's notifications, shown forms
 * and invoked operations, or queries the stored rows. Every test starts as tenant1 with one
 * enabled ABC bank that groups the logins it saves. The tree must be added to the view before the
 * plugin reads the focus, which is why setUp adds it before setView.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.row;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.Store;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class BankLoginListPluginTest {
    /**
     * Primary key given to the CBS bank row; tests that need the CBS node set the tree focus to
     * this id as a string.
     */
    private static final long CBS = 1715068818406500000L;
    private final ListView view = new ListView("aqap_bank_login");
    private final TreeView tree = new TreeView("treeview");
    private final BankLoginListPlugin plugin = new BankLoginListPlugin();
    /**
     * Enabled ABC bank saved in setUp, used as the group of every login made by login.
     */
    private DynamicObject abc;

    @BeforeEach
    void setUp() {
        // Store and tenant are reset before anything is saved, so rows from earlier tests never
        // show up here.
        Rows.reset("tenant1");
        view.addControl(tree);
        plugin.setView(view);
        abc = save("aqap_bank", "number", "ABC", "enable", "1");
    }

    /**
     * Saves a login grouped under ABC; customId decides which tenant's list sees it, and enable is
     * "1" or "0".
     */
    private DynamicObject login(String number, String enable, String customId) {
        return save("aqap_bank_login", "number", number, "group", abc, "enable", enable, "custom_id", customId);
    }

    /**
     * Saves one key and value setting, tied to a login by number and custom_id; test_telnet reads
     * the ip and port keys from these rows.
     */
    private void config(String number, String customId, String id, String value) {
        save("aqap_bank_login_config", "number", number, "custom_id", customId, "bank_config_id", id, "bank_config_value", value);
    }

    @Test
    void listsEnabledLoginsOfTheTenantNarrowedOnceToTheGivenVersion() {
        DynamicObject cbs = save("aqap_bank", "id", CBS, "number", "CBS", "enable", "1");
        login("ABC-1", "1", "tenant1");
        login("ABC-2", "0", "tenant1");
        login("ABC-3", "1", "tenant2");
        login("ABC-4", "1", "JDY001");
        save("aqap_bank_login", "number", "CBS-1", "group", cbs, "enable", "1", "custom_id", "tenant1");
        view.getFormShowParameter().setCustomParam("bankVersionId", abc.getPkValue());
        tree.setFocusNode(Map.of("id", String.valueOf(CBS), "text", "CBS"));

        // First load: the bankVersionId parameter keeps only ABC logins, drops the disabled ABC-2
        // and tenant2's ABC-3, still keeps ABC-4 whose custom_id is JDY001, and hides baritemap1.
        assertEquals(List.of("ABC-1", "ABC-4"), values(view.loadPage(plugin, 0, 20), "number"));
        assertFalse(view.getVisible("baritemap1"));
        // Second load on the same view is expected to ignore the parameter, so CBS-1 appears and
        // baritemap1 shows again; the version narrowing applies to the first load only.
        assertEquals(List.of("ABC-1", "ABC-4", "CBS-1"), values(view.loadPage(plugin, 0, 20), "number"));
        assertTrue(view.getVisible("baritemap1"));
    }

    @Test
    void newUnderTheRootOrWithNoFocusIsCancelled() {
        // With no tree focus, new and both bank tab operations are cancelled; the root node also
        // counts as no bank, so four select-bank tips are expected.
        assertTrue(operate(plugin, "new").isCancel());
        assertTrue(operate(plugin, "open_same_banktab").isCancel());
        assertTrue(operate(plugin, "open_cbs_banktab").isCancel());
        tree.setFocusNode(Map.of("id", "root", "text", "全部"));
        assertTrue(operate(plugin, "new").isCancel());
        assertEquals(Collections.nCopies(4, MultiLang.getSelectBankTip()), view.getTipNotifications());
    }

    @Test
    void logicDeleteDisablesTheLoginAndDropsItsConfigRelationsAndCertificates() {
        DynamicObject l1 = login("ABC-1", "1", "tenant1");
        config("ABC-1", "tenant1", "ip", "127.0.0.1");
        config("ABC-1", "tenant2", "ip", "127.0.0.2");
        save("aqap_bank_login_rel", "exclusive_number", "ABC-1", "master_number", "ABC-9", "config_type", "pay");
        save("aqap_bd_cert", "bank_login", "ABC-1", "custom_id", "tenant1");

        // One logic_delete of ABC-1 must set enable to 0, remove only tenant1's config rows,
        // remove the relation naming ABC-1 as exclusive login and its certificate, then refresh
        // the list once.
        assertFalse(operate(plugin, "logic_delete", row(l1)).isCancel());

        assertEquals(List.of("0"), values(QueryServiceHelper.query("aqap_bank_login", "enable", null), "enable"));
        assertEquals(List.of("tenant2"), values(QueryServiceHelper.query("aqap_bank_login_config", "custom_id", null), "custom_id"));
        assertTrue(QueryServiceHelper.query("aqap_bank_login_rel", "id", null).isEmpty());
        assertTrue(QueryServiceHelper.query("aqap_bd_cert", "id", null).isEmpty());
        assertEquals(List.of("refresh"), view.getInvokedOperations());
    }

    @Test
    void logicDeleteOfUsedMasterOrMissingLoginsIsRefusedRowByRow() {
        DynamicObject used = login("ABC-1", "1", "tenant1");
        DynamicObject master = login("ABC-2", "1", "tenant1");
        DynamicObject gone = login("ABC-3", "0", "tenant1");
        DynamicObject free = login("ABC-4", "1", "tenant1");
        save("aqap_bank_acnt", "number", "A1", "bank_login", "ABC-1");
        save("aqap_bank_login_rel", "exclusive_number", "ABC-5", "master_number", "ABC-2", "config_type", "pay");

        // ABC-1 is used by an account, ABC-2 is master of ABC-5, ABC-3 is already disabled and so
        // reported as missing, and ABC-4 is free; each refused row adds its own message and the
        // operation as a whole is cancelled.
        assertTrue(operate(plugin, "logic_delete", row(used), row(master), row(gone), row(free)).isCancel());

        assertEquals(List.of(MultiLang.getDeleteBankAcntTip("ABC-1"), "删除前置机ABC-2。失败，当前前置机被专属前置机ABC-5。"
                + "所关联，请先到ABC-5的前置机配置页【所属主前置机编号】选择其他主前置机，取消关联关系。"), view.getTipNotifications());
        assertEquals(List.of("删除前置机ABC-3失败，当前数据不存在。"), view.getErrorNotifications());
        // Only the free ABC-4 changes; ABC-1 and ABC-2 stay enabled and ABC-3 was disabled
        // already.
        assertEquals(List.of("1", "1", "0", "0"), values(QueryServiceHelper.query("aqap_bank_login", "enable", null), "enable"));
    }

    @Test
    void aFailedLogicDeleteIsRolledBack() throws Exception {
        DynamicObject l1 = login("ABC-1", "1", "tenant1");
        config("ABC-1", "tenant1", "ip", "127.0.0.1");
        // Renaming the certificate table makes the certificate step fail inside the delete, so the
        // later assertions show the login and config writes undone.
        try (Statement st = Store.connection().createStatement()) {
            st.execute("alter table t_aqap_bd_cert rename to t_cert_away");
            RuntimeException e = assertThrows(RuntimeException.class, () -> operate(plugin, "logic_delete", row(l1)));
            assertEquals("前置机删除出现异常", e.getMessage());
        } finally {
            try (Statement st = Store.connection().createStatement()) {
                st.execute("alter table t_cert_away rename to t_aqap_bd_cert");
            }
        }
        // Rolled back: the login is still enabled and its config row still exists.
        assertEquals(List.of("1"), values(QueryServiceHelper.query("aqap_bank_login", "enable", null), "enable"));
        assertEquals(1, QueryServiceHelper.query("aqap_bank_login_config", "id", null).size());
    }

    @Test
    void testTelnetConnectsToTheConfiguredAddresses() throws Exception {
        // The loopback server on an ephemeral port is the reachable address; closed comes from a
        // socket closed at once, so nothing listens on it.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            int open = server.getLocalPort();
            int closed;
            try (ServerSocket s = new ServerSocket(0)) {
                closed = s.getLocalPort();
            }
            DynamicObject url = login("ABC-1", "1", "tenant1");
            // ABC-1's ip is written as a URL with scheme and port, and together with signPort on
            // the open port it is expected to connect.
            config("ABC-1", "tenant1", "ip", "http://127.0.0.1:" + open);
            config("ABC-1", "tenant1", "signPort", String.valueOf(open));
            DynamicObject down = login("ABC-2", "1", "tenant1");
            config("ABC-2", "tenant1", "ip", "127.0.0.1");
            config("ABC-2", "tenant1", "exchangePort", String.valueOf(open));
            // ABC-2 has one open and one closed port; the single unreachable port fails the login,
            // and the error names that host and port.
            config("ABC-2", "tenant1", "frontProxy_Port", String.valueOf(closed));

            // EBG_SIM-1 is selected by number only, with pk 0 and no config rows, and is still
            // expected to report success first.
            operate(plugin, "test_telnet", new ListSelectedRow(0L, "EBG_SIM-1", null), row(url), row(down));

            assertEquals(List.of("EBG_SIM-1测试连接成功。", "ABC-1测试连接成功。"), view.getSuccessNotifications());
            assertEquals(List.of("ABC-2测试连接失败，127.0.0.1:" + closed + "无法连接。"), view.getErrorNotifications());
        }
    }

    @Test
    void testTelnetWithoutIpOrWithBadPortsIsRefused() {
        DynamicObject noIp = login("ABC-1", "1", "tenant1");
        DynamicObject badPorts = login("ABC-2", "1", "tenant1");
        config("ABC-2", "tenant1", "ip", "127.0.0.1");
        config("ABC-2", "tenant1", "exchangePort", "1");
        // exchangePort 1 raises no complaint, while 70000 is above 65535 and x is not a number, so
        // the error names only the proxy and sign ports.
        config("ABC-2", "tenant1", "signPort", "70000");
        config("ABC-2", "tenant1", "frontProxy_Port", "x");

        operate(plugin, "test_telnet", row(noIp), row(badPorts));

        // A login without an ip is refused with a tip rather than an error.
        assertEquals(List.of("测试连接失败，ABC-1未配置IP。"), view.getTipNotifications());
        assertEquals(1, view.getErrorNotifications().size());
        assertTrue(view.getErrorNotifications().get(0).endsWith("代理服务端口号、签名端口号配置有误。"));
    }

    @Test
    void bankTabsOpenForTheFocusedBank() {
        // Focus 42 is not the CBS id: the same-bank tab opens with 42, and the CBS tab is refused
        // with the CBS tip.
        tree.setFocusNode(Map.of("id", "42", "text", "ABC"));
        operate(plugin, "open_same_banktab");
        assertTrue(operate(plugin, "open_cbs_banktab").isCancel());
        tree.setFocusNode(Map.of("id", String.valueOf(CBS), "text", "CBS"));
        operate(plugin, "open_cbs_banktab");
        tree.setFocusNode(Map.of("id", "root", "text", "全部"));
        assertTrue(operate(plugin, "open_same_banktab").isCancel());
        // At the root the same-bank tab is refused, but once bankVersionId 7 is set it opens with
        // that id, passed on as the string "7".
        view.getFormShowParameter().setCustomParam("bankVersionId", 7L);
        operate(plugin, "open_same_banktab");

        // Shown forms are checked in the order they opened: ABC tab, CBS bill list, then the tab
        // opened from the parameter.
        assertEquals("42", view.getShownForms().get(0).getCustomParam("bankVersionId"));
        assertEquals("aqap_bank_cbs_word_bill", ((ListShowParameter) view.getShownForms().get(1)).getBillFormId());
        assertEquals("7", view.getShownForms().get(2).getCustomParam("bankVersionId"));
        assertEquals(List.of(MultiLang.getCBSBankTip(), MultiLang.getSelectBankTip()), view.getTipNotifications());
    }
}
