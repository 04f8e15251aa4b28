/*
 * Lists the pay-route condition kinds, each with its record column, default caption and resource
 * key. PayRoute stores conditions in an EnumMap, which iterates in declaration order. So the order
 * of these constants is the order in which conditions chain in the tree, and reordering them
 * reshapes every route.
 */
package kd.ebg.aqap.business.payment.route;

import kd.bos.dataentity.resource.ResManager;

/**
 * Kinds of pay-route tree nodes, in the order a route chains its conditions; field is the
 * aqap_pay_route_rec column a condition is read from.
 */
public enum PayRouteEnum {
    /**
     * Has no column, so PayRouteUtil reads no value for the root.
     */
    ROOT(null, "银行付款路由", "PayRouteEnum_0"),
    SUB_BIZ_TYPE("sub_biz_type", "子业务类型", "PayRouteEnum_1"),
    INDIVIDUAL("individual", "是否对私", "PayRouteEnum_2"),
    USE_CN("use_cn", "用途", "PayRouteEnum_3"),
    SAME_BANK("same_bank", "是否同行", "PayRouteEnum_4"),
    MERGE("merge", "是否合并付款", "PayRouteEnum_5"),
    CURRENCY("currency", "币种", "PayRouteEnum_6"),
    SINGLE("single", "是否单笔", "PayRouteEnum_7"),
    BUS_CONFIG("busconf", "业务配置", "PayRouteEnum_8"),
    ACC_PROP("accprop", "账户属性", "PayRouteEnum_9"),
    URGENT("urgent", "是否加急", "PayRouteEnum_10"),
    SOURCE("source", "来源", "PayRouteEnum_11"),
    IMPL("impl", "实现类", "PayRouteEnum_12");

    private final String field;
    private final String desc;
    private final String resId;

    PayRouteEnum(String field, String desc, String resId) {
        this.field = field;
        this.desc = desc;
        this.resId = resId;
    }

    public String getField() {
        return field;
    }

    public String getDesc() {
        // Loads the localized caption by resId from the ebg-aqap-formplugin resources, with desc
        // as the default text.
        return ResManager.loadKDString(desc, resId, "ebg-aqap-formplugin");
    }
}
