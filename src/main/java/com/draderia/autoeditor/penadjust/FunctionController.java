/*
 * Abstract contract for a tool panel driven by the shared BrightenPresenter. Subclasses supply
 * purchase info, the tutorial and first-use guide, view binding, the lock check, guide and hint
 * resources, the slider default and maximum, and statistics hooks.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;
import android.view.View;

import com.draderia.autoeditor.edit.view.fragment.mvpview.BrightenView;
import com.draderia.autoeditor.presenter.BrightenPresenter;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;

/**
 * 功能控制器基类
 * 定义功能控制器需要实现的通用方法
 */
public abstract class FunctionController {

    protected BrightenPresenter presenter;

    public FunctionController(BrightenPresenter presenter) {
        this.presenter = presenter;
    }
    public abstract PurchaseInfo getPurchaseInfo();
    public abstract void openTutorial(Context context);
    public abstract void bindView(View view);
    public abstract void showNewGuide(BrightenView brightenView, Context context, View ivHelp, String url);
    /**
     * Returns true while the tool is locked; consumeFree lets an implementation spend a free use
     * when it unlocks.
     */
    public abstract boolean handleIsLock(boolean consumeFree);
    public abstract int getGuideTitleRes();
    public abstract void setPanelVisible(boolean visible);
    public abstract int getGuideImageRes();
    public abstract int getHintRes();
    public abstract String getHintKey();
    /**
     * The slider's starting position as a fraction; DetailsController multiplies it by 100 to get
     * seek bar progress.
     */
    public abstract float getDefaultProgress();
    public abstract int getMaxValue();
    public abstract boolean isPremiumFeature();
    public abstract void statisticsCancel();
    public abstract void statisticsOk();
    public abstract void statisticsUse();
}
