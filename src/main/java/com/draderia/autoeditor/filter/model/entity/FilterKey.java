/*
 * Map key that identifies a filter by its group id plus the filter's own id, so the same
 * FilterBean instance is not needed to find a match.
 */
package com.draderia.autoeditor.filter.model.entity;

import java.util.Objects;

/**
 * 滤镜索引
 */
public class FilterKey {
    public String groupId;
    public FilterBean filter;

    public FilterKey(String groupId, FilterBean filter) {
        this.groupId = groupId;
        this.filter = filter;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs non-null filters on both keys and a non-null groupId on the other key;
        // filter ids are compared with Objects.equals. A key with a null filter equals no key,
        // itself included.
        if (null == obj || !(obj instanceof FilterKey)) {
            return false;
        }
        FilterKey filterKey = (FilterKey) obj;
        if (null != filterKey.filter && null != filterKey.groupId) {
            if (null != filter && filterKey.groupId.equals(groupId) && Objects.equals(filter.getFilterId(), filterKey.filter.getFilterId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the groupId hash with the filter id hash, so keys that are equal produce the same
        // hash. A null groupId throws NullPointerException.
        if (null != filter) {
            return groupId.hashCode() + Objects.hashCode(filter.getFilterId());
        }
        return groupId.hashCode();
    }
}
