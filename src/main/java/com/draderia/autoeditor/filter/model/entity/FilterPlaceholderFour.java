/*
 * Empty class with no fields or methods; its instances hold nothing.
 */
package com.draderia.autoeditor.filter.model.entity;

public class FilterPlaceholderFour {
}
