// Stand-in of the host platform.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    public FieldEdit() {
    }

    public FieldEdit(String key) {
        super(key);
    }
}
