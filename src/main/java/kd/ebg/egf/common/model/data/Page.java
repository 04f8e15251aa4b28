/*
 * Holds one page's item list and the total item count across all pages, in final fields. The list
 * is kept exactly as passed in.
 */
package kd.ebg.egf.common.model.data;

import java.util.List;

/**
 * 一页数据及总条数
 */
public class Page<T> {

    private final List<T> content;

    private final long totalElements;

    public Page(List<T> content, long totalElements) {
        this.content = content;
        this.totalElements = totalElements;
    }

    public List<T> getContent() {
        return content;
    }

    public long getTotalElements() {
        return totalElements;
    }
}
