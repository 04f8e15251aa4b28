// Stand-in of the host platform: entry point to the caches.
package kd.bos.cache;

public class CacheFactory {
    private static final CommonCacheFactory COMMON = new CommonCacheFactory();

    public static CommonCacheFactory getCommonCacheFactory() {
        return COMMON;
    }
}
