// Stand-in of the host platform: queries giving plain rows keyed by the selected names (dotted ones too).
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.Store;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityName);
        DynamicObjectType rowType = new DynamicObjectType(entityName);
        String[] names = selectFields.trim().isEmpty() || "*".equals(selectFields.trim())
                ? type.getPropertyNames().stream().filter(n -> !"entry".equals(type.getKind(n))).toArray(String[]::new)
                : selectFields.split(",");
        for (String name : names) {
            rowType.addProperty(name.trim(), leafKind(type, name.trim()), null);
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType, null);
        for (DynamicObject obj : Store.select(entityName, filters)) {
            DynamicObject row = rows.addNew();
            for (String name : names) {
                row.set(name, obj.get(name));
            }
        }
        return rows;
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !Store.select(entityName, filters).isEmpty();
    }

    /** A multi-language text reads as the current language's text and a reference as its id. */
    private static String leafKind(DynamicObjectType type, String path) {
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        String kind = type.getKind(head);
        if (kind == null) {
            throw new IllegalArgumentException("no property " + head + " on " + type.getName());
        }
        if (dot > 0 && "basedata".equals(kind) && !"id".equalsIgnoreCase(path.substring(dot + 1))) {
            return leafKind(EntityMetadataCache.getDataEntityType(type.getRefEntity(head)), path.substring(dot + 1));
        }
        return "multilang".equals(kind) ? "text" : "basedata".equals(kind) ? "long" : kind;
    }
}
