package kd.ebg.aqap.formplugin.plugin.util;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

public class ControlUtil {

    private static final String UPLOAD_FORM_ID = "aqap_cert_upload";

    /**
     * Opens the certificate upload page as a modal form captioned with the item name. It returns
     * the certificate JSON to the plugin's closedCallBack under the action id uploadKey.
     */
    public static void showUploadPage(String uploadName, String uploadKey, boolean isBankLogin, AbstractFormPlugin plugin, IFormView view, String bankVersion) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(UPLOAD_FORM_ID);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCaption(uploadName);
        parameter.setCustomParam("bankVersion", bankVersion);
        parameter.setCustomParam("isBankLogin", isBankLogin);
        parameter.setCloseCallBack(new CloseCallBack(plugin, uploadKey));
        view.showForm(parameter);
    }

    /**
     * keys holds "btn_<id>-<name>" entries joined by commas; gives the name of the entry of key.
     */
    public static String getUploadName(String keys, String key) {
        for (String entry : keys.split(",")) {
            if (entry.startsWith(key + "-")) {
                return entry.substring(key.length() + 1);
            }
        }
        return "";
    }
}
