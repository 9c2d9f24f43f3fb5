/*
 * Declares an empty final class with no members or behavior.
 */
package com.draderia.autoeditor.advert2;

public final class AdConstants {
}
