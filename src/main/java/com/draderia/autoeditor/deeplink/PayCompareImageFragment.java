/*
 * Shows an effect image with a hold-to-compare button that swaps in the original image. initData
 * reads both image paths from the arguments and loads the effect image through Glide with memory
 * and disk caching off. It sizes that image to the root view once the root view has a height.
 * Pressing the button decodes the original from its cache file and shows it in place of the
 * result; release or cancel shows the result again. fitImageToView sizes either image view to fit
 * the root view while keeping the bitmap's aspect ratio.
 */
package com.draderia.autoeditor.deeplink;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ViewUtils;
import com.draderia.autoeditor.ImageRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elrovan.core.LayoutRes;

import org.dallator.core.types.NativeBitmap;
import org.dallator.core.util.CacheUtil;

public class PayCompareImageFragment extends BaseFragment implements View.OnTouchListener {

    ImageView ivBg;

    ImageView ivResult;

    ImageView ivOriginal;

    ImageButton btnOri;

    RelativeLayout rlCompareBg;

    private String effectImagePath;
    private String originalImagePath;

    public PayCompareImageFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_pay_compare_image;
    }


    @Override
    protected void initWidgets() {

    }

    /**
     * Set only after the original is decoded and fitted, so a press before layout or after a
     * failed cache read retries on the next press.
     */
    private boolean loaded;
    private void loadOriginalBitmap(){
        if (loaded){
            return;
        } else {
            // 1x1 NativeBitmap handed to cache2image; getImage() is read only if cache2image
            // reports success.
            NativeBitmap nativeBitmap = NativeBitmap.createBitmap(1, 1);
            boolean imageLoaded = CacheUtil.cache2image(originalImagePath, nativeBitmap);
            Bitmap map = null;
            if (imageLoaded) {
                map = nativeBitmap.getImage();
            }
            // A laid-out root view is required because fitImageToView divides by its height.
            if (map != null && mRootView.getHeight() > 0) {
                loaded = true;
                ImageView target = ivOriginal;
                fitImageToView(target, map);
            }
        }
    }

    @Override
    protected void initData(Bundle inState, Bundle outState) {
        Bundle args = getArguments();
        // Arguments must be set before initData runs; Bundle.getString returns null for a missing
        // key.
        effectImagePath = args.getString("effect_image_path");
        originalImagePath = args.getString("original_image_path");

        // 加载效果图
        ((com.bumptech.glide.RequestBuilder) ((ImageRequestBuilder) com.bumptech.glide.Glide.with(mActivity)
                .asBitmap()).load(effectImagePath)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        final Bitmap bitmap = resource;
                        // Without a height the bitmap is kept by a one-shot layout listener and
                        // fitted on the first layout that gives the root a height.
                        if (mRootView.getHeight() > 0) {
                            fitImageToView(ivResult, bitmap);
                        } else {
                            mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    if (v.getHeight() > 0) {
                                        // Removing the listener first stops later layout passes
                                        // from refitting and resetting the layout params again.
                                        v.removeOnLayoutChangeListener(this);
                                        fitImageToView(ivResult, bitmap);
                                    }
                                }
                            });
                        }
                    }

                    // The bitmap shown in the image view is left in place when Glide clears this
                    // target.
                    @Override
                    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                    }
                });
        btnOri.setOnTouchListener(this);
    }

    private void fitImageToView(ImageView view, Bitmap bitmap) {
        int areaHeight = mRootView.getHeight();
        int areaWidth = mRootView.getWidth();
        float areaAspect = areaWidth * 1.0f / areaHeight;
        // A null bitmap leaves the view's size and image unchanged.
        if (bitmap != null) {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            float imageAspect = imageWidth * 1.0f / imageHeight;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // E.g. a 1080x1920 area (0.5625) and a 4000x3000 image (1.333): the image is wider,
            // giving 1080x810; a 1000x2000 image (0.5) gives height 1920 and width 960.
            if (imageAspect > areaAspect) {
                // 图片宽高比大于区域宽高比,根据宽度缩放到区域宽度
                params.width = areaWidth;
                params.height = (int) (areaWidth / imageAspect);
            } else {
                // 图片宽高比小于区域宽高比，根据高度缩放到区域高度
                params.height = areaHeight;
                params.width = (int) (areaHeight * imageAspect);
            }
            view.setImageBitmap(bitmap);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                toggleCompare(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                toggleCompare(false);
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }

    /**
     * Pressing loads the original before showing it; the result view always gets the opposite
     * visibility flag from the original view.
     */
    private void  toggleCompare(boolean showOri){
        if (showOri){
            loadOriginalBitmap();
        }
        ViewUtils.setVisible(showOri,ivOriginal);
        ViewUtils.setVisible(!showOri,ivResult);
    }
}
