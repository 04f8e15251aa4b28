/*
 * Plain holder for the property config of a bank version: its id, property name, config name and
 * description, plus the items, each a PropertyConfigItemInfo with its key, names, limits, choices,
 * defaults and flags.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;

public class PropertyConfigInfo {

    private String propertyConfigID;

    private String propertyName;

    private String configName;

    private String configDesc;

    /**
     * Kept as the given reference, not copied, so later changes to the caller's list show here;
     * null until set.
     */
    private List<PropertyConfigItemInfo> configItems;

    public String getPropertyConfigID() {
        return propertyConfigID;
    }

    public void setPropertyConfigID(String propertyConfigID) {
        this.propertyConfigID = propertyConfigID;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigDesc() {
        return configDesc;
    }

    public void setConfigDesc(String configDesc) {
        this.configDesc = configDesc;
    }

    public List<PropertyConfigItemInfo> getConfigItems() {
        return configItems;
    }

    public void setConfigItems(List<PropertyConfigItemInfo> configItems) {
        this.configItems = configItems;
    }
}
