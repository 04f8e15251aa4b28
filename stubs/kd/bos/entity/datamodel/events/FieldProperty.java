// Stand-in of the host platform.
package kd.bos.entity.datamodel.events;

public class FieldProperty {
    private final String name;

    public FieldProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
