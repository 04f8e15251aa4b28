// Stand-in of the host platform.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    /**
     * multiSelect, f7Style and flag are ignored here, while the platform applies them to the list
     * parameter.
     */
    public static ListShowParameter createShowListForm(String formId, boolean multiSelect, int f7Style, boolean flag) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(formId);
        parameter.setBillFormId(formId);
        return parameter;
    }
}
