/*
 * Base for OpenGL edit fragments that adds a compare button plus reset, undo and redo buttons.
 * initWidgets finds the buttons, wires them to this fragment and hides the compare bar. Clicks
 * then reach the empty reset, undo and redo hooks through onClick. Touches on the compare button
 * reach onTouchOri through onTouch, for subclasses to override. Its purchase hooks return null or
 * pass the parameters through unchanged.
 */
package com.draderia.autoeditor.edit.view.fragment.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.elrovan.core.IdRes;
import org.dallator.library.locale.DensityUtils;

public abstract class BaseOpenGlFragment extends PurchaseBaseEditFragment implements View.OnClickListener, View.OnTouchListener {

    protected ImageButton btnOri, btnReset, btnUndo, btnRedo;

    protected boolean isSaveing;

    @Override
    protected void initWidgets() {
        super.initWidgets();
        btnOri = (ImageButton) mRootView.findViewById(IdRes.D);
        // The compare button gets a touch listener instead of a click listener, because press and
        // release are handled separately. Its hit area is widened by a 10dp padding.
        int touchPadding = DensityUtils.dp2px(mActivity, 10f);
        AppTools.expandTouchArea(btnOri, touchPadding);
        btnOri.setOnTouchListener(this);
        btnReset = (ImageButton) mRootView.findViewById(IdRes.K);
        btnReset.setOnClickListener(this);
        btnUndo = (ImageButton) mRootView.findViewById(IdRes.S);
        btnUndo.setOnClickListener(this);
        btnRedo = (ImageButton) mRootView.findViewById(IdRes.F);
        btnRedo.setOnClickListener(this);
        dismissCompareBar();
    }

    /**
     * The null check lets this run before initWidgets has found the views. The reset button is
     * never hidden here.
     */
    protected void dismissCompareBar() {
        if (btnOri == null || btnUndo == null || btnRedo == null) {
            return;
        }
        btnOri.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);
        btnRedo.setVisibility(View.GONE);
        dismissCompareTipPopupWindow();
        hidePremiumLayoutWithoutAnim();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.K) {
            reset();
        } else if (id == IdRes.S) {
            undo();
        } else if (id == IdRes.F) {
            redo();
        }
    }

    protected void reset() {
    }

    protected void undo() {
    }

    protected void redo() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int id = v.getId();
        if (id == IdRes.D) {
            onTouchOri(motionEvent);
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs after onTouchOri.
        return false;
    }

    protected void onTouchOri(MotionEvent motionEvent) {

    }

    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams purchaseEventParams) {
        return purchaseEventParams;
    }

    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        return null;
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        return null;
    }

    @Override
    protected PurchaseInfo createPurchaseInfo() {
        return null;
    }
}
