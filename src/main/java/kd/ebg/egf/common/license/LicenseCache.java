/*
 * Builds tenant licence info from the current tenant's aqap_license_detail rows: every module for
 * getTenant, or only the note module for getTenantForNote. Each row becomes a LicenseDetail
 * holding its module code, bank version and create time.
 */
package kd.ebg.egf.common.license;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.license.LicenseDetail;

/**
 * Licence info of the current tenant under the current licence.
 */
public class LicenseCache {

    public static TenantInfo getTenant() {
        return new TenantInfo(findDetails(null));
    }

    public static TenantInfo getTenantForNote() {
        return new TenantInfo(findDetails(EbgLicenseModuleEnum.NOTE.getModuleCode()));
    }

    /**
     * The tenant's aqap_license_detail rows, of one module when a code is given.
     */
    private static List<LicenseDetail> findDetails(String moduleCode) {
        QFilter filter = new QFilter("custom_id", "=", RequestContext.get().getTenantId());
        // A null code leaves only the tenant filter, which is how getTenant gets the rows of every
        // module.
        if (moduleCode != null) {
            filter.and(new QFilter("module_code", "=", moduleCode));
        }
        // A new list is built on each call. With no matching rows it is empty, never null.
        List<LicenseDetail> details = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("aqap_license_detail", "module_code,bank_version,createtime",
                filter.toArray())) {
            details.add(new LicenseDetail(row.getString("module_code"), row.getString("bank_version"),
                    row.getDate("createtime")));
        }
        return details;
    }
}
