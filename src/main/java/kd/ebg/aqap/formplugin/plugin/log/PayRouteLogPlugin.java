package kd.ebg.aqap.formplugin.plugin.log;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Route log form of a payment, opened with the custom params id and entityName.
 */
public class PayRouteLogPlugin extends AbstractFormPlugin {

    public static String ENTITY_NAME = "aqap_pay_route_log";
}
