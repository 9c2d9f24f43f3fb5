/*
 * Declares an empty public class with no fields or methods.
 */
package com.draderia.autoeditor.common.ui.placeholder;

public class Placeholder {
}
