/*
 * Opens a form by id as a new main tab of the given view; custom params are set only when the map
 * is not null, else the show parameter keeps its own.
 */
package kd.ebg.aqap.formplugin.plugin.util;

import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public class ShowPageUtil {

    public static void showFormPage(String formId, Map<String, Object> customParams, IFormView view) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        if (customParams != null) {
            showParameter.setCustomParams(customParams);
        }
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(showParameter);
    }
}
