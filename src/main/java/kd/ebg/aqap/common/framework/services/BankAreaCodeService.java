/*
 * Answers which bank versions take part in area-code handling, based on the framework info.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.framework.info.BankVersionInfo;
import kd.ebg.aqap.common.framework.info.FrameworkInfoContributor;
import kd.ebg.aqap.common.utils.BeanFactory;

public class BankAreaCodeService {

    /** Numbers of the bank versions that support area codes: the available ones. */
    public static List<String> getSupportBankList() {
        // Recomputed on each call in the framework info's version order. Duplicate IDs stay in the
        // result, and versions whose available key was omitted drop out.
        return BeanFactory.getBean(FrameworkInfoContributor.class).getInfoBankVersions().stream()
                .filter(BankVersionInfo::isAvailable).map(BankVersionInfo::getBankVersionID).collect(Collectors.toList());
    }
}
