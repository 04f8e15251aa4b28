/*
 * Fills the license detail grid with the usage records of one module, whose code the opening page
 * passes in the custom param "licenseModuleCode". The NOTE module reads the note tenant from
 * LicenseCache. Other modules read OldLicenseCache when the tenant has a stored license file, and
 * LicenseCache otherwise. Records are filtered to the module and sorted newest first, and each
 * becomes one row. The bank version name comes from the aqap_bank entity, or from
 * BankBundleManager when no name is found there.
 */
package kd.ebg.aqap.formplugin.plugin.license;

import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.license.EbgLicenseModuleEnum;
import kd.ebg.egf.common.license.LicenseCache;
import kd.ebg.egf.common.license.TenantInfo;
import kd.ebg.egf.common.license.old.OldLicenseCache;
import kd.ebg.egf.common.model.license.LicenseDetail;
import kd.ebg.egf.common.model.license.LicenseFile;
import kd.ebg.egf.common.repository.license.LicenseFileRepository;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ShowLicenseDetailPlugin extends AbstractFormPlugin {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        this.showLicenseDetailList();
    }

    private void showLicenseDetailList() {

        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        // The opener must set licenseModuleCode; if the param is missing, toString fails on null.
        String licenseModuleCode = params.get("licenseModuleCode").toString();

        DynamicObjectCollection entries =
                this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");

        List<LicenseDetail> licenseDetails = null;
        if (EbgLicenseModuleEnum.NOTE.getModuleCode().equalsIgnoreCase(licenseModuleCode)) {
            TenantInfo tenantForNote = LicenseCache.getTenantForNote();
            licenseDetails = tenantForNote.getInfos();
        } else {
            LicenseFileRepository licenseFileRepository = SpringContextUtil.getBean(LicenseFileRepository.class);
            LicenseFile licenseFile = licenseFileRepository.findByCustomId(RequestContext.get().getTenantId());
            // 已导入旧许可文件时使用旧许可信息
            TenantInfo tenantLicenseInfo;
            // A stored license file for the tenant switches the source to the legacy cache.
            if (licenseFile != null) {
                tenantLicenseInfo = OldLicenseCache.getTenant();
            } else {
                tenantLicenseInfo = LicenseCache.getTenant();
            }
            licenseDetails = tenantLicenseInfo.getInfos();
        }
        Map<String, List<LicenseDetail>> map = licenseDetails.stream().collect(Collectors.groupingBy(LicenseDetail::getModuleCode));
        List<LicenseDetail> detailList = map.get(licenseModuleCode);
        // Reversing the createtime order puts the newest first: records created at times t1 < t2
        // appear as t2, then t1.
        Comparator<LicenseDetail> comparing = Comparator.comparing(LicenseDetail::getCreatetime).reversed();

        // If the module has no records, the method returns and leaves the grid empty.
        if (detailList == null || detailList.size() <= 0) {
            return;
        }
        List<LicenseDetail> collect = detailList.stream().sorted(comparing).collect(Collectors.toList());
        List<String> bankVersions = collect.stream().map(LicenseDetail::getBankVersion).collect(Collectors.toList());
        // Looks up all bank version names in one query, not one query per row; duplicate versions
        // only repeat entries in the list.
        Map<String,String> bankVersionMlNames = getBankVersionMlName(bankVersions);
        collect.forEach(
                licenseDetail -> {
                    DynamicObject row = entries.addNew();
                    setEntryValues(licenseModuleCode,row, licenseDetail,bankVersionMlNames);
                }
        );


    }

    /**
     * Loads aqap_bank records whose number is in the given list, through the cache helper. It maps
     * each number to its name in the user's locale. Numbers without a bank record are left out of
     * the map, so the caller gets null for them.
     */
    public Map<String, String> getBankVersionMlName(List<String> bankVersionIds){
        Map<String, String> resultMap = new HashMap<>(bankVersionIds.size());
        QFilter filter = new QFilter("number", "in", bankVersionIds);
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache("aqap_bank", "id,number,name", filter.toArray());
        for(Map.Entry<Object, DynamicObject> map: dynamicObjectMap.entrySet()){
            DynamicObject dynamicObject = map.getValue();
            String number = dynamicObject.getString("number");
            String bankName = dynamicObject.getLocaleString("name").getLocaleValue();
            resultMap.put(number, bankName);
        }
        return resultMap;
    }



    private void setEntryValues(String moduleCode,DynamicObject row, LicenseDetail licenseDetail,Map<String,String> bankVersionMlNames) {

        row.set("module_name", EbgLicenseModuleEnum.getModuleNameWithModuleCode(moduleCode));
        row.set("module_code", moduleCode);
        row.set("bank_version", licenseDetail.getBankVersion());
        String bankVersionName = bankVersionMlNames.get(licenseDetail.getBankVersion());
        // An empty or missing name in the map falls back to the bank bundle's name for the same
        // version.
        if(StringUtils.isEmpty(bankVersionName)){ // 未查到时取银行包中的名称
            bankVersionName = BankBundleManager.getInstance().getBankVersionName(licenseDetail.getBankVersion());
        }
        row.set("bank_version_name", bankVersionName);
        // Converts the record's creation time from the system time zone to the user's time zone.
        row.set("createtime", DateUtil.transTimeZoneSystemToUser(licenseDetail.getCreatetime()));


    }


}
