/*
 * Empty view contract for the holiday subscribe screen; it adds nothing to MvpView.
 */
package com.draderia.autoeditor.purchase.view;

import com.android.component.mvp.view.MvpView;

public interface HolidaySubscribeView extends MvpView {
}
