package kd.ebg.egf.common.model.license;

/**
 * An imported old licence file (a row of aqap_license_file).
 */
public class LicenseFile {
}
