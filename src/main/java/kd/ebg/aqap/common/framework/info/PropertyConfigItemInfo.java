/*
 * One item of a property configuration: its key, captions, value source, defaults and display
 * flags. FrameworkInfoContributor fills it by field, and nothing here changes it afterwards. Keys
 * absent from the JSON leave objects null, booleans false and counts 0.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItemInfo {

    /**
     * No uniqueness of key is checked here; duplicates within one configuration stay as listed.
     */
    private String key;

    private String name;

    private MultiLangEnumBridge mlName;

    private String desc;

    private MultiLangEnumBridge mlDesc;

    /**
     * Both bounds default to 0 when omitted, and the minimum is not checked against the maximum.
     */
    private int minValueNum;

    private int maxValueNum;

    /**
     * sourceNames, mlSourceNames and sourceValues are independent lists; this class does not check
     * that their lengths match.
     */
    private List<String> sourceNames;

    private List<MultiLangEnumBridge> mlSourceNames;

    private List<String> sourceValues;

    private List<String> defaultValues;

    /**
     * readonly, accNo, mustInput and hide read false when omitted, so an absent key and an
     * explicit false look the same.
     */
    private boolean readonly;

    private boolean accNo;

    private boolean mustInput;

    private boolean hide;

    private String inputType;

    private String type;

    private String showByFieldAndVal;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public String getDesc() {
        return desc;
    }

    public MultiLangEnumBridge getMlDesc() {
        return mlDesc;
    }

    public int getMinValueNum() {
        return minValueNum;
    }

    public int getMaxValueNum() {
        return maxValueNum;
    }

    public List<String> getSourceNames() {
        return sourceNames;
    }

    public List<MultiLangEnumBridge> getMlSourceNames() {
        return mlSourceNames;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public boolean isAccNo() {
        return accNo;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public boolean isHide() {
        return hide;
    }

    public String getInputType() {
        return inputType;
    }

    public String getType() {
        return type;
    }

    public String getShowByFieldAndVal() {
        return showByFieldAndVal;
    }
}
