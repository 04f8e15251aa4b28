/*
 * Fills a license overview page with one row per license module, using the legacy tenant license
 * data from OldLicenseCache, and lets the user upload, delete or refresh the stored license file.
 * When the form creates its data, showLicenseList rebuilds the grid from the tenant's license
 * details grouped by module code. The buttons are handled in click: upload opens a modal parse
 * form, and when that form returns "save_success", closedCallBack refreshes the page. Delete asks
 * for confirmation first, and confirmCallBack then removes the tenant's aqap_license_file records.
 * Clicking a used-count cell opens a detail page for that row's module code.
 */
package kd.ebg.aqap.formplugin.plugin.license;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.license.EbgLicenseModuleEnum;
import kd.ebg.egf.common.license.TenantInfo;
import kd.ebg.egf.common.license.old.LicenseManager;
import kd.ebg.egf.common.license.old.OldLicenseCache;
import kd.ebg.egf.common.model.license.LicenseDetail;
import kd.ebg.egf.common.model.license.LicenseFile;
import kd.ebg.egf.common.repository.license.LicenseFileRepository;

public class OldLicensePlugin extends AbstractFormPlugin implements ClickListener, HyperLinkClickListener {
    /**
     * Used twice: as the "fieldKey" custom param of the upload form and as its close callback id.
     */
    private static final String UPLOADLIC = "uploadLic";
    /**
     * Callback id that links the delete confirmation box to the delete branch in confirmCallBack.
     */
    private static final String BTN_DELETE = "deleteLicense";


    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Lang.get();
        // Fills the two read-only help fields with localized text from the ebg-aqap-formplugin
        // resource project before data binding.
        this.getModel().setValue("help_desc",
                ResManager.loadKDString("1.仅支持导入银企云4.0版本许可。若需使用银企云5.0及以上版本的许可，则务必通过【删除】按钮删掉本许可后方可生效。许可控制逻辑以星瀚5.0及以上版本的发文中银企云的控制逻辑为准。",
                        "HELP_DESC_0",
                        "ebg-aqap-formplugin"));

