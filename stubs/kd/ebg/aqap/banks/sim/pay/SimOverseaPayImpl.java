// Stand-in of the bank side: a bank's oversea pay implementation cannot be had here; this one only names its biz code.
package kd.ebg.aqap.banks.sim.pay;

import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;

public class SimOverseaPayImpl extends AbstractOverseaPayImpl {

    @Override
    public String getBizCode() {
        return "SIM_OVERSEA_PAY";
    }
}
