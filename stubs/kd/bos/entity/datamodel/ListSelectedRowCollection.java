// Stand-in of the host platform.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
    public ListSelectedRowCollection(ListSelectedRow... rows) {
        super(Arrays.asList(rows));
    }
}
