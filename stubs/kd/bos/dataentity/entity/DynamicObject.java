// Stand-in of the host platform: a data row typed by the entity metadata.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.Store;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (String name : type.getPropertyNames()) {
            String kind = type.getKind(name);
            Object init = null;
            if ("entry".equals(kind)) {
                init = new DynamicObjectCollection(type.getEntryType(name), this);
            } else if ("text".equals(kind)) {
                init = "";
            } else if (!"date".equals(kind) && !"basedata".equals(kind)) {
                init = DynamicObjectType.convert(kind, null);
            }
            values.put(key(name), init);
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String name) {
        String k = key(name);
        if (!type.hasProperty(k) && k.contains(".")) {
            String head = k.substring(0, k.indexOf('.'));
            String rest = name.trim().substring(head.length() + 1);
            if ("id".equalsIgnoreCase(rest) && "basedata".equals(type.getKind(head))) {
                Object ref = values.get(head);
                return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
            }
            Object v = get(head);
            if (v instanceof LocaleString) {
                return ((LocaleString) v).get(langTag(rest));
            }
            return v instanceof DynamicObject ? ((DynamicObject) v).get(rest) : null;
        }
        check(k, name);
        Object v = values.get(k);
        if ("basedata".equals(type.getKind(k)) && v instanceof Long) {
            DynamicObject ref = Store.loadById(type.getRefEntity(k), (Long) v);
            if (ref != null) {
                values.put(k, ref);
            }
            return ref;
        }
        return v;
    }

    public void set(String name, Object value) {
        String k = key(name);
        if (!type.hasProperty(k) && k.contains(".")) {
            String head = k.substring(0, k.indexOf('.'));
            Object v = get(head);
            if (v instanceof LocaleString) {
                ((LocaleString) v).put(langTag(k.substring(head.length() + 1)), value == null ? null : value.toString());
                return;
            }
        }
        check(k, name);
        String kind = type.getKind(k);
        if ("basedata".equals(kind)) {
            if (!(value instanceof DynamicObject)) {
                Long id = (Long) DynamicObjectType.convert("long", value);
                value = id == 0L ? null : id;
            }
        } else if ("entry".equals(kind)) {
            DynamicObjectCollection rows = (DynamicObjectCollection) values.get(k);
            if (rows != value) {
                rows.clear();
                rows.addAll((DynamicObjectCollection) value);
            }
            return;
        } else {
            value = DynamicObjectType.convert(kind, value);
        }
        values.put(k, value);
    }

    public String getString(String name) {
        Object v = get(name);
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v == null ? null : v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : v.toString();
    }

    public int getInt(String name) {
        return (Integer) DynamicObjectType.convert("integer", get(name));
    }

    /** For a reference gives the referenced id without loading it. */
    public long getLong(String name) {
        String k = key(name);
        Object v = type.hasProperty(k) && "basedata".equals(type.getKind(k)) ? values.get(k) : get(name);
        return (Long) DynamicObjectType.convert("long", v);
    }

    public boolean getBoolean(String name) {
        return (Boolean) DynamicObjectType.convert("boolean", get(name));
    }

    public Date getDate(String name) {
        return (Date) DynamicObjectType.convert("date", get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        return (BigDecimal) DynamicObjectType.convert("decimal", get(name));
    }

    public LocaleString getLocaleString(String name) {
        return (LocaleString) DynamicObjectType.convert("multilang", get(name));
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }

    private void check(String k, String name) {
        if (!type.hasProperty(k)) {
            throw new KDException(null, new ErrorCode("PropertyNotExist",
                    "property " + name + " does not exist on " + type.getName()));
        }
    }

    private static String langTag(String s) {
        return s.toLowerCase(Locale.ROOT).startsWith("en") ? "en_US" : "zh_CN";
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }
}
