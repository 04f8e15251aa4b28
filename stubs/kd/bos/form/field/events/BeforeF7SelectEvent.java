// Stand-in of the host platform.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.FieldProperty;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;

public class BeforeF7SelectEvent extends EventObject {
    private final FieldProperty property;
    private final FormShowParameter formShowParameter = new ListShowParameter();

    public BeforeF7SelectEvent(Object source, String fieldName) {
        super(source);
        this.property = new FieldProperty(fieldName);
    }

    public FieldProperty getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
