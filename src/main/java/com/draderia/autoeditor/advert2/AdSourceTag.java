/*
 * Declares a marker interface that extends AdTag and adds no members.
 */
package com.draderia.autoeditor.advert2;

public interface AdSourceTag extends AdTag {
}
