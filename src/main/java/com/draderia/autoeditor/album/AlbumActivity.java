/*
 * Reuses the gallery screen unchanged under its own activity class.
 */
package com.draderia.autoeditor.album;

import com.draderia.autoeditor.gallery.GalleryActivity;

public class AlbumActivity extends GalleryActivity {}
