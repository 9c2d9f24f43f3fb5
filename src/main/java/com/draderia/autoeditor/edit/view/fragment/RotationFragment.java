/*
 * Offers rotate and flip for the edited image inside a CanvasView, which tracks the transforms.
 * The image shown is the controller's edit bitmap, scaled down first when either side is larger
 * than the configured maximum. On ok, if anything changed, the canvas's operate values go to the
 * controller's applyTransform on a background thread behind a progress dialog, and one event
 * records whether the image was rotated or mirrored. If nothing changed, the tool cancels and logs
 * both as "0".
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.RotateFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.CanvasView;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.types.NativeBitmap;

public class RotationFragment extends BaseEditFragment
       implements View.OnClickListener {

    private NativeBitmap mShowNativeBmp = null;
    private CanvasView mCanvasView;
    private boolean needStatisticsMirror = false;
    private boolean needStatisticsRotate = false;
    private int mCutRatioX;
    private int mCutRatioY;
    private boolean mIsCutMode = false;

    private boolean mInvalid = false;

    @Override
    protected String getEditFucName() {
        return "rot";
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();

        //防止点击事件透传到编辑界面造成误操作
        mRootView.setClickable(true);
    }

    @Override
    protected void ok() {
        // An untransformed canvas gives the same result as leaving, so the tool cancels instead
        // and still sends the use event with both flags at "0".
        if (!mCanvasView.isTransformed()) {
            cancel();
            PageNavigator.getInstance()
                    .pushParams(EventBuilder.create("func_use_rotate")
                                            .put("is_rotate", "0")
                                            .put("is_mirror", "0").getParams());
            return;
        }
        PageNavigator.getInstance()
                .pushParams(EventBuilder.create("func_use_rotate")
                        .put("is_rotate", mCanvasView.isRotated() ? "1" : "0")
                        .put("is_mirror", mCanvasView.isFlipped() ? "1" : "0").getParams());
        statisticsProcessed();
        final Dialog mProgressDialog = new CommonProgressDialog.Builder(mActivity).create();
        mProgressDialog.show();

        ThreadPoolManager.getCachedExecutor().execute(() -> {
            float[] operateValue = mCanvasView.isTransformed() ? mCanvasView.getOperateValue() : null;
            mEditController.applyTransform(operateValue, null);
            // super.ok is posted to the main thread and runs only after applyTransform has
            // returned on the pool thread.
            mHandler.post(RotationFragment.super::ok);
            mProgressDialog.dismiss();
        });
    }

    @Override
    public void onClick(View v) {
        // Rotate and flip are refused while the canvas is in a non-zero mode or being touched, and
        // on rapid repeat clicks.
        if (mCanvasView.getMode() != 0) {
            return;
        }
        if (mCanvasView.getIsTouch()) {
            return;
        }
        if (ClickGuard.isRapidClick()) {
            return;
        }
        mInvalid = true;
        if (v.getId() == IdRes.gB) {
            needStatisticsRotate = true;
            mCanvasView.rotate();
            StringValidator.validate("tools_rotate_use_rotate");
        } else if (v.getId() == IdRes.gA) {
            needStatisticsMirror = true;
            mCanvasView.flip();
            StringValidator.validate("tools_rotate_use_flip");
        }
    }

    private void initViews(View view) {
        view.findViewById(IdRes.r).setVisibility(View.GONE);
        ((TextView) view.findViewById(IdRes.jG))
                .setText(StringRes.L);
        mCanvasView = view.findViewById(IdRes.ad);
        view.findViewById(IdRes.gB).setOnClickListener(this);
        view.findViewById(IdRes.gA).setOnClickListener(this);
    }

    private void initData() {
        initShowNativeBmp();
        mCanvasView.setBitmap(mShowNativeBmp.getImage());
        // The clip rectangle covers the whole displayed bitmap, which is in the scaled-down
        // coordinates when initShowNativeBmp has scaled it.
        mCanvasView.setClipImageRect(new RectF(0, 0, mShowNativeBmp.getWidth(), mShowNativeBmp.getHeight()));
        mCanvasView.setIsCutMode(mIsCutMode);
        PageNavigator.getInstance()
                .pushParams(EventBuilder.create("func_enter_rotate").getParams());
    }

    private void initShowNativeBmp() {
        int w = mEditController.getWidth();
        int h = mEditController.getHeight();
        int maxSize = ImageConfig.getMaxSize(mActivity);
        // The longer side is scaled to maxSize and the ratio is kept. With maxSize 2000, a
        // 4000x3000 image has w > h, so the factor is 0.5, giving 2000x1500. A square image takes
        // the else branch and scales by its height, which gives the same result.
        if (w > maxSize || h > maxSize) {
            float sale;
            if (w > h) {
                sale = (float) maxSize / (float) w;
                w = (int) ((float) w * sale);
                h = (int) ((float) h * sale);
            } else {
                sale = (float) maxSize / (float) h;
                w = (int) ((float) w * sale);
                h = (int) ((float) h * sale);
            }
            mShowNativeBmp = mEditController.getEditBitmap().scale(w, h);
        } else {
            // Images within the limit are displayed through the controller's own edit bitmap
            // rather than a scaled one.
            mShowNativeBmp = mEditController.getEditBitmap();
        }
    }

    @Override
    protected BaseFunctionModel getFeatureModel() {
        return new RotateFunctionModel();
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("tools_rotate_discard");
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("tools_rotate_save");
    }

    //旋转不单独统计处理事件
    @Override
    protected void statisticsProcessed() {}

    @Override
    protected int getLayoutRes() {
        return LayoutRes.at;
    }

    @Override
    protected boolean hasLibraryBtn() {
        return true;
    }

}
