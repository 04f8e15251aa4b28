/*
 * Tests the old-licence form plugin and the licence-detail page plugin on stub views backed by
 * per-tenant rows. setUp adds the grid and five button controls before registerListener, so the
 * plugin can attach click and hyperlink listeners to them. Tests then drive the plugin as the form
 * would: beforeBindData and afterCreateNewData build the module grid, and click listeners, confirm
 * callbacks and close callbacks follow. Usage rows in aqap_license_detail get back-dated creation
 * times, and assertions read grid rows, notifications, opened forms and invoked operations
 * recorded by the view.
 */
package kd.ebg.aqap.formplugin.plugin.license;

import static kd.ebg.aqap.formplugin.plugin.common.Rows.save;
import static kd.ebg.aqap.formplugin.plugin.common.Rows.values;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.Rows;
import kd.ebg.egf.common.license.old.LicenseManager;
import kd.ebg.egf.common.utils.datetime.DateUtil;

class LicensePluginsTest {
    /**
     * Each key needs a control in the view before registerListener runs; a key missing here would
     * leave no listener for click to reach.
     */
    private static final String[] BUTTONS = {"upload_license", "delete", "refresh", "close", "feature_code"};
    private final FormView view = new FormView("aqap_old_license");
    private final EntryGrid grid = new EntryGrid("entryentity");
    private final OldLicensePlugin plugin = new OldLicensePlugin();

    @BeforeEach
    void setUp() {
        Rows.reset("tenant1");
        view.addControl(grid);
        for (String key : BUTTONS) {
            view.addControl(new Control(key));
        }
        plugin.setView(view);
        plugin.registerListener(new EventObject(view));
    }

