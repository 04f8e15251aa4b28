/*
 * Queries detail sync records either as a sorted page or by a list of ids. findByQFilters loads
 * every matching row, sorts the rows in memory with a comparator built from the request's order-by
 * text, and then cuts out one page. Its time and memory therefore grow with the full match count,
 * not with the page size.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.DetailSyncRecord;
import kd.ebg.egf.common.annotation.Service;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageRequest;

/**
 * 明细同步记录（aqap_detail_sync_record）
 */
@Service
public class DetailSyncRecordRepository {

    private static final String ENTITY = "aqap_detail_sync_record";

    private static final String FIELDS = "id, custom_id, acc_no, bank_name, sync_date, currency, compensation_count, is_completed, modifytime, compensation_detail";

    public Page<DynamicObject> findByQFilters(List<QFilter> filters, PageRequest pageRequest) {
        // Copied into an ArrayList so that it can be sorted in place.
        List<DynamicObject> rows = new ArrayList<>(QueryServiceHelper.query(ENTITY, FIELDS, filters.toArray(new QFilter[0])));
        rows.sort(comparator(pageRequest.getSort().getOrderBy()));
        // Pages count from 0. With 25 rows and size 10, page 2 gives rows 20 to 24, and page 3
        // starts at 25, giving an empty list with a total of 25.
        int from = Math.min(pageRequest.getPage() * pageRequest.getSize(), rows.size());
        int to = Math.min(from + pageRequest.getSize(), rows.size());
        return new Page<>(new ArrayList<>(rows.subList(from, to)), rows.size());
    }

    public List<DetailSyncRecord> findByIdIn(List<Long> ids) {
        List<DetailSyncRecord> records = new ArrayList<>(16);
        // Only ids that match a row produce a record, and the result follows the query's order,
        // not the order of ids.
        for (DynamicObject row : QueryServiceHelper.query(ENTITY, FIELDS, new QFilter[]{new QFilter("id", "in", ids)})) {
            DetailSyncRecord record = new DetailSyncRecord();
            record.setCustomID(row.getString("custom_id"));
            record.setAccNo(row.getString("acc_no"));
            record.setCurrency(row.getString("currency"));
            record.setSyncDate(row.getDate("sync_date"));
            record.setIsCompleted(row.getInt("is_completed"));
            records.add(record);
        }
        return records;
    }

    /**
     * "acc_no desc,id" → compares by acc_no descending, then id ascending.
     */
    @SuppressWarnings("unchecked")
    private static Comparator<DynamicObject> comparator(String orderBy) {
        // A neutral starting comparator, so each clause chains through thenComparing and later
        // clauses only break ties.
        Comparator<DynamicObject> result = (a, b) -> 0;
        for (String order : orderBy.split(",")) {
            String[] parts = order.trim().split("\\s+");
            // Sort keys are read from the loaded row, which holds only the columns in FIELDS, and
            // their values must be mutually comparable. Nulls sort first, and a desc clause
            // reverses that too, putting nulls last.
            Comparator<DynamicObject> byField = Comparator.comparing(row -> (Comparable<Object>) row.get(parts[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            result = result.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? byField.reversed() : byField);
        }
        return result;
    }
}
