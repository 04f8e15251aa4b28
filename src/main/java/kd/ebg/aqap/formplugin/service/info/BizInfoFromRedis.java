/*
 * Returns the bank framework info string stored in CosmicCache under one fixed key, as the
 * BizInfoStore implementation registered as a component.
 */
package kd.ebg.aqap.formplugin.service.info;

import kd.ebg.egf.common.annotation.Component;
import kd.ebg.egf.common.cache.CosmicCache;

@Component
public class BizInfoFromRedis implements BizInfoStore {

    private static final String BANK_FRAMEWORK_INFO_KEY = "eb_frameworkInfos";

    @Override
    public String get() {
        return CosmicCache.get(BANK_FRAMEWORK_INFO_KEY);
    }
}
