// Stand-in of the host platform: the store behind the service helpers, an H2 database (URL from system property kd.store.url).
package kd.bos.db;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.id.ID;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.log.LogServiceHelper;

// Table t_<entity>: fid and a column f<field> per field (multi-language: f<field> zh_CN and f<field>_en; a reference holds
// the referenced fid); an entry's rows go to t_<entity>_<entry> with fid, fparentid and fentryseq.
public final class Store {
    private static Connection connection;

    private Store() {
    }

    public static synchronized Connection connection() {
        if (connection == null) {
            try {
                connection = DriverManager.getConnection(System.getProperty("kd.store.url", "jdbc:h2:mem:kdstore;DB_CLOSE_DELAY=-1"));
                try (Statement st = connection.createStatement()) {
                    for (MainEntityType type : EntityMetadataCache.all()) {
                        st.execute("create table if not exists " + table(type, null) + columns(type, false));
                        for (String entry : type.getEntryNames()) {
                            st.execute("create table if not exists " + table(type, entry)
                                    + columns(type.getEntryType(entry), true));
                        }
                    }
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return connection;
    }

    /** Deletes all rows of all tables, clears the shared caches and the operation log. */
    public static synchronized void reset() {
        try (Statement st = connection().createStatement()) {
            for (MainEntityType type : EntityMetadataCache.all()) {
                st.execute("delete from " + table(type, null));
                for (String entry : type.getEntryNames()) {
                    st.execute("delete from " + table(type, entry));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache().clear();
        CacheFactory.getCommonCacheFactory().getTempFileCache().clear();
        LogServiceHelper.getLogs().clear();
    }

    /** Complete objects (every field and entry) of the entity matching all filters, in id order. */
    public static synchronized List<DynamicObject> select(String entity, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<Object> params = new ArrayList<>();
        String where = where(type, filters, params);
        List<DynamicObject> result = new ArrayList<>();
        try {
            for (DynamicObject obj : read(type, "select * from " + table(type, null) + " where " + where + " order by fid", params)) {
                for (String entry : type.getEntryNames()) {
                    obj.getDynamicObjectCollection(entry).addAll(read(type.getEntryType(entry), "select * from "
                            + table(type, entry) + " where fparentid = ? order by fentryseq", List.of(obj.getPkValue())));
                }
                result.add(obj);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public static DynamicObject loadById(String entity, long id) {
        List<DynamicObject> found = select(entity, new QFilter[] {new QFilter("id", "=", id)});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Inserts the object (with a new id when it has none) or updates the stored one; its entry rows are written anew. */
    public static synchronized DynamicObject save(DynamicObject obj) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(obj.getDataEntityType().getName());
        try {
            boolean stored = obj.getLong("id") != 0L && !read(type, "select * from " + table(type, null) + " where fid = ?",
                    List.of(obj.getLong("id"))).isEmpty();
            write(type, table(type, null), obj, stored, List.of());
            for (String entry : type.getEntryNames()) {
                exec("delete from " + table(type, entry) + " where fparentid = ?", List.of(obj.getPkValue()));
                int seq = 0;
                for (DynamicObject row : obj.getDynamicObjectCollection(entry)) {
                    write(type.getEntryType(entry), table(type, entry), row, false, List.of(obj.getPkValue(), ++seq));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return obj;
    }

    public static synchronized void delete(String entity, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<Object> params = new ArrayList<>();
        String ids = "select fid from " + table(type, null) + " where " + where(type, filters, params);
        try {
            for (String entry : type.getEntryNames()) {
                exec("delete from " + table(type, entry) + " where fparentid in (" + ids + ")", params);
            }
            exec("delete from " + table(type, null) + " where fid in (" + ids + ")", params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String table(MainEntityType type, String entry) {
        return "t_" + type.getName() + (entry == null ? "" : "_" + entry);
    }

    private static String columns(DynamicObjectType type, boolean entry) {
        StringJoiner cols = new StringJoiner(", ", " (", ")").add("fid BIGINT PRIMARY KEY");
        if (entry) {
            cols.add("fparentid BIGINT").add("fentryseq INT");
        }
        for (String name : type.getPropertyNames()) {
            String kind = type.getKind(name);
            switch (kind) {
                case "text": cols.add("f" + name + " VARCHAR"); break;
                case "multilang": cols.add("f" + name + " VARCHAR").add("f" + name + "_en VARCHAR"); break;
                case "integer": cols.add("f" + name + " INT"); break;
                case "long": case "basedata": if (!"id".equals(name)) { cols.add("f" + name + " BIGINT"); } break;
                case "decimal": cols.add("f" + name + " NUMERIC(38,10)"); break;
                case "boolean": cols.add("f" + name + " BOOLEAN"); break;
                case "date": cols.add("f" + name + " TIMESTAMP"); break;
                default: break;
            }
        }
        return cols.toString();
    }

    private static List<DynamicObject> read(DynamicObjectType type, String sql, List<Object> params) throws SQLException {
        List<DynamicObject> rows = new ArrayList<>();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                DynamicObject obj = new DynamicObject(type);
                obj.set("id", rs.getLong("fid"));
                for (String name : type.getPropertyNames()) {
                    String kind = type.getKind(name);
                    if ("multilang".equals(kind)) {
                        LocaleString ls = new LocaleString();
                        ls.setLocaleValue_zh_CN(rs.getString("f" + name));
                        ls.setLocaleValue_en(rs.getString("f" + name + "_en"));
                        obj.set(name, ls);
                    } else if (!"entry".equals(kind) && !"id".equals(name)) {
                        Object v = rs.getObject("f" + name);
                        obj.set(name, v instanceof BigDecimal ? strip((BigDecimal) v) : v);
                    }
                }
                rows.add(obj);
            }
        }
        return rows;
    }

    private static BigDecimal strip(BigDecimal v) {
        BigDecimal s = v.stripTrailingZeros();
        return s.scale() < 0 ? s.setScale(0) : s;
    }

    private static void write(DynamicObjectType type, String table, DynamicObject obj, boolean update, List<Object> extra)
            throws SQLException {
        if (obj.getLong("id") == 0L) {
            obj.set("id", ID.genLongId());
        }
        List<String> cols = new ArrayList<>(update ? List.of() : List.of("fid"));
        List<Object> values = new ArrayList<>(update ? List.of() : List.of(obj.getPkValue()));
        if (!extra.isEmpty()) {
            cols.addAll(List.of("fparentid", "fentryseq"));
            values.addAll(extra);
        }
        for (String name : type.getPropertyNames()) {
            String kind = type.getKind(name);
            if ("multilang".equals(kind)) {
                LocaleString ls = obj.getLocaleString(name);
                cols.addAll(List.of("f" + name, "f" + name + "_en"));
                values.addAll(Arrays.asList(ls.get(Lang.zh_CN.getLangTag()), ls.get(Lang.en_US.getLangTag())));
            } else if ("basedata".equals(kind)) {
                cols.add("f" + name);
                values.add(obj.getLong(name) == 0L ? null : obj.getLong(name));
            } else if (!"entry".equals(kind) && !"id".equals(name)) {
                cols.add("f" + name);
                values.add(obj.get(name));
            }
        }
        if (update) {
            values.add(obj.getPkValue());
            exec("update " + table + " set " + String.join(" = ?, ", cols) + " = ? where fid = ?", values);
        } else {
            exec("insert into " + table + " (" + String.join(", ", cols) + ") values ("
                    + String.join(", ", java.util.Collections.nCopies(cols.size(), "?")) + ")", values);
        }
    }

    private static void exec(String sql, List<Object> params) throws SQLException {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.executeUpdate();
        }
    }

    static PreparedStatement prepare(String sql, List<Object> params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        for (int i = 0; i < params.size(); i++) {
            Object v = params.get(i);
            ps.setObject(i + 1, v instanceof Date && !(v instanceof Timestamp) ? new Timestamp(((Date) v).getTime()) : v);
        }
        return ps;
    }

    private static String where(DynamicObjectType type, QFilter[] filters, List<Object> params) {
        StringJoiner sql = new StringJoiner(" and ", "(", ")").setEmptyValue("1=1");
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    sql.add(condition(type, f, params));
                }
            }
        }
        return sql.toString();
    }

    private static String condition(DynamicObjectType type, QFilter f, List<Object> params) {
        String sql = "(" + compare(type, f.getProperty(), f.getCP(), f.getValue(), params) + ")";
        for (QFilter.QFilterNest nest : f.getNests(false)) {
            sql = "(" + sql + " " + nest.getOp() + " " + condition(type, nest.getFilter(), params) + ")";
        }
        return sql;
    }

    private static String compare(DynamicObjectType type, String property, String cp, Object value,
            List<Object> params) {
        String prop = property.trim().toLowerCase();
        int dot = prop.indexOf('.');
        String head = dot < 0 ? prop : prop.substring(0, dot);
        String kind = type.getKind(head);
        if (kind == null) {
            throw new IllegalArgumentException("no property " + head + " on " + type.getName());
        }
        String column = "id".equals(head) ? "fid" : "f" + head;
        if (dot > 0 && "basedata".equals(kind) && !prop.substring(dot + 1).equals("id")) {
            MainEntityType ref = EntityMetadataCache.getDataEntityType(type.getRefEntity(head));
            return column + " in (select fid from " + table(ref, null) + " where "
                    + compare(ref, prop.substring(dot + 1), cp, value, params) + ")";
        }
        if (dot > 0 && "entry".equals(kind)) {
            return "fid in (select fparentid from " + table((MainEntityType) type, head) + " where "
                    + compare(type.getEntryType(head), prop.substring(dot + 1), cp, value, params) + ")";
        }
        if ("multilang".equals(kind)) {
            String lang = dot > 0 ? prop.substring(dot + 1) : Lang.get().getLangTag().toLowerCase();
            column += lang.startsWith("en") ? "_en" : "";
            kind = "text";
        } else if ("basedata".equals(kind) || "id".equals(head)) {
            kind = "long";
        }
        String op = "!=".equals(cp) ? "<>" : cp;
        if ("in".equals(op) || "not in".equals(op)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : List.of(value);
            if (values.isEmpty()) {
                return "in".equals(op) ? "1=0" : "1=1";
            }
            StringJoiner marks = new StringJoiner(", ", column + " " + op + " (", ")");
            for (Object v : values) {
                marks.add("?");
                params.add(DynamicObjectType.convert(kind, v));
            }
            return marks.toString();
        }
        if (value == null) {
            return column + ("=".equals(op) ? " is null" : " is not null");
        }
        params.add("like".equals(op) ? String.valueOf(value) : DynamicObjectType.convert(kind, value));
        return "<>".equals(op) ? "(" + column + " <> ? or " + column + " is null)" : column + " " + op + " ?";
    }
}
