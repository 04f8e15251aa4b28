// Stand-in of the host platform.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class TreeListModel {
    private final List<QFilter> treeFilter = new ArrayList<>();

    public List<QFilter> getTreeFilter() {
        return treeFilter;
    }
}
