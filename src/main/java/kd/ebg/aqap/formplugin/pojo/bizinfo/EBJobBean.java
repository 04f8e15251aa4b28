/*
 * Empty class with no fields or methods, so instances hold no state.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

public class EBJobBean {
}
