/*
 * Effect-view contract: two setters that take int visibility values, and an AR seek-bar index
 * update.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface MyKitEffectView extends MvpView {
    void setSeekBarVisible(int visible);

    void updateARSeekBarIndex(int index);

    void showOrHideARFilterView(int visible);
}
