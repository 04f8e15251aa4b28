/*
 * Supplies business info as one string through a single no-argument getter.
 */
package kd.ebg.aqap.formplugin.service.info;

public interface BizInfoStore {

    String get();
}
