// Stand-in of the host platform: plain SQL on the store's database.
package kd.bos.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class DB {
    /**
     * Ignores algoKey and route, querying the single store database; the platform picks the
     * database by the route.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        List<Row> rows = new ArrayList<>();
        synchronized (Store.class) {
            try (PreparedStatement ps = Store.prepare(sql.toString(), List.of()); ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] values = new Object[n];
                    for (int i = 0; i < n; i++) {
                        values[i] = rs.getObject(i + 1);
                    }
                    rows.add(index -> values[index] == null ? null : String.valueOf(values[index]));
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return new DataSet() {
            @Override
            public boolean isEmpty() {
                return rows.isEmpty();
            }

            @Override
            public Iterator<Row> iterator() {
                return rows.iterator();
            }
        };
    }
}
