// Stand-in of the host platform.
package kd.bos.list.events;

import java.util.EventObject;

public class BuildTreeListFilterEvent extends EventObject {
    public BuildTreeListFilterEvent(Object source) {
        super(source);
    }
}
