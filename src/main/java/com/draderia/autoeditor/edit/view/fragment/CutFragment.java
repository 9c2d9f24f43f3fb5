/*
 * Runs the crop screen. It builds a preview bitmap no larger than the configured maximum side and
 * shows it in a CanvasView. The user picks free cut or one of nine fixed ratios. Each button click
 * goes through onClick, which unhighlights every button, then setclickTool, which toggles cut mode
 * and calls changeClipRatio; mIsCutMode and mCutRatioX/Y hold the current selection. initWidgets
 * must run before any click or ok, since it finds the views and builds the preview. ok scales the
 * cut rectangle from preview to full-size pixels and crops on a background thread.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.CropFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.CanvasView;
import com.draderia.autoeditor.edit.view.widget.LoadingDialog;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.common.util.ThreadPoolManager;

import org.dallator.core.types.NativeBitmap;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * 剪裁功能
 */
public class CutFragment extends BaseEditFragment implements View.OnClickListener {
    private CanvasView mCanvasView;
    /**
     * Starts false, so the setclickTool call at the end of initData enters cut mode with free cut
     * selected, unless the image is too small.
     */
    private boolean mIsCutMode = false;
    /**
     * Last ratio the canvas accepted, with 0:0 meaning free cut. Only changeClipRatio writes
     * these, and only on success, so after a failure they keep the previous ratio.
     */
    private int mCutRatioX;
    private int mCutRatioY;

    private ImageView ivCanvasCut;
    private ImageView ivCanvas1_1;
    private ImageView ivCanvas4_5;
    private ImageView ivCanvas5_4;
    private ImageView ivCanvas3_4;
    private ImageView ivCanvas4_3;
    private ImageView ivCanvas2_3;
    private ImageView ivCanvas3_2;
    private ImageView ivCanvas16_9;
    private ImageView ivCanvas9_16;

    private TextView tvCanvasCut;
    private TextView tvCanvas1_1;
    private TextView tvCanvas4_5;
    private TextView tvCanvas5_4;
    private TextView tvCanvas3_4;
    private TextView tvCanvas4_3;
    private TextView tvCanvas2_3;
    private TextView tvCanvas3_2;
    private TextView tvCanvas16_9;
    private TextView tvCanvas9_16;

    /**
     * Preview bitmap: either the controller's own bitmap or a scaled copy. Its size is the
     * coordinate space of the canvas rectangles that ok converts.
     */
    private NativeBitmap mShowNativeBmp = null;

    /**
     * If the canvas rejects the ratio, this shows a toast, clears every button highlight and
     * leaves cut mode in both the canvas and the flag.
     */
    private boolean changeClipRatio(final int x, final int y) {
        if (!mCanvasView.setClipRatio(x, y)) {
            ToastUtils.showRes(mActivity, R.string.fr);
            resetTool();
            mCanvasView.setIsCutMode(false);
            mIsCutMode = false;
            return false;
        }
        mCutRatioX = x;
        mCutRatioY = y;
        return true;
    }

    /**
     * The preview must exist before setBitmap and the clip rectangle, which covers the whole
     * preview in its own pixels.
     */
    private void initData() {
        initShowNativeBmp();
        mCanvasView.setBitmap(mShowNativeBmp.getImage());
        mCanvasView.setClipImageRect(new RectF(0, 0, mShowNativeBmp.getWidth(), mShowNativeBmp.getHeight()));
        mCanvasView.setIsCutMode(mIsCutMode);
        startCanvasViewAnim();
        setclickTool(0, 0, tvCanvasCut, ivCanvasCut, R.drawable.a6r);
    }

    private void initShowNativeBmp() {
        // 长边超过maxSide时按比例缩小
        int bmpW = mEditController.getImageWidth(), bmpH = mEditController.getImageHeight();
        int maxSide = ImageConfig.getMaxSize(mActivity);
        if (bmpW > maxSide || bmpH > maxSide) {
            if (bmpW > bmpH) {
                float ratio = (float) maxSide / bmpW;
                bmpH *= ratio;
                bmpW *= ratio;
            } else {
                float ratio = (float) maxSide / bmpH;
                bmpW *= ratio;
                bmpH *= ratio;
            }
            // Only oversized images get a scaled copy; otherwise the preview is the controller's
            // bitmap object itself.
            mShowNativeBmp = mEditController.getNativeBitmap().scale(bmpW, bmpH);
        } else {
            mShowNativeBmp = mEditController.getNativeBitmap();
        }
    }

