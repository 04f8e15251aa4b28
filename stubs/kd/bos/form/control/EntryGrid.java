// Stand-in of the host platform.
package kd.bos.form.control;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private final Map<Integer, String> rowBackcolors = new HashMap<>();

    public EntryGrid(String key) {
        super(key);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public void setRowBackcolor(String color, int[] rows) {
        for (int row : rows) {
            rowBackcolors.put(row, color);
        }
    }

    public Map<Integer, String> getRowBackcolors() {
        return rowBackcolors;
    }
}
