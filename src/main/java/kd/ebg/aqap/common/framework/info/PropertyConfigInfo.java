/*
 * One named property configuration and its items, filled from JSON by field and read-only
 * afterwards.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

public class PropertyConfigInfo {

    private String propertyConfigID;

    private String propertyName;

    private String configName;

    private String configDesc;

    /**
     * Items in file order; null when the JSON has no key for them.
     */
    private List<PropertyConfigItemInfo> configItems;

    public String getPropertyConfigID() {
        return propertyConfigID;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getConfigName() {
        return configName;
    }

    public String getConfigDesc() {
        return configDesc;
    }

    public List<PropertyConfigItemInfo> getConfigItems() {
        return configItems;
    }
}