    private void initViews(View v) {
        v.findViewById(R.id.h6).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.as5)).setText(R.string.hk);
        mCanvasView = v.findViewById(R.id.ik);

        ivCanvasCut = v.findViewById(R.id.si);
        tvCanvasCut = v.findViewById(R.id.apy);

        // All ten ratio buttons share this fragment as listener, and onClick tells them apart by
        // view id.
        v.findViewById(R.id.a9e).setOnClickListener(this);
        v.findViewById(R.id.a93).setOnClickListener(this);
        v.findViewById(R.id.a98).setOnClickListener(this);
        v.findViewById(R.id.a99).setOnClickListener(this);
        v.findViewById(R.id.a96).setOnClickListener(this);
        v.findViewById(R.id.a97).setOnClickListener(this);
        v.findViewById(R.id.a94).setOnClickListener(this);
        v.findViewById(R.id.a95).setOnClickListener(this);
        v.findViewById(R.id.a9_).setOnClickListener(this);
        v.findViewById(R.id.a92).setOnClickListener(this);

        tvCanvas1_1 = v.findViewById(R.id.apq);
        ivCanvas1_1 = v.findViewById(R.id.s7);

        tvCanvas4_5 = v.findViewById(R.id.apv);
        ivCanvas4_5 = v.findViewById(R.id.sb);

        tvCanvas5_4 = v.findViewById(R.id.apw);
        ivCanvas5_4 = v.findViewById(R.id.sc);

        ivCanvas3_4 = v.findViewById(R.id.s_);
        tvCanvas3_4 = v.findViewById(R.id.apt);

        ivCanvas4_3 = v.findViewById(R.id.sa);
        tvCanvas4_3 = v.findViewById(R.id.apu);

        ivCanvas2_3 = v.findViewById(R.id.s8);
        tvCanvas2_3 = v.findViewById(R.id.apr);

        ivCanvas3_2 = v.findViewById(R.id.s9);
        tvCanvas3_2 = v.findViewById(R.id.aps);

        ivCanvas16_9 = v.findViewById(R.id.s6);
        tvCanvas16_9 = v.findViewById(R.id.app);

        ivCanvas9_16 = v.findViewById(R.id.sd);
        tvCanvas9_16 = v.findViewById(R.id.apx);
    }

    private boolean isImgTooSmall() {
        // Measured on the preview, not the full image. A missing preview, or one 79x500, counts as
        // too small and blocks cut mode.
        return mShowNativeBmp == null || mShowNativeBmp.getWidth() < 80 || mShowNativeBmp.getHeight() < 80;
    }

    /**
     * Puts every button back to its unselected icon and text colour. onClick calls this before
     * each selection, so afterwards at most the clicked button is highlighted.
     */
    private void resetTool() {
        ivCanvasCut.setImageResource(R.drawable.ahe);
        ivCanvas1_1.setImageResource(R.drawable.ah6);
        ivCanvas4_5.setImageResource(R.drawable.aha);
        ivCanvas5_4.setImageResource(R.drawable.ahb);
        ivCanvas2_3.setImageResource(R.drawable.ah7);
        ivCanvas3_2.setImageResource(R.drawable.ah8);
        ivCanvas3_4.setImageResource(R.drawable.ah9);
        ivCanvas4_3.setImageResource(R.drawable.ah_);
        ivCanvas16_9.setImageResource(R.drawable.ah5);
        ivCanvas9_16.setImageResource(R.drawable.ahc);

        tvCanvasCut.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas1_1.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas4_5.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas5_4.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas2_3.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas3_2.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas3_4.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas4_3.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas16_9.setTextColor(this.getResources().getColor(R.color.dn));
        tvCanvas9_16.setTextColor(this.getResources().getColor(R.color.dn));
    }

    private void setclickTool(int x, int y, TextView tv, ImageView iv, int id) {
        // Example: in cut mode at 1:1, tapping 1:1 again takes the else branch and leaves cut
        // mode. Tapping 4:3 instead stays in cut mode and switches the ratio.
        if (mCutRatioX != x || mCutRatioY != y || !mIsCutMode) {
            // 切换了比例, 或未处于剪切模式
            iv.setImageResource(id);
            if (!mIsCutMode) {
                // 进入剪切模式
                mIsCutMode = !mIsCutMode;
                // The toast is shown, the canvas is not switched into cut mode, and the flag and
                // the buttons go back to normal mode.
                if (isImgTooSmall()) {
                    ToastUtils.showRes(mActivity, R.string.fr);
                    mIsCutMode = false;
                    resetTool();
                    return;
                }
                mCanvasView.setIsCutMode(mIsCutMode);
            }
            // If changeClipRatio then fails, its resetTool call removes this highlight again.
            tv.setTextColor(this.getResources().getColor(R.color.eg));
            changeClipRatio(x, y);
        } else {
            // 相同比例, 退出剪切模式
            mIsCutMode = !mIsCutMode;
            mCanvasView.setIsCutMode(mIsCutMode);
            // The icon is already unselected here because onClick ran resetTool just before.
            tv.setTextColor(this.getResources().getColor(R.color.dn));
        }
    }

    private void startCanvasViewAnim() {
        if (mCanvasView == null || mShowNativeBmp == null) {
            return;
        }

        int space = getResources().getDimensionPixelOffset(R.dimen.j0);
        int width = mShowNativeBmp.getWidth();
        int height = mShowNativeBmp.getHeight();

        // Example: space 40 on a 1000x500 preview gives scaleX 0.96 and scaleY 0.92. The larger,
        // 0.96, is used for both axes, so the canvas shrinks by the inset measured on the longer
        // side.
        float scaleX = (float) (width - space) / width;
        float scaleY = (float) (height - space) / height;
        float calcRatio = scaleY <= scaleX ? scaleX : scaleY;

        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes animate together from full size over 500 ms, slowing at the end.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mCanvasView, "scaleX", 1f, calcRatio);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mCanvasView, "scaleY", 1f, calcRatio);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    @Override
    public void initWidgets() {
        super.initWidgets();

        // initViews must come first because initData uses the canvas and the free-cut button.
        initViews(mRootView);
        initData();
        // A clickable root consumes touches on empty areas, so they do not reach views behind the
        // fragment.
        mRootView.setClickable(true);
    }

    @Override
    public void ok() {
        // With no cut rectangle there is nothing to crop, so the screen closes as if cancelled.
        if (!mCanvasView.hasCutRect()) {
            cancel();
            return;
        }
        Dialog loadingDialog = new LoadingDialog(requireActivity()).make();
        loadingDialog.show();
        // The cut is measured on the preview, so it is scaled to the full-size image.
        RectF cutRect = mCanvasView.getCutViewRect();
        // Example: a 4000-wide image with a 2000-wide preview gives scale 2, so a preview left
        // edge of 100 becomes 200. Width alone is used because the preview keeps the image's
        // proportions up to truncation.
        float scale = (float) mEditController.getImageWidth() / mShowNativeBmp.getWidth();
        cutRect.set(cutRect.left * scale, cutRect.top * scale, cutRect.right * scale, cutRect.bottom * scale);
        // The crop runs off the main thread while the loading dialog is shown. The base ok is
        // posted through mHandler, so it runs after applyCrop returns.
        ThreadPoolManager.getCachedExecutor().execute(() -> {
            // The rectangle is passed only if the canvas still reports one when the task runs;
            // otherwise null is passed.
            mEditController.applyCrop((float[]) null, mCanvasView.hasCutRect() ? cutRect : null);
            mHandler.post(() -> CutFragment.super.ok());
            loadingDialog.dismiss();
        });
    }

    @Override
    public boolean hasLibraryBtn() {
        return true;
    }

    @Override
    public void statisticsProcessed() {

    }

    @Override
    public void statisticsCancel() {

    }

    @Override
    public boolean isSampleFuncFragment() {
        return true;
    }

    @Override
    public void statisticsOk() {
        super.statisticsOk();
    }

    @Override
    public String getEditFucName() {
        // Name this editing function reports to the base class.
        return "crop";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dy;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the canvas mode is non-zero, while the canvas is being touched,
        // or when ClickGuard reports a rapid repeat. In those cases the button highlights stay
        // unchanged.
        if (mCanvasView.getMode() != 0 || mCanvasView.getIsTouch() || ClickGuard.isRapidClick()) {
            return;
        }
        resetTool();
        // Each button id maps to one ratio pair, its own views and a selected icon. For example,
        // a92 selects 16:9 and a9e selects free cut as 0:0.
        switch (v.getId()) {
            case R.id.a9e:
                setclickTool(0, 0, tvCanvasCut, ivCanvasCut, R.drawable.a6r);
                break;
            case R.id.a92:
                setclickTool(16, 9, tvCanvas16_9, ivCanvas16_9, R.drawable.s8);
                break;
            case R.id.a93:
                setclickTool(1, 1, tvCanvas1_1, ivCanvas1_1, R.drawable.s_);
                break;
            case R.id.a94:
                setclickTool(2, 3, tvCanvas2_3, ivCanvas2_3, R.drawable.sb);
                break;
            case R.id.a95:
                setclickTool(3, 2, tvCanvas3_2, ivCanvas3_2, R.drawable.sd);
                break;
            case R.id.a96:
                setclickTool(3, 4, tvCanvas3_4, ivCanvas3_4, R.drawable.sf);
                break;
            case R.id.a97:
                setclickTool(4, 3, tvCanvas4_3, ivCanvas4_3, R.drawable.sh);
                break;
            case R.id.a98:
                setclickTool(4, 5, tvCanvas4_5, ivCanvas4_5, R.drawable.pk);
                break;
            case R.id.a99:
                setclickTool(5, 4, tvCanvas5_4, ivCanvas5_4, R.drawable.pm);
                break;
            case R.id.a9_:
                setclickTool(9, 16, tvCanvas9_16, ivCanvas9_16, R.drawable.sj);
                break;
            default: break;
        }
    }

    @Override
    public BaseFunctionModel getFeatureModel() {
        // A new model instance is returned on every call.
        return new CropFunctionModel();
    }
}
