/*
 * Holds shared constants: the "pay" config type of a bank login relation, and a detail-record flag
 * of 1.
 */
package kd.ebg.egf.common.cache;

public class CosmicConstants {

    public static final String BANK_LOGIN_REL_CONFIG_TYPE_PAY = "pay";

    public static final Integer DETAIL_RECORD_NOT_COMPLETED = 1;
}
