/*
 * Describes one login config item of a bank version: id, names and descriptions in plain and
 * multi-language form, choices, flags, input type, limits and a show rule. The bank login form
 * adds one entity property and one field per item, and shows or hides the field from hidden and
 * showByFieldAndVal. Setters store values as given with no checks.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginInfo {

    /**
     * Names the entity property and the page-cache keys "hidd_<id>" and "pwd_<id>" as is, and the
     * field when lower-cased with Locale.ENGLISH; the form lower-cases it, so a null id throws
     * there.
     */
    private String bankConfigId;

    private List<String> sourceNames;

    private List<MultiLangEnumBridge> mlSourceNames;

    private List<String> sourceValues;

    private String bankConfigValue;

    private String bankConfigName;

    private MultiLangEnumBridge mlBankConfigName;

    private MultiLangEnumBridge mlDesc;

    private List<MultiLangEnumBridge> mlDescs;

    private boolean readOnly;

    private boolean nullable;

    /**
     * DATE or DATE8 from ConfigInputType makes the item's property a date, any other value, null
     * too, a text; UPLOAD also adds a "btn_<id>" button, and PASSWORD seeds the "pwd_<id>" cache
     * entry with an empty string.
     */
    private String inputType;

    private boolean bankConfig;

    private String desc;

    /**
     * maxLength and the two limits are ints that read 0 until set.
     */
    private int maxLength;

    private int minValueNum;

    private int maxValueNum;

    /**
     * Rule "field=value", split at the first "=": when hidden is false the item is hidden unless
     * String.valueOf of the model value of field equals value, e.g. "mode=1" shows it only while
     * mode reads 1; a nil rule leaves it shown.
     */
    private String showByFieldAndVal;

    /**
     * True hides the field regardless of the rule; the result is cached as "hidd_<id>".
     */
    private boolean hidden;

    private String type;

    public String getBankConfigId() {
        return bankConfigId;
    }

    public void setBankConfigId(String bankConfigId) {
        this.bankConfigId = bankConfigId;
    }

    public List<String> getSourceNames() {
        return sourceNames;
    }

    public void setSourceNames(List<String> sourceNames) {
        this.sourceNames = sourceNames;
    }

    public List<MultiLangEnumBridge> getMlSourceNames() {
        return mlSourceNames;
    }

    public void setMlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
        this.mlSourceNames = mlSourceNames;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public void setSourceValues(List<String> sourceValues) {
        this.sourceValues = sourceValues;
    }

    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }

    public String getBankConfigName() {
        return bankConfigName;
    }

    public void setBankConfigName(String bankConfigName) {
        this.bankConfigName = bankConfigName;
    }

    public MultiLangEnumBridge getMlBankConfigName() {
        return mlBankConfigName;
    }

    public void setMlBankConfigName(MultiLangEnumBridge mlBankConfigName) {
        this.mlBankConfigName = mlBankConfigName;
    }

    public MultiLangEnumBridge getMlDesc() {
        return mlDesc;
    }

    public void setMlDesc(MultiLangEnumBridge mlDesc) {
        this.mlDesc = mlDesc;
    }

    public List<MultiLangEnumBridge> getMlDescs() {
        return mlDescs;
    }

    public void setMlDescs(List<MultiLangEnumBridge> mlDescs) {
        this.mlDescs = mlDescs;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public boolean isBankConfig() {
        return bankConfig;
    }

    public void setBankConfig(boolean bankConfig) {
        this.bankConfig = bankConfig;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinValueNum() {
        return minValueNum;
    }

    public void setMinValueNum(int minValueNum) {
        this.minValueNum = minValueNum;
    }

    public int getMaxValueNum() {
        return maxValueNum;
    }

    public void setMaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
    }

    public String getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public void setShowByFieldAndVal(String showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
