// Stand-in of the host platform: saves data objects (with their entry rows) to the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.Store;

public class SaveServiceHelper {
    public static DynamicObject[] save(DynamicObject[] dataEntities) {
        for (DynamicObject obj : dataEntities) {
            Store.save(obj);
        }
        return dataEntities;
    }

    public static void saveOperate(String entityName, DynamicObject[] dataEntities, OperateOption option) {
        save(dataEntities);
    }

    public static void update(DynamicObject... dataEntities) {
        save(dataEntities);
    }
}
