/*
 * Maps each sub-business type to its lowercase code; getName returns that code, not the constant's
 * name().
 */
package kd.ebg.aqap.business.payment.route;

/**
 * Sub-business types of a payment.
 */
public enum PayTypeEnum {
    PAY("pay"),
    PAY_FOR_SALARY("pay_for_salary");

    private final String name;

    PayTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
