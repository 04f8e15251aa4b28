/*
 * Serializes any object to a JSON string using fastjson's default settings.
 */
package kd.ebg.aqap.formplugin.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}
