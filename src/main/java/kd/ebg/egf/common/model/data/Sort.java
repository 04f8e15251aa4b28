/*
 * Joins property expressions with commas into one order-by text. A single property stays as it is,
 * and no properties give an empty string.
 */
package kd.ebg.egf.common.model.data;

/**
 * 排序，形如 "acc_no desc,id"
 */
public class Sort {

    private final String orderBy;

    private Sort(String orderBy) {
        this.orderBy = orderBy;
    }

    public static Sort by(String... properties) {
        return new Sort(String.join(",", properties));
    }

    public String getOrderBy() {
        return orderBy;
    }
}
