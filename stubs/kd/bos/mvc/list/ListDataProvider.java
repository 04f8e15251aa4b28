// Stand-in of the host platform.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListDataProvider {
    private final QueryResult queryResult = new QueryResult();
    private String entityId;
    private List<QFilter> filters = new ArrayList<>();

    void setQuery(String entityId, List<QFilter> filters) {
        this.entityId = entityId;
        this.filters = filters;
    }

    public QueryResult getQueryResult() {
        return queryResult;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        // This stub loads every matching row, asking only for the id field, and cuts the page out
        // of memory, whereas the platform's provider has the query return just the requested page
        // with the list's columns.
        List<DynamicObject> all = load();
        DynamicObjectCollection rows = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entityId), null);
        rows.addAll(all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())));
        queryResult.setCollection(rows);
        queryResult.setDataCount(all.size());
        return rows;
    }

    public int getRealCount() {
        return load().size();
    }

    private List<DynamicObject> load() {
        // The store gives the rows in id order.
        return Arrays.asList(BusinessDataServiceHelper.load(entityId, "id", filters.toArray(new QFilter[0])));
    }
}
