// Stand-in of the host platform.
package kd.bos.form.control.events;

import java.util.EventObject;

public class BeforeClickEvent extends EventObject {
    public BeforeClickEvent(Object source) {
        super(source);
    }
}
