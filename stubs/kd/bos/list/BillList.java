// Stand-in of the host platform.
package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;

public class BillList extends Control {
    private final ListFilterParameter queryFilterParameter = new ListFilterParameter();
    private final EntryState entryState = new EntryState();
    private final Map<String, String> cellStyles = new HashMap<>();

    public BillList(String key) {
        super(key);
    }

    public ListFilterParameter getQueryFilterParameter() {
        return queryFilterParameter;
    }

    public EntryState getEntryState() {
        return entryState;
    }

    // Colours the cell of column fieldKey in the given row; read back under "fieldKey:row".
    public void setCellStyle(String fieldKey, int row, String foreColor) {
        cellStyles.put(fieldKey + ":" + row, foreColor);
    }

    public Map<String, String> getCellStyles() {
        return cellStyles;
    }
}
