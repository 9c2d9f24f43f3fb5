/*
 * Shows a filter picker over one image. init seeds a default intensity of 70 for each item index
 * and selects the starting filter, which stores its AR model and parsed filter data. The renderer
 * is created only in onFaceResult, which applies the filter chosen so far. Later selections push
 * updates straight into that existing renderer. Intensities are kept per filter id as integers and
 * divided by 100 to get the renderer's strength.
 */
package com.draderia.autoeditor.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.edit.mykit.tune.MyKitFilterTextureView;
import com.draderia.autoeditor.edit.view.fragment.mvpview.MyKitEffectView;
import com.draderia.autoeditor.facedata.ArMaterialUtil;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.analytics2.FilterTracker;
import com.android.component.mvp.e.b.MvpPresenter;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.parse.FilterData;
import org.dallator.parse.FilterDataHelper;

public class MyKitFilterPresenter extends MvpPresenter<MyKitEffectView> implements FaceResultHandler<FilterBean> {
    /**
     * Keys are only the indices 0 to itemCount-1 seeded in init. setFaceIndex updates existing
     * keys only, so any filter id outside that range always falls back to 70.
     */
    private SparseIntArray intensityValues = new SparseIntArray();
    private SparseIntArray overrideValues = new SparseIntArray();
    private NativeBitmap bitmap;
    private MTGLSurfaceView glSurfaceView;
    private MyKitFilterTextureView renderer;
    private Context context;
    private ArConfigModel arModel;
    private FilterData filterData;
    private int currentFilterId;
    private FilterBean currentBean;
    private FilterBean filterBean;
    private MTFaceResult faceResult;

    /**
     * Returns null for a null bean or an empty config path.
     */
    private FilterData parseFilterData(FilterBean filterBean) {
        FilterData filterData = null;
        if (((filterBean != null) && (!TextUtils.isEmpty(filterBean.getFilterConfigPath())))) {
            filterData = FilterDataHelper.parserFilterData(filterBean.getFilterConfigPath());
        }
        return filterData;
    }

    /**
     * Before a renderer exists, this only stores arModel and filterData for onFaceResult. A null
     * bean leaves currentBean unchanged but still sets filterBean to null.
     */
    private void applyFilter(FilterBean filterBean) {
        if (filterBean != null) {
            currentBean = filterBean;
        }

        if (filterBean != null) {
            arModel = filterBean.toARModel();
            filterData = parseFilterData(filterBean);

            if (this.renderer != null) {
                renderer.updateFaceResult(this.faceResult, arModel, filterData, filterBean.getRenderOrder());
                // Uses the stored intensity for the current id, or 0.7 when there is none.
                if (intensityValues.indexOfKey(currentFilterId) >= 0) {
                    this.renderer.setStrength(intensityValues.get(currentFilterId) / 100.0f);
                } else {
                    this.renderer.setStrength(0.7f);
                }
            }
        }

        if (filterBean != null) {
            getView().showOrHideARFilterView(filterBean.getFilterSeekType());
        }

        this.filterBean = filterBean;
    }

    @Override
    public void reset() {
        if (renderer != null) {
            renderer.reset();
        }
    }

    /**
     * The value goes through ArMaterialUtil.describeConfig into the AR model's config, and then a
     * redraw is requested.
     */
    public void setFilterStrength(int value) {
        if (arModel != null) {
            arModel.setConfig(ArMaterialUtil.describeConfig(value));
        }
        if (renderer != null) {
            renderer.requestRender();
        }
        if (overrideValues.indexOfKey(currentFilterId) < 0) return;
        overrideValues.put(currentFilterId, value);
    }

    /**
     * A null model is ignored entirely. currentFilterId is set before applyFilter because
     * applyFilter reads it to look up the strength.
     */
    public void selectFilter(int effectId, FilterBean effectModel) {
        if (effectModel != null) {
            currentFilterId = effectId;
            applyFilter(effectModel);
            FilterTracker.getInstance().reportFilterClick(effectModel);
        }
    }

    /**
     * The context is kept because onFaceResult needs it to construct the renderer.
     */
    public void init(Context applicationContext, MTGLSurfaceView glSurfaceView, NativeBitmap bitmap, FilterBean effectModel, int effectId, int itemCount) {
        context = applicationContext;
        for (int index = 0; index < itemCount; index++) {
            intensityValues.put(index, 70);
        }
        this.bitmap = bitmap;
        this.glSurfaceView = glSurfaceView;

        FilterTracker.getInstance().setScene(1);

        selectFilter(effectId,effectModel);
    }

    /**
     * Creates a new renderer on every call. It is fed the stored model and filter data when a
     * filter is set, then the stored intensity, for example 70 gives 0.7.
     */
    @Override
    public void onFaceResult(MTFaceResult faceResult) {
        this.faceResult = faceResult;
        renderer = new MyKitFilterTextureView(context, glSurfaceView);
        if (filterBean != null) {
            renderer.updateFaceResult(faceResult, arModel, filterData, filterBean.getRenderOrder());
        }
        renderer.updateFaceImage(faceResult, bitmap);
        if (filterBean != null) {
            getView().showOrHideARFilterView(filterBean.getFilterSeekType());
        }
        renderer.setStrength(getFaceCount() / 100.0f);
    }

    @Override
    public void release() {
        if (renderer != null) {
            renderer.notifyDestroy();
        }
    }

    /**
     * Returns the stored intensity for the current filter id, or 70 when none is stored.
     */
    @Override
    public int getFaceCount() {
        if (intensityValues.indexOfKey(currentFilterId) >= 0) {
            return intensityValues.get(currentFilterId);
        }
        return 70;
    }

    @Override
    public NativeBitmap getResultBitmap() {
        if (renderer != null) {
           return renderer.captureBitmap();
        }
        return null;
    }

    /**
     * index is treated as an intensity: it is stored only under an existing key and applied as
     * index / 100. Nothing happens until the renderer exists.
     */
    @Override
    public void setFaceIndex(int index) {
        if (this.renderer != null) {
            if (intensityValues.indexOfKey(currentFilterId) != -1) {
                intensityValues.put(currentFilterId, index);
            }
            this.renderer.setStrength(index / 100.0f);
        }
    }

    /**
     * Returns the last non-null bean applied; unlike filterBean, this is never cleared by a null
     * selection.
     */
    public FilterBean getCurrentFilter() {
        return currentBean;
    }
}