        this.getModel().setValue("help_desc1",
                ResManager.loadKDString("2.当4.0版本许可过期时，建议购买银企云5.0及以上版本许可，本功能主要用于从银企云4.0版本升级到5.0及以上版本的过渡阶段。",
                        "HELP_DESC_1",
                        "ebg-aqap-formplugin"));
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The grid's hyperlink listener sends used-count cell clicks to hyperLinkClick, and the
        // listed button keys send their clicks to click.
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addHyperClickListener(this);
        addClickListeners("upload_license", "delete", "refresh", "close", "feature_code");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }


    @Override
    public void click(EventObject evt) {
        // Keys are compared without regard to case, and a key not handled below does nothing.
        String key = ((Control) evt.getSource()).getKey();
        if ("upload_license".equalsIgnoreCase(key)) {
            this.showUploadPage(ResManager.loadKDString("上传许可",
                    "OldLicensePlugin_0",
                    "ebg-aqap-formplugin"), UPLOADLIC);
        } else if ("delete".equalsIgnoreCase(key)) {
            // Showing the confirmation deletes nothing; the deletion runs only in confirmCallBack,
            // after the user answers Yes with this callback id.
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(BTN_DELETE, this);
            this.getView().showConfirm(ResManager.loadKDString("确定要删除该许可吗？",
                    "OldLicensePlugin_1",
                    "ebg-aqap-formplugin"), MessageBoxOptions.OKCancel, confirmCallBackListener);
        } else if ("refresh".equalsIgnoreCase(key)) {
            // Clears the business data cache of the detail and file entity types, each type taken
            // from a new blank object, so the refresh operation rereads stored records.
            DynamicObjectType dynamicObjectType = BusinessDataServiceHelper.newDynamicObject("aqap_license_detail").getDynamicObjectType();
            BusinessDataServiceHelper.removeCache(dynamicObjectType);

            dynamicObjectType = BusinessDataServiceHelper.newDynamicObject("aqap_license_file").getDynamicObjectType();
            BusinessDataServiceHelper.removeCache(dynamicObjectType);
            this.getView().invokeOperation("refresh");

        } else if ("feature_code".equalsIgnoreCase(key)) {
            // Puts the tenant's customer feature code, computed by LicenseManager from the current
            // tenant id, into the localized "%s" template.
            this.getView().showMessage(String.format(ResManager.loadKDString("特征码:%s",
                    "OldLicensePlugin_6",
                    "ebg-aqap-formplugin"), LicenseManager.getCustomerFeatureCode(RequestContext.get().getTenantId())));
        } else if ("close".equalsIgnoreCase(key)) {
            this.getView().invokeOperation("close");
        }


    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        // Only a Yes answer that carries the delete callback id acts; Cancel or any other callback
        // leaves everything unchanged.
        if (MessageBoxResult.Yes == evt.getResult()) {
            if (BTN_DELETE.equals(evt.getCallBackId())) {
                // If the tenant has no stored license file, the code shows an error and returns
                // early, so no delete or refresh happens.
                LicenseFile licenseFile = findLinceseByCustom();
                if (licenseFile == null) {
                    this.getView().showErrorNotification(ResManager.loadKDString("不存在已导入许可文件，无需删除。",
                            "OldLicensePlugin_3",
                            "ebg-aqap-formplugin"));
                    return;
                }
                // Removes every aqap_license_file row of the current tenant, then reports success
                // and refreshes the page.
                this.deleteLicenseFile();
                this.getView()
                        .showSuccessNotification(ResManager.loadKDString("删除成功。",
                                "OldLicensePlugin_4",
                                "ebg-aqap-formplugin"));
                this.getView().invokeOperation("refresh");
            }
        }
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.showLicenseList();
    }

    private void showLicenseList() {
        // Clears the existing rows first, so calling this again does not add duplicate module
        // rows.
        this.getModel().deleteEntryData("entryentity");
        DynamicObjectCollection entries =
                this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");

        TenantInfo tenant = OldLicenseCache.getTenant();

        List<LicenseDetail> tempLists = Lists.newArrayList();

        List<LicenseDetail> licenseDetails = tenant.getInfos();

        tempLists.addAll(licenseDetails);

        // A module with no details gets no key here, so map.get returns null for it, and
        // setEntryValues then records a used count of 0.
        Map<String, List<LicenseDetail>> map = tempLists.stream().collect(Collectors.groupingBy(LicenseDetail::getModuleCode));

        List<EbgLicenseModuleEnum> ebgLicenseModuleEnums = Lists.newArrayList(EbgLicenseModuleEnum.values());
        // Uses an explicit iterator, so entries can be removed safely during the walk; the three
        // excluded codes never get a row.
        Iterator<EbgLicenseModuleEnum> iterator = ebgLicenseModuleEnums.iterator();
        // 旧许可不展示票据、回单、跨境支付模块
        while (iterator.hasNext()) {
            EbgLicenseModuleEnum next = iterator.next();
            if ("EBG_NOTE".equalsIgnoreCase(next.getModuleCode())
                    || "EBG_BR".equalsIgnoreCase(next.getModuleCode())
                    || "EBG_CCY_PAY".equalsIgnoreCase(next.getModuleCode())) {
                iterator.remove();
            }
        }

        // Rows appear in ascending order of the enum's sort value, not in declaration order.
        List<EbgLicenseModuleEnum> sortList = ebgLicenseModuleEnums.stream().sorted(Comparator.comparing(EbgLicenseModuleEnum::getSort)).collect(Collectors.toList());

        sortList.forEach(

                ebgLicenseModuleEnum -> {
                    String moduleCode = ebgLicenseModuleEnum.getModuleCode();
                    List<LicenseDetail> lists = map.get(moduleCode);
                    DynamicObject row = entries.addNew();
                    setEntryValues(ebgLicenseModuleEnum, row, lists);
                    // Every row shows the same tenant-wide expiry, cut to its first 10 characters
                    // when non-empty. A non-empty value must therefore have at least 10
                    // characters. A null or empty value is stored as it is.
                    row.set("module_expired_date", StringUtils.isNotEmpty(tenant.getExpiredDate()) ?
                            tenant.getExpiredDate().substring(0, 10)
                            : tenant.getExpiredDate());

                    EntryGrid grid = this.getView().getControl("entryentity");
                    // Sets the background color of row index 0 only; the same call runs again on
                    // each loop pass.
                    grid.setRowBackcolor("#eff3fd", new int[]{0});
                }
        );
    }


    private void setEntryValues(EbgLicenseModuleEnum licenseModuleEnum, DynamicObject row, List<LicenseDetail> licenseDetailList) {
        String moduleCode = licenseModuleEnum.getModuleCode();
        String moduleName = licenseModuleEnum.getModuleName();
        row.set("license_module_name", moduleName);
        row.set("license_module_code", moduleCode);
        // The used count is the number of detail records for this module, for example 3 records
        // give 3, and no records give 0.
        row.set("used_license_count", licenseDetailList != null ? licenseDetailList.size() : 0);
        String businessScope = EbgLicenseModuleEnum.getBusinessScopeWithModuleCode(moduleCode);
        row.set("business_scope", businessScope);
        TenantInfo tenant = OldLicenseCache.getTenant();
        // Only the PAY row gets a group code, a group name and the tenant's total and unused
        // counts. Other rows get empty group fields and leave both count fields unset.
        if (EbgLicenseModuleEnum.PAY.getModuleCode().equalsIgnoreCase(moduleCode)) {
            row.set("module_group_code", "PRO_AQAP");
            row.set("module_group_name", ResManager.loadKDString("银企接口", "LicenseInfoPlugin_12", "ebg-aqap-formplugin"));
            row.set("license_count", tenant.getTotalLicenseCount());
            row.set("module_unused_count", tenant.getUnusedLicenseCount());
        } else {
            row.set("module_group_code", "");
            row.set("module_group_name", "");
        }
    }

    /**
     * Looks up the license file stored for the current tenant id through the Spring bean. A null
     * result means no file has been imported.
     */
    private LicenseFile findLinceseByCustom() {
        LicenseFileRepository licenseFileRepository = SpringContextUtil.getBean(LicenseFileRepository.class);
        return licenseFileRepository.findByCustomId(RequestContext.get().getTenantId());
    }


    private void deleteLicenseFile() {
        String customID = RequestContext.get().getTenantId();

        // Filters on custom_id, the same tenant id that findLinceseByCustom uses for its lookup.
        QFilter filter = QFilter.of("custom_id=?", customID);
        DeleteServiceHelper.delete(
                "aqap_license_file",
                filter.toArray());

    }

    private void showUploadPage(String pageCaption, String fieldKey) {
        FormShowParameter showParameter = new FormShowParameter();
        // Opens the parse form as a 550 by 400 modal. The close callback is registered under
        // fieldKey, so closing the form reaches closedCallBack.
        showParameter.setFormId("aqap_old_license_parse");
        StyleCss style = new StyleCss();
        style.setWidth("550");
        style.setHeight("400");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.getOpenStyle().setInlineStyleCss(style);
        showParameter.setCaption(pageCaption);
        showParameter.setCustomParam("fieldKey", fieldKey);
        showParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
        this.getView().showForm(showParameter);
    }


    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        if ("used_license_count".equals(evt.getFieldName())) {
            // A negative row index is skipped, so only an existing row is read from the
            // collection.
            if (evt.getRowIndex() >= 0) {
                DynamicObjectCollection collection = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
                DynamicObject row = collection.get(evt.getRowIndex());
                String licenseModuleCode = row.getString("license_module_code");
                // The detail page reads this single entry, licenseModuleCode, as its custom param.
                Map<String, Object> params = new HashMap<String, Object>(16);
                params.put("licenseModuleCode", licenseModuleCode);

                // Passing a null callback registers no close callback, so closing the detail page
                // triggers no refresh.
                FormShowParameter showParameter = getFormShowParameter(this, "aqap_license_detail_page", ResManager.loadKDString("许可使用详情", "OldLicensePlugin_5", "ebg-aqap-formplugin"), params, null);
                StyleCss style = new StyleCss();
                style.setWidth("800");
                style.setHeight("600");
                showParameter.getOpenStyle().setInlineStyleCss(style);
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                this.getView().showForm(showParameter);
            }
        }
    }

    private static FormShowParameter getFormShowParameter(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(entity);
        p.setCustomParams(params);
        p.setCaption(caption);
        // A close callback is attached only when a callback id is given.
        if (callback != null) {
            p.setCloseCallBack(new CloseCallBack(form, callback));
        }
        return p;
    }

    @Override
    public void closedCallBack(final ClosedCallBackEvent closedCallBackEvent) {
        // The action id is not checked: any child form that returns "save_success" refreshes the
        // page. In this class, showUploadPage is the only method that sets a close callback.
        if (closedCallBackEvent.getReturnData() != null) {
            String result = (String) closedCallBackEvent.getReturnData();
            if ("save_success".equals(result)) {
                this.getView().invokeOperation("refresh");
            }
        }
    }


}
