// Stand-in of the host platform.
package kd.bos.list;

public class EntryState {
    private String sortInfo;

    public String getSortInfo() {
        return sortInfo;
    }

    public void setSortInfo(String sortInfo) {
        this.sortInfo = sortInfo;
    }
}
