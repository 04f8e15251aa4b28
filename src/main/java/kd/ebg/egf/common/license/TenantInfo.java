package kd.ebg.egf.common.license;

import java.util.List;

import kd.ebg.egf.common.model.license.LicenseDetail;

/**
 * Licence info of a tenant: its usage details and its licence figures. The figures (total, unused,
 * expiry) are only ever taken from a licence the licence server or the licence file's signature
 * confirms; nothing here can confirm one, so they are always 0 and empty.
 */
public class TenantInfo {
    private final List<LicenseDetail> infos;

    public TenantInfo(List<LicenseDetail> infos) {
        this.infos = infos;
    }

    public List<LicenseDetail> getInfos() {
        return infos;
    }

    public String getExpiredDate() {
        return "";
    }

    public int getTotalLicenseCount() {
        return 0;
    }

    public int getUnusedLicenseCount() {
        return 0;
    }
}
