/*
 * Copies a route record's condition columns into a new PayRoute, keyed by kind. Empty values are
 * kept here and transTNodes skips them; bankVersionID is left for the caller to set.
 */
package kd.ebg.aqap.business.payment.route;

import kd.bos.dataentity.entity.DynamicObject;

public class PayRouteUtil {

    public static PayRoute transFormat(DynamicObject routeRec) {
        PayRoute payRoute = new PayRoute();
        for (PayRouteEnum kind : PayRouteEnum.values()) {
            if (kind.getField() != null) {
                payRoute.getValues().put(kind, routeRec.getString(kind.getField()));
            }
        }
        return payRoute;
    }
}
