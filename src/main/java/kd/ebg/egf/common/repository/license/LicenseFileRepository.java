package kd.ebg.egf.common.repository.license;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.model.license.LicenseFile;

@Service
public class LicenseFileRepository {

    public LicenseFile findByCustomId(String tenantId) {
        DynamicObjectCollection rows = QueryServiceHelper.query("aqap_license_file", "file_name",
                new QFilter("custom_id", "=", tenantId).toArray());
        if (rows.isEmpty()) {
            return null;
        }
        return new LicenseFile(rows.get(0).getString("file_name"));
    }
}
