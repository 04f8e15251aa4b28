/*
 * Exercises BankLoginFormPlugin on an aqap_bank_login form for bank ABC under tenant1, opening it
 * through the same event sequence the host uses for a new or a stored login. Logins, their
 * aqap_bank_login_config rows, relations and certificates are saved directly. The tests then read
 * back config rows, aqap_bd_cert rows, aqap_bank_login_rel rows, operation logs and the view's
 * notifications. They cover the dynamic fields and panels, defaults and masked passwords on load,
 * the exclusive/master choice, saving and the checks that stop it, the telnet connection test,
 * choosing a connection preset, and certificate upload.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.operate;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.DateEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.Rows;

class BankLoginFormPluginTest {
    /**
     * Close-callback payload of the certificate upload page: the file name and Base64 content,
     * which later appear as sign_cert and in aqap_bd_cert.
     */
    private static final String CERT = "{\"fileName\":\"new.cer\",\"content\":\"Q0VS\"}";
    private final BankLoginFormPlugin plugin = new BankLoginFormPlugin();
    private DynamicObject abc;
    private FormView view;

    @BeforeEach
    void setUp() {
        // ABC gets both a zh_CN and an en name and a type, because new logins take their name and
        // type from the bank; the new-login test expects the zh_CN name followed by a sequence
        // number.
        Rows.reset("tenant1");
        LocaleString name = new LocaleString();
        name.setLocaleValue_zh_CN("农行");
        name.setLocaleValue_en("ABC");
        abc = save("aqap_bank", "number", "ABC", "enable", "1", "name", name, "type", new LocaleString("直联"));
    }

    /**
     * Saves an enabled ABC login of tenant1 with the given number and config_type; only logins
     * saved with "0" are offered as masters in the exclusive test.
     */
    private DynamicObject login(String number, String configType) {
        return save("aqap_bank_login", "number", number, "group", abc, "enable", "1", "custom_id", "tenant1", "config_type", configType);
    }

    /**
     * Saves one stored setting of a login. bank_config_id names the form field and
     * bank_config_value holds its value; input_type changes how the form shows the value, so
     * "password" values are masked and "date" values are turned into a Date.
     */
    private void config(String number, String id, String value, String inputType) {
        save("aqap_bank_login_config", "number", number, "custom_id", "tenant1", "config_type", "ebg",
                "bank_config_id", id, "bank_config_value", value, "input_type", inputType);
    }

    /** Opens the form as the host does: a new login of ABC, or the stored login pk in EDIT status. */
    private IDataModel open(Object pk) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setCustomParam("bankVersionId", abc.getPkValue());
        parameter.setPkId(pk);
        parameter.setStatus(pk == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        view = new FormView("aqap_bank_login", parameter);
        // conentpanel and the master_number combo must exist before setView, because the
        // assertions read back the panels and combo items the plugin puts into them.
        view.addControl(new Container("conentpanel"));
        view.addControl(new ComboEdit("master_number"));
        view.addControl(new Toolbar("tbmain"));
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));
        // The plugin can extend the entity type in getEntityType (the new-login test finds
        // cert_expire_date on it), and the view is given that type before data is created or
        // loaded, so the data carries the added properties.
        GetEntityTypeEventArgs args = new GetEntityTypeEventArgs(EntityMetadataCache.getDataEntityType("aqap_bank_login"));
        plugin.getEntityType(args);
        view.setEntityType(args.getNewEntityType());
        // New data goes through createNewData and afterCreateNewData, and stored data through
        // loadData and afterLoadData; beforeBindData follows in both cases.
        if (pk == null) {
            plugin.createNewData(new BizDataEventArgs());
            plugin.afterCreateNewData(new EventObject(view));
        } else {
            view.loadData(pk);
            plugin.afterLoadData(new EventObject(view));
        }
        plugin.beforeBindData(new EventObject(view));
        return view.getModel();
    }

    private Control control(String key) {
        // Controls for fields the plugin adds are asked for through onGetControl, and whatever the
        // plugin puts into the args is returned.
        OnGetControlArgs args = new OnGetControlArgs(key);
        plugin.onGetControl(args);
        return args.getControl();
    }

    private void itemClick(String itemKey, String operationKey) {
        plugin.itemClick(new ItemClickEvent(view, itemKey, operationKey));
    }

    /** save operation, then the bar_save click; false when a check stopped it. */
    private boolean barSave() {
        // The save operation runs first. beforeItemClick and itemClick for bar_save follow only if
        // it was not cancelled, so a check in either step stops anything being written.
        if (operate(plugin, "save").isCancel()) {
            return false;
        }
        BeforeItemClickEvent before = new BeforeItemClickEvent(view, "bar_save", "save");
        plugin.beforeItemClick(before);
        if (before.isCancel()) {
            return false;
        }
        itemClick("bar_save", "save");
        return true;
    }

    private String stored(String configId) {
        // Returns the first stored value of a config id across all config rows, or null when none
        // has that id.
        return QueryServiceHelper.query("aqap_bank_login_config", "bank_config_id, bank_config_value", null).stream()
                .filter(r -> configId.equals(r.getString("bank_config_id"))).map(r -> r.getString("bank_config_value")).findFirst().orElse(null);
    }

    @Test
    void newLoginGetsItsFieldsPanelsAndDefaults() {
        // With ABC-1 already saved, the new login is expected to take the next number, ABC-2, with
        // the same suffix on its zh_CN name.
        login("ABC-1", "0");
        DynamicObject data = open(null).getDataEntity();

        assertTrue(data.getDataEntityType().hasProperty("cert_expire_date"));
        List<Control> items = ((Container) view.getControl("conentpanel")).getItems();
        // The default panel comes first and the certificate panel second.
        assertEquals(List.of("panel_default", "panel_cert"), List.of(items.get(0).getKey(), items.get(1).getKey()));
        // Fields added through the entity type resolve to typed controls: a button, a combo, a
        // base-data edit and a date edit.
        assertInstanceOf(Button.class, control("btn_sign_cert"));
        assertInstanceOf(ComboEdit.class, control("exchangeprotocol"));
        assertInstanceOf(BasedataEdit.class, control("ip"));
        assertInstanceOf(DateEdit.class, control("cert_expire_date"));
        assertEquals("ABC-2", data.getString("number"));
        assertEquals("农行2", data.get("name.zh_CN"));
        assertEquals("直联", data.get("type.zh_CN"));
        assertEquals("ABC", data.get("group.number"));
        assertEquals("tenant1", data.getString("custom_id"));
        assertEquals("127.0.0.1", data.get("ip.number"));
        assertEquals("9000", data.getString("exchangePort"));
    }

    @Test
    void savedLoginShowsThisTenantsValuesMaskedPasswordAndDefaults() {
        DynamicObject l1 = login("ABC-1", "0");
        config("ABC-1", "ip", "10.0.0.1", "text");
        config("ABC-1", "exchangePort", "9100", "text");
        config("ABC-1", "cert_password", "ENC", "password");
        config("ABC-1", "cert_expire_date", "2027-01-31", "date");

        IDataModel model = open(l1.getPkValue());

        // Stored values override the defaults. The password field shows six asterisks while the
        // stored value is kept in the page cache under getPwdCacheKey, and the date string becomes
        // a Date of that day.
        assertEquals("10.0.0.1", model.getDataEntity().get("ip.number"));
        assertEquals("9100", model.getValue("exchangePort"));
        assertEquals("******", model.getValue("cert_password"));
        assertEquals("ENC", view.getPageCache().get(plugin.getPwdCacheKey("cert_password")));
        assertEquals(java.sql.Date.valueOf("2027-01-31").getTime(), model.<Date>getValue("cert_expire_date").getTime());
        // exchangeProtocol has no stored row, so it takes http, and the page cache records
        // hidd_sign_cert as "false".
        assertEquals("http", model.getValue("exchangeProtocol"));
        assertEquals("false", view.getPageCache().get("hidd_sign_cert"));
    }

    @Test
    void exclusiveSetsThePayTypeAndOffersMastersUnlessTheLoginIsInUse() {
        login("ABC-1", "0");
        login("ABC-3", "1");
        IDataModel model = open(login("ABC-2", "0").getPkValue());

        // Turning exclusive on sets business_type to pay and shows the master_number combo.
        model.setValue("exclusive", "true");
        plugin.propertyChanged(new PropertyChangedArgs("exclusive"));
        assertEquals("pay", model.getValue("business_type"));
        assertTrue(view.getVisible("master_number"));
        // Changing business_type fills the master combo with ABC-1 only: the open login ABC-2 is
        // not offered, and neither is ABC-3, which was saved with config_type "1".
        plugin.propertyChanged(new PropertyChangedArgs("business_type"));
        List<ComboItem> items = ((ComboEdit) view.getControl("master_number")).getComboItems();
        assertEquals(List.of("ABC-1"), items.stream().map(ComboItem::getValue).collect(Collectors.toList()));
        // Turning exclusive off clears both business_type and master_number to empty strings.
        model.setValue("exclusive", "false");
        plugin.propertyChanged(new PropertyChangedArgs("exclusive"));
        assertEquals(List.of("", ""), List.of(model.getValue("business_type"), model.getValue("master_number")));

        // Two refusals follow. ABC-2 is already the master of exclusive login ABC-3, and once the
        // number is ABC-1, account A1 uses the login. Each refusal adds a tip, the first one
        // naming ABC-3, and after the second exclusive reads "false".
        save("aqap_bank_login_rel", "exclusive_number", "ABC-3", "master_number", "ABC-2", "config_type", "pay");
        save("aqap_bank_acnt", "number", "A1", "bank_login", "ABC-1");
        model.setValue("exclusive", "true");
        plugin.propertyChanged(new PropertyChangedArgs("exclusive"));
        model.setValue("number", "ABC-1");
        model.setValue("exclusive", "true");
        plugin.propertyChanged(new PropertyChangedArgs("exclusive"));
        assertEquals("false", model.getValue("exclusive"));
        assertEquals(2, view.getTipNotifications().size());
        assertTrue(view.getTipNotifications().get(0).contains("ABC-3"));
    }

    @Test
    void saveWritesConfigRowsRelationCertificateAndLog() {
        DynamicObject l1 = login("ABC-1", "0");
        login("ABC-9", "0");
        config("ABC-1", "ip", "127.0.0.1", "text");
        config("ABC-1", "exchangePort", "9100", "text");
        config("ABC-1", "cert_password", "ENC", "password");
        config("ABC-1", "sign_cert", "old.cer", "upload");
        // An old sign-certificate row exists so the save can be seen replacing it: afterwards a
        // single certificate row remains, holding the new name and content.
        save("aqap_bd_cert", "bank_login", "ABC-1", "custom_id", "tenant1", "bank_config_id", "sign_cert", "file_name", "old.cer");
        IDataModel model = open(l1.getPkValue());
        // The port goes from 9100 to 9200, the login becomes an exclusive pay login with master
        // ABC-9, and the upload callback supplies new.cer before the save.
        model.setValue("exchangePort", "9200");
        model.setValue("exclusive", "true");
        model.setValue("business_type", "pay");
        model.setValue("master_number", "ABC-9");
        plugin.closedCallBack(new ClosedCallBackEvent(view, "btn_sign_cert", CERT));

        assertTrue(barSave());

        // Thirteen config rows exist after the save. They hold the changed port, the unchanged
        // stored password (the field only showed its mask) and the new certificate name.
        assertEquals(13, QueryServiceHelper.query("aqap_bank_login_config", "id", null).size());
        assertEquals(List.of("9200", "ENC", "new.cer"), List.of(stored("exchangePort"), stored("cert_password"), stored("sign_cert")));
        DynamicObjectCollection certs = QueryServiceHelper.query("aqap_bd_cert", "file_name, content", null);
        assertEquals(List.of(1, "new.cer", "Q0VS"), List.of(certs.size(), certs.get(0).getString("file_name"), certs.get(0).getString("content")));
        DynamicObjectCollection rels = QueryServiceHelper.query("aqap_bank_login_rel", "exclusive_number, master_number, config_type", null);
        assertEquals(List.of(1, "ABC-1", "ABC-9", "pay"), List.of(rels.size(), rels.get(0).getString("exclusive_number"),
                rels.get(0).getString("master_number"), rels.get(0).getString("config_type")));
        // The operation log records a changed value as [old] -> [new].
        assertTrue(LogServiceHelper.getLogs().stream().map(OpLogAppInfo::getOpDescription).anyMatch(d -> d.contains("[9100] -> [9200]")));

        // A newly typed password is stored as something other than the typed text, the old value
        // or an empty string.
        model.setValue("cert_password", "secret");
        assertTrue(barSave());
        assertFalse(List.of("", "ENC", "secret").contains(stored("cert_password")));

        // Saving with exclusive turned off deletes the login's relation row.
        model.setValue("exclusive", "false");
        assertTrue(barSave());
        assertTrue(QueryServiceHelper.query("aqap_bank_login_rel", "id", null).isEmpty());
    }

    @Test
    void saveIsStoppedByARepeatedNumberAnHttpIpWithPresetsAndTheExclusiveAndRequiredChecks() {
        // The form is opened before any login exists, so it takes number ABC-1, which the next
        // line saves again; the first save is therefore stopped on a repeated number.
        IDataModel model = open(null);
        login("ABC-1", "1");
        login("ABC-2", "0");
        save("aqap_bank_login_rel", "exclusive_number", "ABC-7", "master_number", "ABC-2", "config_type", "pay");
        assertFalse(barSave());
        model.setValue("number", "ABC-3");
        model.setValue("ip", save("aqap_white_list", "number", "http://bank.test"));
        save("aqap_connections_info", "group", abc, "ip", "bank.test");
        assertFalse(barSave());
        // With ip cleared and exclusive pay, four masters are refused in turn: an empty one, ABC-1
        // (config_type "1"), ABC-0 (no such login) and ABC-2 (already master of ABC-7).
        model.setValue("ip", null);
        model.setValue("exclusive", "true");
        model.setValue("business_type", "pay");
        for (String master : List.of("", "ABC-1", "ABC-0", "ABC-2")) {
            model.setValue("master_number", master);
            assertFalse(barSave());
        }
        // Without exclusive, a missing ip stops the save; once an ip is set, the missing sign
        // certificate stops it.
        model.setValue("exclusive", "false");
        assertFalse(barSave());
        model.setValue("ip", save("aqap_white_list", "number", "127.0.0.1"));
        assertFalse(barSave());

        List<String> tips = view.getTipNotifications();
        // Eight refused saves give eight distinct tips, the last two naming 前置机IP and 签名证书, and no
        // config row is written.
        assertEquals(List.of(8, 8L), List.of(tips.size(), tips.stream().distinct().count()));
        assertTrue(tips.get(6).contains("前置机IP") && tips.get(7).contains("签名证书"));
        assertTrue(QueryServiceHelper.query("aqap_bank_login_config", "id", null).isEmpty());
    }

    @Test
    void testTelnetConnectsToIpAndPorts() throws Exception {
        IDataModel model = open(null);
        // server listens on a free local port, while closed takes the port of a socket that has
        // already been closed again.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            int closed;
            try (ServerSocket s = new ServerSocket(0)) {
                closed = s.getLocalPort();
            }
            // With only exchangePort pointing at the listening server, the test succeeds. Adding
            // the closed signPort gives an error naming the login and that port. After renaming to
            // EBG_SIM-1, the same setup succeeds again, with a message naming the new number.
            model.setValue("exchangePort", String.valueOf(server.getLocalPort()));
            itemClick("bar_test", "test_telnet");
            model.setValue("signPort", String.valueOf(closed));
            itemClick("bar_test", "test_telnet");
            model.setValue("number", "EBG_SIM-1");
            itemClick("bar_test", "test_telnet");

            assertEquals(2, view.getSuccessNotifications().size());
            assertTrue(view.getSuccessNotifications().get(1).contains("EBG_SIM-1"));
            assertEquals(List.of("ABC-1测试连接失败，127.0.0.1:" + closed + "无法连接。"), view.getErrorNotifications());
        }
    }

    @Test
    void testTelnetTakesThePortFromTheUrlWhenTheVersionHasNone() throws Exception {
        // abc is reassigned before open, so the form belongs to version ABC_URL and its number is
        // ABC_URL-1.
        abc = save("aqap_bank", "number", "ABC_URL", "enable", "1");
        IDataModel model = open(null);
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // The port is taken from the ip URL: the listening port succeeds, while a URL without
            // a port is tried on 80, and that connection is expected to fail.
            model.setValue("ip", save("aqap_white_list", "number", "http://127.0.0.1:" + server.getLocalPort() + "/gw"));
            itemClick("bar_test", "test_telnet");
            model.setValue("ip", save("aqap_white_list", "number", "http://127.0.0.1/gw"));
            itemClick("bar_test", "test_telnet");
        }
        assertEquals(1, view.getSuccessNotifications().size());
        assertEquals(List.of("ABC_URL-1测试连接失败，127.0.0.1:80无法连接。"), view.getErrorNotifications());
    }

    @Test
    void testTelnetChecksThePorts() {
        IDataModel model = open(null);
        // Five bad setups each give a different tip and no connection attempt: an empty port, a
        // non-numeric port, the port 70000 (above 65535), a front_proxy_ip that is set, and no ip
        // at all.
        model.setValue("exchangePort", "");
        itemClick("bar_test", "test_telnet");
        model.setValue("exchangePort", "abc");
        itemClick("bar_test", "test_telnet");
        model.setValue("exchangePort", "70000");
        itemClick("bar_test", "test_telnet");
        model.setValue("exchangePort", "9000");
        model.setValue("front_proxy_ip", save("aqap_white_list", "number", "127.0.0.2"));
        itemClick("bar_test", "test_telnet");
        model.setValue("ip", null);
        itemClick("bar_test", "test_telnet");

        assertEquals(5, view.getTipNotifications().stream().distinct().count());
        assertTrue(view.getSuccessNotifications().isEmpty() && view.getErrorNotifications().isEmpty());
    }

    @Test
    void connectionPresetIsChosenFromTheGroupsList() {
        IDataModel model = open(null);
        DynamicObject preset = save("aqap_connections_info", "group", abc, "ip", "10.1.1.1", "port", 8443, "protocol", "https",
                "uri", "/api", "file_port", "21", "file_ip", "10.1.1.2", "file_uri", "/f");

        // get_connections_info opens the aqap_connections_info list for the group, and the close
        // callback with action test copies the selected preset into the form.
        itemClick("bar_conn", "get_connections_info");
        plugin.closedCallBack(new ClosedCallBackEvent(view, "test",
                new ListSelectedRowCollection(new ListSelectedRow(preset.getPkValue()))));

        ListShowParameter shown = (ListShowParameter) view.getShownForms().get(0);
        assertEquals("aqap_connections_info", shown.getBillFormId());
        assertEquals("test", shown.getCloseCallBack().getActionId());
        assertEquals(abc.getPkValue(), shown.getCustomParam("groupId"));
        // Every preset value arrives as text: port 8443 becomes "8443", and file_ip lands in
        // fileurl.
        assertEquals(List.of("10.1.1.1", "8443", "https", "/api", "21", "10.1.1.2", "/f"), List.of(model.getDataEntity().get("ip.number"),
                model.getValue("exchangePort"), model.getValue("exchangeProtocol"), model.getValue("exchangeUri"),
                model.getValue("filePort"), model.getValue("fileurl"), model.getValue("file_uri")));
    }

    @Test
    void uploadOpensTheUploadPageAndKeepsTheReturnedCertificate() {
        IDataModel model = open(null);
        Button button = new Button();
        button.setKey("btn_sign_cert");

        // Clicking btn_sign_cert opens the upload page captioned 签名证书 with that button key as its
        // callback action.
        plugin.beforeClick(new BeforeClickEvent(button));
        // The callback puts the file name into sign_cert and the content into the page cache under
        // sign_certcontent. beforeClosed then turns off the data-change check, and a save writes
        // the certificate row.
        plugin.closedCallBack(new ClosedCallBackEvent(view, "btn_sign_cert", CERT));
        BeforeClosedEvent close = new BeforeClosedEvent(view);
        plugin.beforeClosed(close);

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals(List.of("签名证书", "btn_sign_cert"), List.of(shown.getCaption(), shown.getCloseCallBack().getActionId()));
        assertEquals("new.cer", model.getValue("sign_cert"));
        assertTrue(view.getPageCache().get("sign_certcontent").contains("Q0VS"));
        assertFalse(close.isCheckDataChange());
        assertTrue(barSave());
        assertEquals("new.cer", QueryServiceHelper.query("aqap_bd_cert", "file_name", null).get(0).getString("file_name"));
    }
}
