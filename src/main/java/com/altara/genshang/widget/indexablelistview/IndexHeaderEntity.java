/*
 * Holds one header section of the sticky list: the title for its title row, the key shown on the
 * index bar, and the entries listed under it. A null or empty list leaves the section out
 * entirely.
 */
package com.altara.genshang.widget.indexablelistview;

import java.util.List;

/**
 * A section shown above the indexed entries, such as the hot countries.
 */
public class IndexHeaderEntity<T extends IndexEntity> {

    private String headerTitle;
    private String index;
    private List<T> headerList;

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<T> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<T> headerList) {
        this.headerList = headerList;
    }
}
