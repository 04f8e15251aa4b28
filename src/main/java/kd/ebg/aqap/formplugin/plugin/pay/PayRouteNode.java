/*
 * Plain holder for one row of a found pay route: id and parentId link the row to its parent row,
 * with its level, bank version, data, timestamp and name.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

/**
 * One row of a found pay route in the result grid.
 */
public class PayRouteNode {

    private String id;
    private String parentId;
    private String bankVerion;
    /**
     * level and timestamp are primitives, so they read 0 until set rather than null.
     */
    private int level;
    private String data;
    private long timestamp;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setBankVerion(String bankVerion) {
        this.bankVerion = bankVerion;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
