/*
 * Presenter for the edit screen's bottom bar. It opens the filter and makeup pages through the
 * router, validating a key string for each, and sizes the bar to the space left below the preview.
 * It also applies redo or undo on the shared EditSession and, on success, posts a GL refresh with
 * the session's current bitmap and updates the buttons. setController must be called before
 * applyFilterChange or applyMakeupChange.
 */
package com.draderia.autoeditor.presenter;

import android.view.View;
import android.view.ViewGroup;

import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.c.RefreshGLEvent;
import com.draderia.autoeditor.edit.view.fragment.mvpview.EditBottomView;
import com.draderia.autoeditor.makeup.route.MakeupRoutes;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.library.validation.StringValidator;
import com.android.component.mvp.e.b.MvpPresenter;

import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

public class EditBottomPresenter extends MvpPresenter<EditBottomView> {
    private EditSession controller;

    public void openFilter() {
        EditARouter.getInstance().createPageBuilder("/EditFilterFragment").withFlag(true).navigate();
        StringValidator.validate("filter_enter");

    }

    public void adjustViewHeight(View view) {
        // space left below a 4:3 preview, but never less than 155.5dp
        float currentRatio = (float) DensityUtils.getScreenHeight(activity) - 1.3333334F * (float) DensityUtils.getScreenWidth(activity);
        if (currentRatio <= DensityUtils.dp2px(activity, 155.5F)) {
            currentRatio = DensityUtils.dp2px(activity, 155.5F);
        }

        // The bar gets that space minus 55.5dp. Example: a 1080x2340 screen leaves 2340 - 1440 =
        // 900px; if that is above the 155.5dp floor, the height is 900 minus 55.5dp in pixels.
        final int adjustHeight = DensityUtils.dp2px(activity, 55.5f);
        ViewGroup.LayoutParams vp = view.getLayoutParams();
        vp.height = (int) currentRatio - adjustHeight;
        view.setLayoutParams(vp);
    }


    public void openMakeup() {
        EditARouter.getInstance().createPageBuilder(MakeupRoutes.getFragmentPath()).withFlag(true).navigate();
        StringValidator.validate("makeup_enter");
    }

    public void setController(EditSession controller) {
        this.controller = controller;
    }



    /**
     * Returns false and leaves the view untouched when controller.redo() fails. On success it
     * redraws the GL view with the current edit bitmap and refreshes the buttons.
     */
    public boolean applyFilterChange() {
        if (controller.redo()) {
            EventBus.getDefault().post(new RefreshGLEvent(controller.getEditBitmap()));
            getView().updateButtonStatus();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as applyFilterChange but driven by controller.undo().
     */
    public boolean applyMakeupChange() {
        // Returns false without posting anything when undo fails.
        if (controller.undo()) {
            EventBus.getDefault().post(new RefreshGLEvent(controller.getEditBitmap()));
            getView().updateButtonStatus();
            return true;
        } else {
            return false;
        }
    }
}
