/*
 * Eager singleton that resolves a bank version ID to its display name using the framework info
 * bean.
 */
package kd.ebg.aqap.common.framework.frame;

import kd.ebg.aqap.common.framework.info.BankVersionInfo;
import kd.ebg.aqap.common.framework.info.FrameworkInfoContributor;
import kd.ebg.aqap.common.utils.BeanFactory;

/**
 * Names of the bank versions the bank bundles declare, from the framework info.
 */
public class BankBundleManager {
    private static final BankBundleManager INSTANCE = new BankBundleManager();

    public static BankBundleManager getInstance() {
        return INSTANCE;
    }

    public String getBankVersionName(String bankVersionId) {
        // Fetches the bean and scans every version on each call. The first matching ID wins, and
        // null is returned when none matches.
        for (BankVersionInfo info : BeanFactory.getBean(FrameworkInfoContributor.class).getInfoBankVersions()) {
            if (info.getBankVersionID().equals(bankVersionId)) {
                return info.getBankVersionName();
            }
        }
        return null;
    }
}
