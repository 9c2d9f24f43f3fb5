/*
 * Contract for binding a RecyclerView holder at a position and reacting when empty.
 */
package com.draderia.autoeditor.album;

import androidx.recyclerview.widget.RecyclerView;

public interface AlbumItemCallback {
    void bindItem(RecyclerView.ViewHolder holder, int position);
    void onEmpty();
}
