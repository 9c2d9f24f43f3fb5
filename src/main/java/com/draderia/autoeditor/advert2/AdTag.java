/*
 * Declares an empty marker interface that AdSourceTag extends.
 */
package com.draderia.autoeditor.advert2;

public interface AdTag {
}
