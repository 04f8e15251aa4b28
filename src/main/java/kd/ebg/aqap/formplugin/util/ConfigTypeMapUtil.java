package kd.ebg.aqap.formplugin.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.formplugin.pojo.bizinfo.BankLoginInfo;

public class ConfigTypeMapUtil {

    /**
     * The item types in panel order: "default" first, the others by name.
     */
    public static List<String> sort(Map<String, List<BankLoginInfo>> itemsByType) {
        List<String> types = new ArrayList<>(itemsByType.keySet());
        types.sort((a, b) -> "default".equals(a) ? -1 : "default".equals(b) ? 1 : a.compareTo(b));
        return types;
    }
}
