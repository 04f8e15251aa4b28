// Stand-in of the host platform.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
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
        DynamicObject[] loaded = BusinessDataServiceHelper.load(entityId, "id", filters.toArray(new QFilter[0]));
        List<DynamicObject> all = new ArrayList<>(loaded == null ? List.of() : Arrays.asList(loaded));
        all.sort(Comparator.comparingLong(row -> ((Number) row.getPkValue()).longValue()));
        return all;
    }
}
