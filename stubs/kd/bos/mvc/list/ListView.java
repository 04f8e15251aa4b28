// Stand-in of the host platform.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ComboColumnDesc;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.ITreeListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView {
    private final BillList billList = new BillList("billlistap");
    private final TreeListView treeListView = new TreeListView();
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListView(String entityId) {
        this(entityId, new ListShowParameter());
    }

    public ListView(String entityId, ListShowParameter showParameter) {
        super(entityId, showParameter);
        showParameter.setBillFormId(entityId);
        addControl(billList);
    }

    public ITreeListView getTreeListView() {
        return treeListView;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }

    public Map<String, String> getCellStyles() {
        return billList.getCellStyles();
    }

    // One list load as the host runs it: filters, data provider, page, then packageData per cell
    // (the stand-in describes every column as a ComboColumnDesc).
    public DynamicObjectCollection loadPage(AbstractListPlugin plugin, int start, int limit) {
        billList.getQueryFilterParameter().getQFilters().clear();
        SetFilterEvent filterEvent = new SetFilterEvent(new ArrayList<>());
        plugin.setFilter(filterEvent);
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(billList);
        plugin.beforeCreateListDataProvider(args);
        ListDataProvider provider = args.getListDataProvider() == null ? new ListDataProvider() : args.getListDataProvider();
        List<QFilter> filters = new ArrayList<>(filterEvent.getQFilters());
        filters.addAll(filterEvent.getCustomQFilters());
        filters.addAll(billList.getQueryFilterParameter().getQFilters());
        provider.setQuery(getEntityId(), filters);
        DynamicObjectCollection rows = provider.getData(start, limit);
        for (DynamicObject row : rows) {
            for (String name : row.getDataEntityType().getPropertyNames()) {
                plugin.packageData(new PackageDataEvent(new ComboColumnDesc(name), row));
            }
        }
        return rows;
    }
}
