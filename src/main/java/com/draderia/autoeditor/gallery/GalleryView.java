/*
 * Lets the host open the album picker and reach the fragment itself.
 */
package com.draderia.autoeditor.gallery;

import androidx.fragment.app.Fragment;

public interface GalleryView {
    void openAlbumPicker();
    Fragment asFragment();
}
