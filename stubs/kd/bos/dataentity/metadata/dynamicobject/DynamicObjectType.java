// Stand-in of the host platform: the type of a DynamicObject, read from the entity metadata.
package kd.bos.dataentity.metadata.dynamicobject;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public class DynamicObjectType {
    private final String name;
    // lower-case name -> {name, kind, referenced entity}
    private Map<String, String[]> props = new LinkedHashMap<>();
    private Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasProperty(String name) {
        return props.containsKey(key(name));
    }

    public Collection<String> getPropertyNames() {
        List<String> names = new ArrayList<>();
        props.values().forEach(p -> names.add(p[0]));
        return names;
    }

    public Collection<String> getEntryNames() {
        List<String> names = new ArrayList<>();
        entries.keySet().forEach(k -> names.add(props.get(k)[0]));
        return names;
    }

    public DynamicObjectType getEntryType(String entryName) {
        return entries.get(key(entryName));
    }

    public void addProperty(String name, String kind, String refEntity) {
        props.put(key(name), new String[] {name.trim(), kind, refEntity});
        if ("entry".equals(kind)) {
            DynamicObjectType rowType = new DynamicObjectType(name.trim());
            rowType.addProperty("id", "long", null);
            entries.put(key(name), rowType);
        }
    }

    /** Kind of a property as in entities.txt ("long" for id), null when unknown. */
    public String getKind(String name) {
        String[] p = props.get(key(name));
        return p == null ? null : p[1];
    }

    public String getRefEntity(String name) {
        String[] p = props.get(key(name));
        return p == null ? null : p[2];
    }

    protected void copyProperties() {
        props = new LinkedHashMap<>(props);
        entries = new LinkedHashMap<>(entries);
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }

    /** Converts a value to what a property of the given kind holds (entry and basedata values pass unchanged). */
    public static Object convert(String kind, Object v) {
        if (v instanceof LocaleString && !"multilang".equals(kind)) {
            v = ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject && !"basedata".equals(kind) && !"entry".equals(kind)) {
            v = ((DynamicObject) v).getPkValue();
        }
        String s = v == null || v instanceof Date || v instanceof LocaleString ? null : String.valueOf(v).trim();
        switch (kind) {
            case "text":
                return v == null ? null : String.valueOf(v);
            case "integer":
                return v instanceof Boolean ? ((Boolean) v ? 1 : 0)
                        : v instanceof Number ? ((Number) v).intValue() : s == null || s.isEmpty() ? 0 : new BigDecimal(s).intValue();
            case "long":
                return v instanceof Boolean ? ((Boolean) v ? 1L : 0L)
                        : v instanceof Number ? ((Number) v).longValue() : s == null || s.isEmpty() ? 0L : new BigDecimal(s).longValue();
            case "decimal":
                return v instanceof BigDecimal ? v : s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
            case "boolean":
                return v instanceof Boolean ? v : v instanceof Number ? ((Number) v).intValue() != 0
                        : "true".equalsIgnoreCase(s) || "1".equals(s);
            case "date":
                if (v instanceof LocalDate) {
                    v = java.sql.Date.valueOf((LocalDate) v);
                } else if (v instanceof LocalDateTime) {
                    v = Timestamp.valueOf((LocalDateTime) v);
                }
                return v == null || v instanceof Date ? (v == null ? null : new Date(((Date) v).getTime())) : parseDate(s);
            case "multilang":
                if (v instanceof LocaleString) {
                    return v;
                }
                return v == null ? new LocaleString() : new LocaleString(String.valueOf(v));
            default:
                return v;
        }
    }

    private static Date parseDate(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        if (s.matches("\\d{9,}")) {
            return new Date(Long.parseLong(s));
        }
        try {
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }
}
