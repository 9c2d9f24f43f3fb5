/*
 * Callback interface whose single onDone method signals that work has finished.
 */
package com.draderia.autoeditor.edit.foundation;

public interface Callback {

    void onDone();
}
