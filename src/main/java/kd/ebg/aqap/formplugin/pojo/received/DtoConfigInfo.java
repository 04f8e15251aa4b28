/*
 * Carries one received property-config value as four strings: the config id, the property name, an
 * attribute key and the value. It is a plain mutable holder with no checks, so any field is null
 * until its setter runs.
 */
package kd.ebg.aqap.formplugin.pojo.received;

public class DtoConfigInfo {

    private String propertyConfigID;

    private String propertyName;

    private String attrKey;

    private String value;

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

    public String getAttrKey() {
        return attrKey;
    }

    public void setAttrKey(String attrKey) {
        this.attrKey = attrKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
