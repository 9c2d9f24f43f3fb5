/*
 * Callbacks a subscription view receives: whether subscriptions loaded, plus per-type text and
 * price strings to display.
 */
package com.draderia.autoeditor.purchase.view;

import com.android.component.mvp.view.MvpView;

public interface SubscribeDetailView extends MvpView {
    void onLoadedSubscribe(boolean z);

    void onSetSubscribeExternalText(int i, String str, String str2, String str3);

    void setSubscribeText(int i, String str);

    void setSubscribeTextTotalPrice(int i, String str);
}
