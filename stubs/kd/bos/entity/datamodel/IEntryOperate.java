// Stand-in of the host platform.
package kd.bos.entity.datamodel;

public interface IEntryOperate {
    void deleteEntryData(String entryKey);

    int createNewEntryRow(String entryKey);

    int insertEntryRow(String entryKey, int row);
}
