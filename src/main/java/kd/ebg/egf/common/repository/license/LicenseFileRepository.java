/*
 * Checks only whether an aqap_license_file row has custom_id equal to the tenant id, returning an
 * empty LicenseFile if so and null otherwise.
 */
package kd.ebg.egf.common.repository.license;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.model.license.LicenseFile;

@Service
public class LicenseFileRepository {

    public LicenseFile findByCustomId(String tenantId) {
        return QueryServiceHelper.exists("aqap_license_file", new QFilter("custom_id", "=", tenantId).toArray())
                ? new LicenseFile() : null;
    }
}
