/*
 * Business types with their lowercase string names; PAY is named "pay".
 */
package kd.ebg.egf.common.framework.biz;

public enum BizTypeEnum {
    PAY("pay");

    private final String name;

    BizTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
