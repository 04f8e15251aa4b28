// Stand-in of the host platform: JSON helpers (fastjson underneath).
package kd.bos.dataentity.serialization;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromJsonStringToList(String json, Class<?> elementClass) {
        return (List<T>) JSON.parseArray(json, elementClass);
    }
}
