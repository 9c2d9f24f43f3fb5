/*
 * A fragment that rotates, flips and crops the image being edited, either to a fixed aspect ratio
 * or as a free crop. At setup it takes the controller's current bitmap, shrunk if either side is
 * over the configured maximum size, and gives it to CanvasView with a clip rectangle that covers
 * the whole image. Rotate and flip clicks go straight to CanvasView. Ratio clicks go through
 * setclickTool and changeClipRatio, which keep mIsCutMode, the stored ratio and the icon and label
 * states in step with the view's crop mode. ok() reads the view's transform values and crop
 * rectangle, applies them through the edit controller on a CPU pool thread, and then finishes on
 * the handler.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.app.Dialog;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.CanvasView;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.core.types.NativeBitmap;

public class CanvasFragment extends BaseEditFragment implements View.OnClickListener {


    private CanvasView mCanvasView;

    //当前展示的图片
    private NativeBitmap mShowNativeBmp = null;
    private boolean needStatisticsRotate = false;
    private boolean needStatisticsMirror = false;
    private ImageView ivCanvasCut, ivCanvas1_1, ivCanvas3_4, ivCanvas4_3;
    private ImageView ivCanvas2_3, ivCanvas3_2, ivCanvas16_9, ivCanvas9_16;
    private TextView tvCanvasCut, tvCanvas1_1, tvCanvas3_4, tvCanvas4_3;
    private TextView tvCanvas2_3, tvCanvas3_2, tvCanvas16_9, tvCanvas9_16;
    /**
     * Last ratio that CanvasView.setRatio accepted. 0:0 means free cut. Both start at 0 and only
     * count as the active ratio while mIsCutMode is true, so the first click on free cut still
     * enters cut mode.
     */
    private int mCutRatioX, mCutRatioY;
    //false:正常模式 true:裁剪模式 默认false
    private boolean mIsCutMode = false;
    //判断是否在编辑页面点过工具栏
    private boolean mInvalid = false;

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_canvas;
    }

    @Override
    protected String getEditFucName() {
        return "rot";
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews(mRootView);
        initData();
    }

    /**
     * Must run before initData, which uses mCanvasView. Every toolbar button goes to onClick, and
     * each ratio button has an icon and a label that are swapped between their normal and selected
     * states.
     */
    private void initViews(View root) {
        root.findViewById(IdRes.top_extra_view).setVisibility(View.GONE);
        TextView tvTitle = ((TextView) root.findViewById(IdRes.tv_title));
        tvTitle.setText(StringRes.canvas_title);
        mCanvasView = (CanvasView) root.findViewById(IdRes.canvas_view);

        ivCanvasCut = (ImageView) root.findViewById(IdRes.iv_canvas_cut);
        tvCanvasCut = (TextView) root.findViewById(IdRes.tv_canvas_cut);

        //工具栏
        root.findViewById(IdRes.btn_canvas_rotate).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_flip).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_cut).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_1_1).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_3_4).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_4_3).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_2_3).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_3_2).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_9_16).setOnClickListener(this);
        root.findViewById(IdRes.btn_canvas_16_9).setOnClickListener(this);

        //工具项
        ivCanvas1_1 = (ImageView) root.findViewById(IdRes.iv_canvas_1_1);
        tvCanvas1_1 = (TextView) root.findViewById(IdRes.tv_canvas_1_1);
        ivCanvas3_4 = (ImageView) root.findViewById(IdRes.iv_canvas_3_4);
        tvCanvas3_4 = (TextView) root.findViewById(IdRes.tv_canvas_3_4);
        ivCanvas4_3 = (ImageView) root.findViewById(IdRes.iv_canvas_4_3);
        tvCanvas4_3 = (TextView) root.findViewById(IdRes.tv_canvas_4_3);
        ivCanvas2_3 = (ImageView) root.findViewById(IdRes.iv_canvas_2_3);
        tvCanvas2_3 = (TextView) root.findViewById(IdRes.tv_canvas_2_3);
        ivCanvas3_2 = (ImageView) root.findViewById(IdRes.iv_canvas_3_2);
        tvCanvas3_2 = (TextView) root.findViewById(IdRes.tv_canvas_3_2);
        ivCanvas16_9 = (ImageView) root.findViewById(IdRes.iv_canvas_16_9);
        tvCanvas16_9 = (TextView) root.findViewById(IdRes.tv_canvas_16_9);
        ivCanvas9_16 = (ImageView) root.findViewById(IdRes.iv_canvas_9_16);
        tvCanvas9_16 = (TextView) root.findViewById(IdRes.tv_canvas_9_16);

    }

    /**
     * The clip rectangle starts as the full size of the display bitmap, and the view starts in
     * normal (non-cut) mode to match mIsCutMode.
     */
    private void initData() {
        initShowNativeBmp();
        mCanvasView.setBitmap(mShowNativeBmp.getImage());
        mCanvasView.setClipImageRect(new RectF(0, 0, mShowNativeBmp.getWidth(), mShowNativeBmp.getHeight()));
        mCanvasView.setIsCutMode(mIsCutMode);
    }

    /**
     * The longer side is scaled down to maxSize and the other side keeps the proportion. Example
     * with maxSize 2000: 4000x3000 gives scale 0.5 and 2000x1500, while 3000x4000 is scaled by
     * height to 1500x2000. A square image takes the height branch, which gives the same result.
     * Images within the limit use the current bitmap as it is.
     */
    private void initShowNativeBmp() {
        //压缩图片到ImageConfig.getMaxSize()
        int imgWidth = mEditController.getImageWidth();
        int imgHeight = mEditController.getImageHeight();
        int maxSize = ImageConfig.getMaxSize(mActivity);
        if (imgWidth > maxSize || imgHeight > maxSize) {
            float scale;
            int newWidth;
            int newHeight;
            if (imgWidth > imgHeight) {
                scale = (float) maxSize / imgWidth;
                newWidth = (int) (imgWidth * scale);
                newHeight = (int) (imgHeight * scale);
            } else {
                scale = (float) maxSize / imgHeight;
                newWidth = (int) (imgWidth * scale);
                newHeight = (int) (imgHeight * scale);
            }
            mShowNativeBmp = mEditController.getCurrentBitmap().scale(newWidth, newHeight);
        } else {
            mShowNativeBmp = mEditController.getCurrentBitmap();
        }
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        StringValidator.validate("tools_canvas_save");
    }


    @Override
    protected void ok() {
        //未操作
        if (!mCanvasView.isTransformed() && !mCanvasView.isCutMode()) {
            cancel();
            return;
        }
        statisticsProcessed();

        CommonProgressDialog dialog = new CommonProgressDialog.Builder(mActivity).create();
        dialog.show();
        Dialog progressDialog = dialog;


        // The work runs off the main thread. Parts not in use are passed as null, so applyCanvas
        // gets a null value array when nothing was transformed and a null rectangle when not in
        // crop mode. super.ok() is posted to the handler only after applyCanvas returns.
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            float[] value = null;
            RectF cutRect = null;
            if (mCanvasView.isTransformed()) {
                value = mCanvasView.getOperateValue();
            }
            if (mCanvasView.isCutMode()) {
                cutRect = mCanvasView.getCutViewRect();
            }
            mEditController.applyCanvas(value, cutRect);
            mHandler.post(() -> {
                CanvasFragment.super.ok();
            });
            progressDialog.dismiss();
        });
    }

    @Override
    protected void cancel() {
        super.cancel();
    }

    @Override
    protected void statisticsCancel() {
        StringValidator.validate("tools_canvas_discard");
    }

    @Override
    protected void statisticsProcessed() {
        StringValidator.validate("tools_canvas_use");
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while CanvasView is in a non-zero mode, while a touch is in progress,
        // or on a rapid repeat, so buttons cannot change the view mid-gesture.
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
        if (view.getId() == IdRes.btn_canvas_rotate) {
            needStatisticsRotate = true;
            mCanvasView.rotate();
            StringValidator.validate("tools_rotate_use_rotate");
        } else if (view.getId() == IdRes.btn_canvas_flip) {
            needStatisticsMirror = true;
            mCanvasView.flip();
            StringValidator.validate("tools_rotate_use_flip");
        } else {
            // All ratio icons go back to normal first, so at most one icon shows as selected
            // afterwards. This also leaves the icon unselected when a second click leaves cut
            // mode.
            resetTool();//重置比例图标

            if (view.getId() == IdRes.btn_canvas_2_3) {
                setclickTool(2, 3, tvCanvas2_3, ivCanvas2_3, DrawableRes.ic_canvas_2_3_selected);
            } else if (view.getId() == IdRes.btn_canvas_3_2) {
                setclickTool(3, 2, tvCanvas3_2, ivCanvas3_2, DrawableRes.ic_canvas_3_2_selected);
            } else if (view.getId() == IdRes.btn_canvas_4_3) {
                setclickTool(4, 3, tvCanvas4_3, ivCanvas4_3, DrawableRes.ic_canvas_4_3_selected);
            } else if (view.getId() == IdRes.btn_canvas_1_1) {
                setclickTool(1, 1, tvCanvas1_1, ivCanvas1_1, DrawableRes.ic_canvas_1_1_selected);
            } else if (view.getId() == IdRes.btn_canvas_3_4) {
                setclickTool(3, 4, tvCanvas3_4, ivCanvas3_4, DrawableRes.ic_canvas_3_4_selected);
            } else if (view.getId() == IdRes.btn_canvas_cut) {
                // 0:0 selects the free crop with no fixed ratio.
                setclickTool(0, 0, tvCanvasCut, ivCanvasCut, DrawableRes.ic_canvas_cut_selected);
            } else if (view.getId() == IdRes.btn_canvas_9_16) {
                setclickTool(9, 16, tvCanvas9_16, ivCanvas9_16, DrawableRes.ic_canvas_9_16_selected);
            } else if (view.getId() == IdRes.btn_canvas_16_9) {
                setclickTool(16, 9, tvCanvas16_9, ivCanvas16_9, DrawableRes.ic_canvas_16_9_selected);
            }
        }
    }

    /**
     * Every label is reset to the normal colour, and then one of two paths runs. If the same ratio
     * is clicked while already in cut mode, cut mode is switched off. Otherwise the clicked tool
     * is marked selected, cut mode is entered if needed, and the ratio is applied. Example: in 1:1
     * cut mode, clicking 3:4 keeps cut mode and calls setRatio(3, 4); clicking 3:4 again leaves
     * cut mode.
     */
    private void setclickTool(int x, int y, TextView textView, ImageView imageView, int id) {

        StringValidator.validate("tools_crop_use");
        tvCanvasCut.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
        tvCanvas1_1.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
        tvCanvas2_3.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
        tvCanvas3_2.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
        tvCanvas3_4.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
        tvCanvas4_3.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
        tvCanvas16_9.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
        tvCanvas9_16.setTextColor(getResources().getColor(ColorRes.tool_text_normal));

        if (mCutRatioX == x && mCutRatioY == y && mIsCutMode) {
            //如果比例和上一步相同,并且已经在cut模式里
            if (mCutRatioX == x && mCutRatioY == y) {
                mIsCutMode = !mIsCutMode;//退出cut模式
                //调用相应的比例方法,用户点击的,是退出cut模式的
                mCanvasView.setIsCutMode(mIsCutMode);
                textView.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
            }
        } else {
            //改变比例width和height,切换到cut模式
            imageView.setImageResource(id);
            textView.setTextColor(getResources().getColor(ColorRes.tool_text_selected));
            if (!mIsCutMode) {
                //退出正常模式,进入运营模式
                mIsCutMode = !mIsCutMode;
                if (mIsCutMode) {
                    //如果图片过小就不给进行裁剪
                    if (isImgTooSmall()) {
                        ToastUtils.showRes(mActivity, StringRes.cut_limit_tip);
                        mIsCutMode = false;
                        resetTool();
                        textView.setTextColor(getResources().getColor(ColorRes.tool_text_normal));
                        return;
                    }
                }
                //调用相应的比例方法,用户点击的,是进入cut模式
                mCanvasView.setIsCutMode(mIsCutMode);
            }
            changeClipRatio(x, y);
        }
    }

    private boolean isImgTooSmall() {
        // Checks the display bitmap, which may be the shrunk copy, not the full-size image. A
        // missing bitmap or either side under 80 pixels counts as too small.
        if (mShowNativeBmp == null || mShowNativeBmp.getWidth() < 80 || mShowNativeBmp.getHeight() < 80) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Stores the ratio only when CanvasView accepts it. If it is rejected, the view and mIsCutMode
     * both leave cut mode and all icons are reset, and the previously stored ratio is kept.
     */
    private boolean changeClipRatio(int width, int height) {
        //如果运营裁剪矫正成功
        if (mCanvasView.setRatio(width, height)) {
            //存储运营矫正后的比例
            mCutRatioX = width;
            mCutRatioY = height;
        } else {
            ToastUtils.showRes(mActivity, StringRes.cut_limit_tip);
            resetTool();//重置比例图标
            mCanvasView.setIsCutMode(false);
            mIsCutMode = false;
            return false;
        }
        return true;
    }

    /**
     * Resets icons only. Label colours are reset separately in setclickTool.
     */
    private void resetTool() {
        ivCanvasCut.setImageResource(DrawableRes.ic_canvas_cut_normal);
        ivCanvas1_1.setImageResource(DrawableRes.ic_canvas_1_1_normal);
        ivCanvas2_3.setImageResource(DrawableRes.ic_canvas_2_3_normal);
        ivCanvas3_2.setImageResource(DrawableRes.ic_canvas_3_2_normal);
        ivCanvas3_4.setImageResource(DrawableRes.ic_canvas_3_4_normal);
        ivCanvas4_3.setImageResource(DrawableRes.ic_canvas_4_3_normal);
        ivCanvas16_9.setImageResource(DrawableRes.ic_canvas_16_9_normal);
        ivCanvas9_16.setImageResource(DrawableRes.ic_canvas_9_16_normal);
    }

}
