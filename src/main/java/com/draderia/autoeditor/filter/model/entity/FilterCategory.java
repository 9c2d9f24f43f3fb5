/*
 * Three string constants naming filter categories, readable statically or by implementers.
 */
package com.draderia.autoeditor.filter.model.entity;

public interface FilterCategory {
    String CATEGORY_CELESTIAL = "CELESTIAL";
    String CATEGORY_CINEMA = "CINEMA";
    String CATEGORY_EVERYDAY = "EVERYDAY";
}
