// Stand-in of the host platform.
package kd.bos.form.field;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends FieldEdit {
    public BasedataEdit() {
    }

    public BasedataEdit(String key) {
        super(key);
    }

    public IDataModel getModel() {
        return getView().getModel();
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        listeners.add(listener);
    }
}
