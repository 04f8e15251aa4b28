// Stand-in of the host platform.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel extends IEntryOperate {
    <T> T getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    int getEntryRowCount(String entryKey);

    void setDataChanged(boolean changed);

    void putContextVariable(String key, Object value);

    Object getContextVariable(String key);
}
