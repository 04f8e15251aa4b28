package kd.ebg.aqap.business.payment.route;

import java.util.EnumMap;
import java.util.Map;

/**
 * One pay route of a bank version: its condition values by kind, the implementation class under IMPL.
 */
public class PayRoute {

    private String bankVersionID;
    private final Map<PayRouteEnum, String> values = new EnumMap<>(PayRouteEnum.class);

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public Map<PayRouteEnum, String> getValues() {
        return values;
    }
}
