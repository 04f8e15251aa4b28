/*
 * Runs the query against the entity with the given fields and filters on every call and keeps only
 * the first row, returning null when the result is null or empty.
 */
package kd.ebg.egf.common.utils.db;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class QueryCacheUtil {

    /** The first row that matches, holding the selected fields, or null. */
    public static DynamicObject getSingleDynamicObject(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = QueryServiceHelper.query(entityName, selectFields, filters);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
