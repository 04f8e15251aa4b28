// Stand-in of the host platform.
package kd.bos.mvc.form;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;

public class DataModel implements IDataModel {
    private final DynamicObjectType type;
    private DynamicObject dataEntity;
    private final Map<String, Object> contextVariables = new HashMap<>();
    // Rows inserted under a row by insertEntryRow, so later children go after the earlier ones.
    private final Map<DynamicObject, DynamicObject> parentRows = new IdentityHashMap<>();
    private boolean dataChanged;

    public DataModel(DynamicObjectType type) {
        this.type = type;
        this.dataEntity = new DynamicObject(type);
    }

    // Takes a stored object; with a form type other than the stored one its values are copied over.
    void load(DynamicObject stored, boolean copy) {
        if (!copy) {
            dataEntity = stored;
            return;
        }
        DynamicObject entity = new DynamicObject(type);
        Set<String> names = new LinkedHashSet<>(stored.getDataEntityType().getPropertyNames());
        names.addAll(stored.getDataEntityType().getEntryNames());
        for (String name : names) {
            Object value = stored.get(name);
            if (value instanceof DynamicObjectCollection) {
                entity.getDynamicObjectCollection(name).addAll((DynamicObjectCollection) value);
            } else if (type.hasProperty(name)) {
                entity.set(name, value);
            }
        }
        entity.set("id", stored.getPkValue());
        dataEntity = entity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        Object value = dataEntity.get(key);
        // A text field without a value holds empty text, as on the platform.
        return (T) (value == null && "text".equals(dataEntity.getDataEntityType().getKind(key)) ? "" : value);
    }

    /**
     * This stub only stores the value and sets the changed flag; on the platform, setting a field
     * through the model also raises the propertyChanged event to the form's plugins, which never
     * happens here.
     */
    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
        dataChanged = true;
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObjectType entityType = dataEntity.getDataEntityType();
        for (String entry : entityType.getEntryNames()) {
            if (entityType.getEntryType(entry).hasProperty(key)) {
                dataEntity.getDynamicObjectCollection(entry).get(row).set(key, value);
                dataChanged = true;
                return;
            }
        }
        setValue(key, value);
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        dataEntity.getDynamicObjectCollection(entryKey).clear();
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entryKey);
        rows.addNew();
        return rows.size() - 1;
    }

    @Override
    public int insertEntryRow(String entryKey, int row) {
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entryKey);
        DynamicObject parent = rows.get(row);
        int index = row + 1;
        while (index < rows.size() && parentRows.get(rows.get(index)) == parent) {
            index++;
        }
        DynamicObject child = new DynamicObject(rows.getDynamicObjectType());
        rows.add(index, child);
        parentRows.put(child, parent);
        return index;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey).size();
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    @Override
    public void putContextVariable(String key, Object value) {
        contextVariables.put(key, value);
    }

    @Override
    public Object getContextVariable(String key) {
        return contextVariables.get(key);
    }
}
