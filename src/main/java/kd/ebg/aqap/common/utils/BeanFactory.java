/*
 * Static shortcut that hands type-based bean lookups to the lazily built context of
 * SpringContextUtil.
 */
package kd.ebg.aqap.common.utils;

public class BeanFactory {

    public static <T> T getBean(Class<T> type) {
        return SpringContextUtil.getBean(type);
    }
}
