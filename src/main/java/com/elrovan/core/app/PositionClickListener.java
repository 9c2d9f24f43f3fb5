/*
 * Callback that receives an int when a clickable item is tapped.
 */
package com.elrovan.core.app;

public interface PositionClickListener {

    void onPositionClick(int position);
}
