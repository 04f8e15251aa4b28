// Stand-in of the host platform: the shared caches (one of each).
package kd.bos.cache;

public class CommonCacheFactory {
    private final TempFileCache tempFileCache = new TempFileCache();
    private final DistributeSessionlessCache sessionlessCache = new DistributeSessionlessCache();

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache() {
        return sessionlessCache;
    }
}
