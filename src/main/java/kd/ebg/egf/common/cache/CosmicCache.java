/*
 * Reads and writes string values by key in the platform's distributed sessionless cache, fetching
 * that cache from the factory on every call.
 */
package kd.ebg.egf.common.cache;

import kd.bos.cache.CacheFactory;

public class CosmicCache {

    public static String get(String key) {
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache().get(key);
    }

    public static void put(String key, String value) {
        CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache().put(key, value);
    }
}
