// Stand-in of the host platform.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class FormView implements IFormView {
    public record Confirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
    }

    private final String entityId;
    private final FormShowParameter formShowParameter;
    private final IPageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<String> errorNotifications = new ArrayList<>();
    private final List<String> successNotifications = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Confirm> confirms = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final List<String> invokedOperations = new ArrayList<>();
    private final List<String> downloads = new ArrayList<>();
    private MainEntityType entityType;
    private DataModel model;
    private boolean closed;

    public FormView(String entityId) {
        this(entityId, new FormShowParameter());
    }

    public FormView(String entityId, FormShowParameter formShowParameter) {
        this.entityId = entityId;
        this.formShowParameter = formShowParameter;
        if (formShowParameter.getFormId() == null) {
            formShowParameter.setFormId(entityId);
        }
    }

    // The type a plugin handed back from getEntityType; set before the model is first used.
    public void setEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    @Override
    public DataModel getModel() {
        if (model == null) {
            model = new DataModel(entityType != null ? entityType : EntityMetadataCache.getDataEntityType(entityId));
        }
        return model;
    }

    public void loadData(Object pk) {
        DynamicObject stored = BusinessDataServiceHelper.loadSingle(entityId, "id", new QFilter[]{new QFilter("id", "=", pk)});
        getModel().load(stored, entityType != null);
    }

    public void addControl(Control control) {
        controls.put(control.getKey(), control);
        control.setView(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void createControlIndex(List<Control> items) {
        for (Control item : items) {
            addControl(item);
            if (item instanceof Container) {
                createControlIndex(((Container) item).getItems());
            }
        }
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    @Override
    public void showErrorNotification(String message) {
        errorNotifications.add(message);
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }

    @Override
    public void showSuccessNotification(String message) {
        successNotifications.add(message);
    }

    public List<String> getSuccessNotifications() {
        return successNotifications;
    }

    @Override
    public void showMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * The confirm is only recorded here, and its listener is never called back; the platform shows
     * a dialog and fires the confirm callback once the user answers.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Confirm(message, options, null, listener));
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        confirms.add(new Confirm(message, options, type, listener));
    }

    public List<Confirm> getConfirms() {
        return confirms;
    }

    /**
     * This stub only records the parameter; the platform opens the form on the client.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    /**
     * Only the operation key is recorded; the platform runs the named operation.
     */
    @Override
    public void invokeOperation(String operationKey) {
        invokedOperations.add(operationKey);
    }

    public List<String> getInvokedOperations() {
        return invokedOperations;
    }

    @Override
    public void download(String url) {
        downloads.add(url);
    }

    public List<String> getDownloads() {
        return downloads;
    }

    /**
     * Only a flag is set here, while the platform closes the page.
     */
    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
