/*
 * Describes one login or configuration field of a bank version; FrameworkInfoContributor fills it
 * from JSON by field and it is read-only afterwards. getInfoBankLogins groups these lists by bank
 * version ID. Keys absent from the JSON leave objects and lists null, booleans false and numbers
 * 0, so a missing key cannot be told apart from an explicit false or 0.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginInfo {

    private String bankConfigId;

    /**
     * Plain and multi-language forms of the source names, config name and description are held
     * side by side; this class does not choose between them.
     */
    private List<String> sourceNames;

    private List<MultiLangEnumBridge> mlSourceNames;

    private List<String> sourceValues;

    private String bankConfigValue;

    private String bankConfigName;

    private MultiLangEnumBridge mlBankConfigName;

    private MultiLangEnumBridge mlDesc;

    private List<MultiLangEnumBridge> mlDescs;

    /**
     * readOnly, nullable, bankConfig and hidden fall back to false when the JSON omits them.
     */
    private boolean readOnly;

    private boolean nullable;

    private String inputType;

    private boolean bankConfig;

    private String desc;

    /**
     * maxLength and the value-count bounds default to 0 when omitted, and nothing here checks that
     * minValueNum stays at or below maxValueNum.
     */
    private int maxLength;

    private int minValueNum;

    private int maxValueNum;

    private String showByFieldAndVal;

    private boolean hidden;

    private String type;

    public String getBankConfigId() {
        return bankConfigId;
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

    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public String getBankConfigName() {
        return bankConfigName;
    }

    public MultiLangEnumBridge getMlBankConfigName() {
        return mlBankConfigName;
    }

    public MultiLangEnumBridge getMlDesc() {
        return mlDesc;
    }

    public List<MultiLangEnumBridge> getMlDescs() {
        return mlDescs;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isNullable() {
        return nullable;
    }

    public String getInputType() {
        return inputType;
    }

    public boolean isBankConfig() {
        return bankConfig;
    }

    public String getDesc() {
        return desc;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinValueNum() {
        return minValueNum;
    }

    public int getMaxValueNum() {
        return maxValueNum;
    }

    public String getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getType() {
        return type;
    }
}
