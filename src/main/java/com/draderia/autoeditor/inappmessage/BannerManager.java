/*
 * Declares access to banner containers and insertion of a banner item at a position.
 */
package com.draderia.autoeditor.inappmessage;

import android.view.ViewGroup;

import java.util.List;

public interface BannerManager {

    List<ViewGroup> getBanners();

    void insertItem(BannerItem delegate, int position);

}
