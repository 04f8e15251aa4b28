/*
 * Plain holder for one item of a property config: its key, and its names and descriptions in plain
 * and multi-language form. It also holds number limits, choice names and values, default values,
 * flags for read-only, account number, required input and hiding, input and value types, and a
 * show rule. Setters store values as given with no checks, and list fields are shared references,
 * not copies.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItemInfo {

    private String key;

    private String name;

    private MultiLangEnumBridge mlName;

    private String desc;

    private MultiLangEnumBridge mlDesc;

    /**
     * Both limits are ints that read 0 until set; nothing here keeps minValueNum at or below
     * maxValueNum.
     */
    private int minValueNum;

    private int maxValueNum;

    /**
     * sourceNames, mlSourceNames and sourceValues are separate lists; nothing in this class keeps
     * them the same length.
     */
    private List<String> sourceNames;

    private List<MultiLangEnumBridge> mlSourceNames;

    private List<String> sourceValues;

    /**
     * A list of strings, so an item may carry several defaults; null until set.
     */
    private List<String> defaultValues;

    /**
     * Accessors are isReadonly and setReadonly, unlike isReadOnly in BankLoginInfo, and hide here
     * pairs with hidden there, so the names differ between the two classes.
     */
    private boolean readonly;

    private boolean accNo;

    /**
     * Booleans read false until set, so mustInput, hide, accNo and readonly are false unless their
     * setters are called.
     */
    private boolean mustInput;

    private boolean hide;

    private String inputType;

    private String type;

    private String showByFieldAndVal;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public void setMlName(MultiLangEnumBridge mlName) {
        this.mlName = mlName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public MultiLangEnumBridge getMlDesc() {
        return mlDesc;
    }

    public void setMlDesc(MultiLangEnumBridge mlDesc) {
        this.mlDesc = mlDesc;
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

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(List<String> defaultValues) {
        this.defaultValues = defaultValues;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isAccNo() {
        return accNo;
    }

    public void setAccNo(boolean accNo) {
        this.accNo = accNo;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public void setShowByFieldAndVal(String showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
    }
}
