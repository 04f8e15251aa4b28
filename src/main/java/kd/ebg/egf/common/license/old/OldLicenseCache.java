package kd.ebg.egf.common.license.old;

import kd.ebg.egf.common.license.LicenseCache;
import kd.ebg.egf.common.license.TenantInfo;

/**
 * Licence info of the current tenant under an imported old licence file.
 */
public class OldLicenseCache {

    public static TenantInfo getTenant() {
        return LicenseCache.getTenant();
    }
}
