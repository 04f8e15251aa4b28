/*
 * Upserts a key/value row for the current tenant. It looks the row up by key and tenant id,
 * creates the row when it is absent, sets the value and saves.
 */
package kd.ebg.egf.common.framework.frontProxy;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Keeps a named switch of the current tenant as one aqap_object_properties row.
 */
public class ParamUtil {
    private static final String ENTITY = "aqap_object_properties";

    public static void setObjectPropValue(String key, String value) {
        String tenantId = RequestContext.get().getTenantId();
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "attr_key,attr_value,custom_id",
                new QFilter[]{new QFilter("attr_key", "=", key), new QFilter("custom_id", "=", tenantId)});
        // No row exists yet for this key and tenant, so a new one is created with both filter
        // fields set. A later call then finds and updates this row instead of adding another.
        if (row == null) {
            row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
            row.set("attr_key", key);
            row.set("custom_id", tenantId);
        }
        row.set("attr_value", value);
        SaveServiceHelper.save(new DynamicObject[]{row});
    }
}
