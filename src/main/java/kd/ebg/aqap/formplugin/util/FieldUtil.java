package kd.ebg.aqap.formplugin.util;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class FieldUtil {

    /**
     * The localized name when there is one, otherwise the plain name.
     */
    public static String getName(MultiLangEnumBridge mlName, String name) {
        return mlName != null ? mlName.loadKDString() : name;
    }
}
