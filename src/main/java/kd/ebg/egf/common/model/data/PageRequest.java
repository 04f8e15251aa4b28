/*
 * Carries the page index, page size and sort of a paged query, and can be built only through the
 * static factory. Values are stored unchecked, so a negative page or a zero size passes through as
 * given.
 */
package kd.ebg.egf.common.model.data;

/**
 * 分页请求，页码从 0 开始
 */
public class PageRequest {

    private final int page;

    private final int size;

    private final Sort sort;

    private PageRequest(int page, int size, Sort sort) {
        this.page = page;
        this.size = size;
        this.sort = sort;
    }

    public static PageRequest of(int page, int size, Sort sort) {
        return new PageRequest(page, size, sort);
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public Sort getSort() {
        return sort;
    }
}
