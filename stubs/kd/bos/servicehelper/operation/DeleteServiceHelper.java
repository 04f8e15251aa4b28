// Stand-in of the host platform: deletes the rows of an entity that match the filters (with their entry rows).
package kd.bos.servicehelper.operation;

import kd.bos.db.Store;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static void delete(String entityName, QFilter[] filters) {
        Store.delete(entityName, filters);
    }
}
