package kd.ebg.aqap.proxy.oversea.bank;

/**
 * Base of a bank's oversea pay implementation; a pay route ends in one.
 */
public abstract class AbstractOverseaPayImpl {

    public abstract String getBizCode();
}
