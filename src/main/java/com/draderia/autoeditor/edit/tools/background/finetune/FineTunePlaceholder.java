/*
 * Declares an empty class with no fields or methods.
 */
package com.draderia.autoeditor.edit.tools.background.finetune;

public class FineTunePlaceholder {
}
