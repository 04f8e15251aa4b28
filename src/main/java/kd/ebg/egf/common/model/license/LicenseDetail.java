/*
 * Records a module code, a bank version and a creation time, each set once in the constructor. The
 * Date is stored as passed in, so changing that Date object changes the record's time as well.
 */
package kd.ebg.egf.common.model.license;

import java.util.Date;

/**
 * One licence usage record: a bank version using a module.
 */
public class LicenseDetail {
    private final String moduleCode;
    private final String bankVersion;
    private final Date createtime;

    public LicenseDetail(String moduleCode, String bankVersion, Date createtime) {
        this.moduleCode = moduleCode;
        this.bankVersion = bankVersion;
        this.createtime = createtime;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public Date getCreatetime() {
        return createtime;
    }
}
