// Stand-in of the bank side: a bank's pay implementation cannot be had here; this one only names its biz code.
package kd.ebg.aqap.banks.sim.pay;

import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;

public class SimPayImpl extends AbstractPayImpl {

    @Override
    public String getBizCode() {
        return "SIM_PAY";
    }
}
