/*
 * View contract that shows an int time value and ends that display.
 */
package com.draderia.autoeditor.camera.view.fragment.mvpview;

import com.android.component.mvp.view.MvpView;

public interface CameraCenterView extends MvpView {

    void showTimeView(int time);

    void endTimeView();
}
