/*
 * Presenter for the bokeh tool. It serves the fixed tab list, keeps the chosen mode and progress
 * in a lazily created BokehBean, and owns the bitmaps used for blurring: the source, an optional
 * mask, the defocus map and the latest blurred result. Selecting a tab sets the mode, pushes the
 * stored progress to the view and, when that progress is above zero, reblurs. applyBlur works on a
 * background thread and hands its result to the view on the main thread. setNativeBitmap must be
 * called before any blur, since the source is copied without a null check.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

import android.graphics.Bitmap;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

import org.dallator.core.imageloader.MteImageLoader;
import org.dallator.core.processor.BlurProcessor;
import org.dallator.core.types.NativeBitmap;

public final class BokehPresenterImpl extends MvpPresenter<BokehView> {
    private int selectedPosition;
    private int currentPosition;
    private NativeBitmap nativeBitmap;
    private NativeBitmap maskBitmap;
    /**
     * Kept apart from defocusBitmap because the segmentation mask may replace that field, and
     * releaseBitmaps still has to recycle the loaded asset.
     */
    private NativeBitmap loadedDefocusBitmap;
    private NativeBitmap defocusBitmap;
    private NativeBitmap blurredBitmap;


    /**
     * Both lazies build their value on first access, so the bean's mode and progress start at 0.
     */
    private final Lazy mBokehBean = LazyKt.lazy(BokehBeanInitializer.INSTANCE);


    private final Lazy mBokehFunctionList;

    public BokehPresenterImpl() {

        super();
        selectedPosition = -1;
        currentPosition = -1;

        mBokehFunctionList = LazyKt.lazy(new Function0<ArrayList<BokehTabInfo>>() {
            @Override
            public final ArrayList<BokehTabInfo> invoke() {
                return createFunctionList();
            }
        });

    }

    /**
     * Returns the source bitmap with no null check. Callers in applyBlur rely on it having been
     * set.
     */
    private static NativeBitmap requireNativeBitmap(BokehPresenterImpl bokehPresenterImpl) {
        return bokehPresenterImpl.nativeBitmap;
    }


    private final void recycleBitmap(NativeBitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Types are listed as 2, 3, 4, 7 in that order, so tab index i maps to the i-th type. For
     * example, index 2 gives mode 4.
     */
    private final ArrayList<BokehTabInfo> createFunctionList() {
        ArrayList<BokehTabInfo> list = new ArrayList<>();
        List<Integer> types = CollectionsKt.listOf(new Integer[]{2, 3, 4, 7});

        for (Integer type : types) {
            int functionType = type.intValue();
            BokehTabInfo tabInfo;
            switch (functionType) {
                case 2:
                    tabInfo = new BokehTabInfo(functionType, DrawableRes.bokeh_icon_mode_2, StringRes.bokeh_name_mode_2);
                    break;
                case 3:
                    tabInfo = new BokehTabInfo(functionType, DrawableRes.bokeh_icon_mode_3, StringRes.bokeh_name_mode_3);
                    break;
                case 4:
                    tabInfo = new BokehTabInfo(functionType, DrawableRes.bokeh_icon_mode_4, StringRes.bokeh_name_mode_4);
                    break;
                case 7:
                    tabInfo = new BokehTabInfo(functionType, DrawableRes.bokeh_icon_mode_7, StringRes.bokeh_name_mode_7);
                    break;
                default:
                    tabInfo = new BokehTabInfo(functionType, DrawableRes.bokeh_icon_mode_2, StringRes.bokeh_name_mode_2);
                    break;
            }

            list.add(tabInfo);
        }

        return list;
    }

    private final BokehBean getBokehBean() {
        Lazy lazy = this.mBokehBean;
        return (BokehBean) lazy.getValue();
    }

    private final ArrayList<BokehTabInfo> getBokehFunctionList() {
        Lazy lazy = this.mBokehFunctionList;
        return (ArrayList) lazy.getValue();
    }

    public final List<BokehTabInfo> getFunctionList() {
        return this.getBokehFunctionList();
    }

    public final void setProgress(int progress) {
        this.getBokehBean().setProgress(progress);
    }

    public final int getCurrentPosition() {
        return this.currentPosition;
    }

    public final NativeBitmap getBlurredBitmap() {
        return this.blurredBitmap;
    }

    public final NativeBitmap getDefocusBitmap() {
        return this.defocusBitmap;
    }

    public final NativeBitmap getMaskBitmap() {
        return this.maskBitmap;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void selectFunction(Integer clickPosition) {
        // Rejects null, a click on the tab already selected, and any index outside the list. For
        // example, with four tabs, 4 or -1 is ignored.
        if (clickPosition != null
                && clickPosition != this.selectedPosition
                && clickPosition.intValue() >= 0
                && clickPosition.intValue() < this.getBokehFunctionList().size()) {
            this.selectedPosition = clickPosition;
            this.currentPosition = clickPosition;
            Object item = this.getBokehFunctionList().get(clickPosition);
            final int functionType = ((BokehTabInfo) item).component1();
            this.getBokehBean().setMode(functionType);
            // The view is told the stored progress so its slider matches the bean. A blur runs
            // only when there is something to apply.
            this.getView().onSeekBarProgress(this.getBokehBean().getProgress());
            if (this.getBokehBean().getProgress() > 0) {
                this.applyBlur();
            }

        }
    }

    public final void setDefocusBitmap(NativeBitmap nativeBitmap) {
        this.defocusBitmap = nativeBitmap;
    }

    public final void setMaskBitmap(NativeBitmap nativeBitmap) {
        this.maskBitmap = nativeBitmap;
    }

    public final void setNativeBitmap(NativeBitmap bitmap) {
        this.nativeBitmap = bitmap;
    }

    public final void replaceMaskBitmap(NativeBitmap nativeBitmap) {
        NativeBitmap oldBitmap = this.maskBitmap;
        if (oldBitmap != null && oldBitmap != null) {
            oldBitmap.recycle();
        }

        this.maskBitmap = nativeBitmap;
    }

    /**
     * Only the selection is cleared, so clicking the same tab again passes the check in
     * selectFunction, while currentPosition still reports the last tab used.
     */
    public final void resetSelection() {
        this.selectedPosition = -1;
    }

    /**
     * The source bitmap is not recycled here; only the four bitmaps this presenter produces or
     * receives for blurring are.
     */
    public final void releaseBitmaps() {
        this.recycleBitmap(this.maskBitmap);
        this.recycleBitmap(this.defocusBitmap);
        this.recycleBitmap(this.loadedDefocusBitmap);
        this.recycleBitmap(this.blurredBitmap);
    }

    public final void applyBlur() {
        // Mode 0 means no tab has been chosen yet, so the call does nothing and no loading
        // indicator is shown.
        if (this.getBokehBean().getMode() != 0) {
            this.getView().showLoading();
            SingleThreadUtil.runInBackground(new Runnable() {
                @Override
                public final void run() {
                    // The defocus map is loaded only once. After it or a segmentation mask is
                    // stored, later blurs reuse it.
                    if (BokehPresenterImpl.this.getDefocusBitmap() == null) {
                        loadedDefocusBitmap = MteImageLoader.loadImageFromFileToNativeBitmap(
                                "tools/defocus/defocus.jpg", -1);
                        setDefocusBitmap(loadedDefocusBitmap);
                        // Use the segmentation mask instead of the default defocus image when one is available.
                        if (ImageSegmentExecutor.isAvailable()) {
                            Bitmap maskBitmap = ImageSegmentExecutor.getBodyMask(
                                    requireNativeBitmap(BokehPresenterImpl.this), true, 0);
                            if (maskBitmap != null) {
                                NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
                                nativeBitmap.setImage(maskBitmap);
                                setDefocusBitmap(nativeBitmap);
                            }
                        }
                    }

                    final NativeBitmap resultBitmap;
                    // Blurring works on a copy, so the source stays untouched and each progress
                    // change starts from the original pixels.
                    resultBitmap = requireNativeBitmap(BokehPresenterImpl.this).copy();
                    // Both values scale with progress. Progress 50 gives power 0.0725 and kernel
                    // 5. Progress 5 gives 0.5, which truncates to 0 and is raised to 1, so the
                    // kernel size is never 0.
                    float defocusPower = 0.00145F * (float) getBokehBean().getProgress();
                    float kSize = 0.1F * (float) getBokehBean().getProgress();
                    int kernelSize = (int) kSize;
                    if (kernelSize == 0) {
                        kernelSize = 1;
                    }

                    // An explicitly set mask takes priority over the defocus map.
                    if (getMaskBitmap() == null) {
                        BlurProcessor.defocus(resultBitmap, (NativeBitmap) null, getDefocusBitmap(),
                                "tools/defocus", "tools/defocus", getBokehBean().getMode(),
                                defocusPower, kernelSize);
                    } else {
                        BlurProcessor.defocus(resultBitmap, (NativeBitmap) null, getMaskBitmap(),
                                "tools/defocus", "tools/defocus", getBokehBean().getMode(),
                                defocusPower, kernelSize);
                    }

                    // The new result is published before the main-thread handoff. The old one is
                    // held so it can be recycled only after the view has switched to the new
                    // bitmap.
                    final NativeBitmap previousBitmap = BokehPresenterImpl.this.blurredBitmap;
                    BokehPresenterImpl.this.blurredBitmap = resultBitmap;


                    // View calls must happen on the main thread, so both the hide-loading call and
                    // the result display are posted back.
                    SingleThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public final void run() {
                            getView().dismissLoading();
                            if (resultBitmap != null) {
                                BokehView view = getView();
                                NativeBitmap photo = resultBitmap;
                                NativeBitmap mask = getMaskBitmap();
                                view.displayPhoto(photo, mask == null ? getDefocusBitmap() : mask);
                                // Guarded so the bitmap just displayed is never recycled.
                                if (previousBitmap != resultBitmap) {
                                    recycleBitmap(previousBitmap);
                                }
                            } else {
                                getView().bitmapDataLoss();
                            }

                        }
                    });
                }
            });
        }

    }
}
