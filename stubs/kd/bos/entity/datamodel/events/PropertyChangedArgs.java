// Stand-in of the host platform.
package kd.bos.entity.datamodel.events;

public class PropertyChangedArgs {
    private final FieldProperty property;

    public PropertyChangedArgs(String fieldName) {
        this.property = new FieldProperty(fieldName);
    }

    public FieldProperty getProperty() {
        return property;
    }
}