    /**
     * Back-dates createtime by whole hours so tests can order rows; for example, hoursAgo 2 gives
     * now minus 7,200,000 ms. The time is returned so it can be compared with displayed values.
     */
    private static Date detail(String tenant, String module, String bankVersion, long hoursAgo) {
        Date time = new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L);
        save("aqap_license_detail", "custom_id", tenant, "module_code", module, "bank_version", bankVersion, "createtime", time);
        return time;
    }

    /**
     * Calls every click listener registered on the control directly, so a click reaches whatever
     * the plugin attached; with no listener nothing happens.
     */
    private void click(String key) {
        Control control = view.getControl(key);
        control.getListeners(ClickListener.class).forEach(l -> l.click(new EventObject(control)));
    }

    /**
     * Runs the two load events in the order the form raises them and returns the entryentity grid
     * rows they produced.
     */
    private List<DynamicObject> open() {
        plugin.beforeBindData(new EventObject(view));
        plugin.afterCreateNewData(new EventObject(view));
        return view.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
    }

    @Test
    void openingListsTheModulesOfOldLicencesWithTheTenantsUsage() {
        // Four tenant1 rows spread over three modules, plus one tenant2 row that must not be
        // counted.
        detail("tenant1", "EBG_PAY", "ABC", 1);
        detail("tenant1", "EBG_PAY", "EBG_SIM", 2);
        detail("tenant1", "EBG_DETAIL", "ABC", 3);
        detail("tenant1", "EBG_NOTE", "ABC", 3);
        detail("tenant2", "EBG_PAY", "ABC", 1);

        List<DynamicObject> rows = open();

        assertTrue(view.getModel().getValue("help_desc").toString().startsWith("1.仅支持导入银企云4.0版本许可。"));
        assertTrue(view.getModel().getValue("help_desc1").toString().startsWith("2.当4.0版本许可过期时"));
        // The grid lists three modules in a fixed order whatever the usage, so EBG_BALANCE appears
        // with zero and EBG_NOTE gets no row even though it has usage.
        assertEquals(List.of("EBG_PAY", "EBG_BALANCE", "EBG_DETAIL"), values(rows, "license_module_code"));
        assertEquals(List.of("付款", "余额", "交易明细"), values(rows, "license_module_name"));
        // Counts are per tenant and module: EBG_PAY has two tenant1 rows across two bank versions,
        // giving 2, and the tenant2 row is left out.
        assertEquals(List.of("2", "0", "1"), values(rows, "used_license_count"));
        assertEquals("企业付款、代发工资、费用报销", rows.get(0).getString("business_scope"));
        // Only the first row carries the group code, and that row is also the only one given a
        // background colour below.
        assertEquals(List.of("PRO_AQAP", "", ""), values(rows, "module_group_code"));
        assertEquals("银企接口", rows.get(0).getString("module_group_name"));
        assertEquals(Map.of(0, "#eff3fd"), grid.getRowBackcolors());
    }

    @Test
    void theLicenceFiguresStayZeroAndEmptyWithALicenceFilePresent() {
        // Even with a licence file whose content holds a total and an expiry, the total, unused
        // and expiry fields stay zero and empty; only the used count is filled from usage rows.
        save("aqap_license_file", "custom_id", "tenant1", "file_name", "tenant1.lic", "content", "total=999;expire=2099-12-31");
        detail("tenant1", "EBG_PAY", "ABC", 1);

        DynamicObject pay = open().get(0);

        assertEquals("1", pay.getString("used_license_count"));
        assertEquals(0, pay.getInt("license_count"));
        assertEquals(0, pay.getInt("module_unused_count"));
        assertEquals("", pay.getString("module_expired_date"));
    }

    @Test
    void deleteAsksThenRemovesOnlyAnImportedFileOfTheTenant() {
        // The first Yes is answered before any licence file exists, so the plugin reports that
        // there is nothing to delete.
        click("delete");
        assertEquals("确定要删除该许可吗？", view.getConfirms().get(0).message());
        // The callback id comes from the recorded confirm, so the same answer can be replayed for
        // the second deletion.
        String callBackId = view.getConfirms().get(0).listener().getCallBackId();
        plugin.confirmCallBack(new MessageBoxClosedEvent(view, callBackId, MessageBoxResult.Yes));
        assertEquals(List.of("不存在已导入许可文件，无需删除。"), view.getErrorNotifications());

        // One file per tenant: only tenant1's file is removed and tenant2's b.lic survives. The
        // plugin then shows success and invokes refresh.
        save("aqap_license_file", "custom_id", "tenant1", "file_name", "a.lic");
        save("aqap_license_file", "custom_id", "tenant2", "file_name", "b.lic");
        plugin.confirmCallBack(new MessageBoxClosedEvent(view, callBackId, MessageBoxResult.Yes));

        assertEquals(List.of("b.lic"), values(QueryServiceHelper.query("aqap_license_file", "file_name", null), "file_name"));
        assertEquals(List.of("删除成功。"), view.getSuccessNotifications());
        assertEquals(List.of("refresh"), view.getInvokedOperations());
    }

    @Test
    void refreshFeatureCodeCloseAndUpload() {
        // The order matters for the final assertion. refresh and close each invoke an operation,
        // feature_code shows the tenant's feature code as a message, and upload_license opens the
        // parse form.
        click("refresh");
        click("feature_code");
        click("close");
        click("upload_license");

        String code = LicenseManager.getCustomerFeatureCode("tenant1");
        assertEquals(List.of("特征码:" + code), view.getMessages());
        FormShowParameter upload = view.getShownForms().get(0);
        assertEquals("aqap_old_license_parse", upload.getFormId());
        assertEquals(ShowType.Modal, upload.getOpenStyle().getShowType());
        assertEquals("550", upload.getOpenStyle().getInlineStyleCss().getWidth());
        assertEquals("400", upload.getOpenStyle().getInlineStyleCss().getHeight());
        assertEquals("uploadLic", upload.getCustomParam("fieldKey"));
        // A cancel result triggers no operation, while save_success triggers refresh, which gives
        // the third recorded operation.
        plugin.closedCallBack(new ClosedCallBackEvent(view, upload.getCloseCallBack().getActionId(), "cancel"));
        plugin.closedCallBack(new ClosedCallBackEvent(view, upload.getCloseCallBack().getActionId(), "save_success"));
        assertEquals(List.of("refresh", "close", "refresh"), view.getInvokedOperations());
    }

    @Test
    void theUsedCountLinkOpensTheModulesDetails() {
        open();
        // Fires the grid's hyperlink listeners for the used-count cell of row 0, which open()
        // fills with EBG_PAY.
        grid.getListeners(HyperLinkClickListener.class)
                .forEach(l -> l.hyperLinkClick(new HyperLinkClickEvent(grid, "used_license_count", 0)));

        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("aqap_license_detail_page", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals("800", shown.getOpenStyle().getInlineStyleCss().getWidth());
        assertEquals("600", shown.getOpenStyle().getInlineStyleCss().getHeight());
        assertEquals("EBG_PAY", shown.getCustomParam("licenseModuleCode"));
        // Unlike the upload form, the detail page opens with no close callback.
        assertNull(shown.getCloseCallBack());
    }

    @Test
    void theDetailPageListsTheModulesUsageNewestFirst() {
        save("aqap_bank", "number", "EBG_SIM", "name", "模拟银行（本地）");
        // The older and newer EBG_PAY rows are saved in that order so the newest-first sort is
        // visible. Rows of other modules must be filtered out.
        Date older = detail("tenant1", "EBG_PAY", "EBG_SIM", 2);
        Date newer = detail("tenant1", "EBG_PAY", "ABC", 1);
        detail("tenant1", "EBG_DETAIL", "ABC", 1);
        detail("tenant1", "EBG_NOTE", "EBG_SIM", 1);

        List<DynamicObject> rows = openDetails("EBG_PAY");
        assertEquals(List.of("ABC", "EBG_SIM"), values(rows, "bank_version"));
        // EBG_SIM's display name comes from the aqap_bank row saved above.
        assertEquals(List.of("中国农业银行", "模拟银行（本地）"), values(rows, "bank_version_name"));
        assertEquals(List.of("付款", "付款"), values(rows, "module_name"));
        // Creation times are shown converted to the user's time zone.
        assertEquals(List.of(DateUtil.transTimeZoneSystemToUser(newer), DateUtil.transTimeZoneSystemToUser(older)),
                values(rows, "createtime"));

        // After a licence file is saved, the detail page still lists EBG_NOTE and EBG_DETAIL usage
        // under their own module codes.
        save("aqap_license_file", "custom_id", "tenant1", "file_name", "a.lic");
        assertEquals(List.of("EBG_NOTE"), values(openDetails("EBG_NOTE"), "module_code"));
        assertEquals(List.of("EBG_DETAIL"), values(openDetails("EBG_DETAIL"), "module_code"));
    }

    /**
     * Builds a fresh detail view whose show parameter carries the module code, as the used-count
     * link passes it. Returns the rows that afterCreateNewData loads.
     */
    private static List<DynamicObject> openDetails(String moduleCode) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("licenseModuleCode", moduleCode);
        FormView detailView = new FormView("aqap_license_detail_page", parameter);
        ShowLicenseDetailPlugin detailPlugin = new ShowLicenseDetailPlugin();
        detailPlugin.setView(detailView);
        detailPlugin.afterCreateNewData(new EventObject(detailView));
        return detailView.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
    }
}
