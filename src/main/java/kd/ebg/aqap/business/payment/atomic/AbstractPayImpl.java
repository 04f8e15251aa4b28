package kd.ebg.aqap.business.payment.atomic;

/**
 * Base of a bank's pay implementation; a pay route ends in one.
 */
public abstract class AbstractPayImpl {

    public abstract String getBizCode();
}
