/*
 * Provides the shared host steps for the plugin tests. reset clears the store and sets the request
 * context, save builds and persists a row, row and operate turn rows into a selection and fire one
 * operation at a plugin, and values reads one field from query results.
 */
package kd.ebg.aqap.formplugin.plugin.common;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.Store;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** What the tests of the list plugins do as the host: store rows, select rows, run an operation. */
public final class Rows {

    /**
     * Call before saving anything; user id 1 and user name tester are the same in every test.
     */
    public static void reset(String tenantId) {
        Store.reset();
        RequestContext.get().setTenantId(tenantId);
        RequestContext.get().setCurrUserId(1L);
        RequestContext.get().setUserName("tester");
    }

    public static DynamicObject save(String entity, Object... namesAndValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        // Arguments are read in pairs, name then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            obj.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // Returns the row given back by SaveServiceHelper; tests select rows by its pk.
        return SaveServiceHelper.save(new DynamicObject[]{obj})[0];
    }

    public static ListSelectedRow row(DynamicObject obj) {
        // The selected row's number is copied from the number field, and its name is left null.
        return new ListSelectedRow(obj.getPkValue(), obj.getString("number"), null);
    }

    public static BeforeDoOperationEventArgs operate(AbstractFormPlugin plugin, String key, ListSelectedRow... rows) {
        // Only beforeDoOperation runs; callers read isCancel on the returned args to see whether
        // the plugin stopped the operation.
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new FormOperate(key), new ListSelectedRowCollection(rows));
        plugin.beforeDoOperation(args);
        return args;
    }

    public static List<String> values(Collection<DynamicObject> rows, String field) {
        return rows.stream().map(r -> r.getString(field)).collect(Collectors.toList());
    }
}
