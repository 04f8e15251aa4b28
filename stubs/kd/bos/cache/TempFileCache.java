// Stand-in of the host platform: temporary files kept by URL (lifetimes are not enforced).
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.id.ID;

public class TempFileCache {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public String saveAsUrl(String fileName, byte[] data, int timeout) {
        String url = "tempfile/download.do?id=" + ID.genStringId() + "&name=" + fileName;
        files.put(url, data);
        return url;
    }

    public byte[] get(String url) {
        return files.get(url);
    }

    public void clear() {
        files.clear();
    }
}
