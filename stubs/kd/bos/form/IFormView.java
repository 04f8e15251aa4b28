// Stand-in of the host platform.
package kd.bos.form;

import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    <T extends Control> T getControl(String key);

    void createControlIndex(List<Control> items);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);

    void setVisible(Boolean visible, String... keys);

    FormShowParameter getFormShowParameter();

    void showForm(FormShowParameter parameter);

    void download(String url);

    void invokeOperation(String operationKey);

    String getEntityId();

    IDataModel getModel();

    IPageCache getPageCache();

    void close();
}
