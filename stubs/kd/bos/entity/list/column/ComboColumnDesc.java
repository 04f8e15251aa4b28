// Stand-in of the host platform.
package kd.bos.entity.list.column;

public class ComboColumnDesc {
    private final String key;

    public ComboColumnDesc(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
