// Stand-in of the host platform: SQL text built piece by piece.
package kd.bos.db;

public class SqlBuilder {
    private final StringBuilder sql = new StringBuilder();

    public SqlBuilder append(String part) {
        sql.append(part);
        return this;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
