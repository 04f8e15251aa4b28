// Stand-in of the host platform: the type of an entity or form.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType implements Cloneable {
    public MainEntityType(String name) {
        super(name);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = (MainEntityType) super.clone();
        copy.copyProperties();
        return copy;
    }
}
