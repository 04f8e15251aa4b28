// Stand-in of the host platform.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;

public class FlexPanelAp {
    private String key;
    private final List<Control> items = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Control> getItems() {
        return items;
    }

    public Control createControl() {
        return buildRuntimeControl();
    }

    public Container buildRuntimeControl() {
        Container container = new Container(key);
        container.addControls(items);
        return container;
    }
}
