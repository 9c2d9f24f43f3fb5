/*
 * Builds and caches lists of function models as a lazily created singleton. Filter and makeup
 * lists are converted from FilterManager and MakeUpManager beans, and they are rebuilt on request
 * or when empty. Retouch and tool lists are fixed sets created once. The getters return the cached
 * lists themselves, so clear and updateFilterDownloadStatus change lists that earlier callers
 * already hold. filterModels must exist before loadFilters runs, because loadFilters locks on that
 * list.
 */
package com.draderia.autoeditor.edit.mykit.model;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.mykit.model.retouch.AcneFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.BrightenFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.ConvralerFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.DetailsFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.FirmFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.FoundationModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.GlitterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.HairDyeFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.HighlighterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.MagicFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.MatteFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.ReshapeFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.ResizeFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SculptFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SkinToneFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SmoothFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.StretchFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.WhitenFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.BackgroundFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.BlurFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.BokehFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.ColorsFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.CropFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.EnhanceFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.EraserFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.PrismFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.RelightFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.RotateFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.VighetteFunctionModel;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.application.BaseApplication;
import com.draderia.library.common.util.StringUtils;

public class FunctionModelFactory {
    private static final String TAG = "FunctionModelFactory";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FunctionModelFactory instance;
    private ArrayList<BaseFunctionModel> makeupModels;
    private ArrayList<BaseFunctionModel> filterModels;

    private FunctionModelFactory() {

    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null, so later calls
     * just read the field.
     */
    public static FunctionModelFactory getInstance() {
        if (instance == null) {
            synchronized (FunctionModelFactory.class) {
                if (instance == null) {
                    instance = new FunctionModelFactory();
                }
            }
        }

        return instance;
    }

    private void loadFilters() {
        // Locks the list itself so that updateFilterDownloadStatus, which takes the same lock,
        // never iterates while the list is being cleared and refilled; the list must already be
        // non-null.
        synchronized (filterModels) {
            filterModels.clear();
            ArrayList<FilterBean> filterBeans = FilterManager.getAllFilters();
            // A null or empty result from FilterManager leaves the list empty, and the next
            // getFilterModels call will try again.
            if (filterBeans != null && filterBeans.size() > 0) {
                for (FilterBean bean : filterBeans) {
                    filterModels.add(toFilterModel(bean));
                }
            }
        }
    }

    /**
     * Rebuilds the makeup list from the downloaded makeups only; a null or empty result leaves it
     * empty, so getMakeupModels reloads on its next call.
     */
    private void loadMakeups() {
        ArrayList<MakeupBean> makeupBeans = MakeUpManager.getInstance().getDownloadedMakeups();
        makeupModels.clear();
        if (makeupBeans != null && makeupBeans.size() > 0) {
            for (MakeupBean bean : makeupBeans) {
                makeupModels.add(toMakeupModel(bean));
            }
        }
    }

    /**
     * Maps a makeup bean to a model and turns the numeric id into a string; for the special id,
     * the name comes from the app's localized string resources instead of the bean.
     */
    public BaseFunctionModel toMakeupModel(MakeupBean makeupBean) {
        // -100 is the id of the user's own "My Look" makeup
        if (makeupBean.getMakeupId() == -100) {
            return new MakeupFunctionModel("-100", BaseApplication.getApplication().getResources().getString(StringRes.my_look), makeupBean.getSubStatus(), makeupBean.getPreviewPhoto());
        } else {
            return new MakeupFunctionModel(makeupBean.getMakeupId() + "", makeupBean.getMakeupName(), makeupBean.getSubStatus(), makeupBean.getPreviewPhoto());
        }

    }

    /**
     * Converts a filter bean, taking the group id, product status, product id and download flags
     * from its group bean, which must not be null. The filter id becomes a string, and
     * eventFilterId comes from FilterTracker.
     */
    public BaseFunctionModel toFilterModel(FilterBean filterBean) {
        String preview = "";
        if (filterBean.isAsset()) {
            preview = "file:///android_asset/" + filterBean.getPreviewRes();
        } else {
            preview = filterBean.getPreviewRes();
        }

        FilterGroupBean filterGroupBean = filterBean.getFilterGroupBean();
        FilterFunctionModel filterFunctionModel = new FilterFunctionModel(filterGroupBean.groupId,
                filterBean.getFilterId() + "", FilterTracker.getInstance().getFilterId(filterBean), filterBean.getFilterName(),
                filterGroupBean.productStatus, preview, filterGroupBean.productID, filterGroupBean.isDownloaded, filterGroupBean.isShowLoading);
        return filterFunctionModel;
    }

    /**
     * The first call creates and fills the list; later calls reuse it and reload only when
     * needRefresh is true or the list is empty. Example: getFilterModels(false) after clear()
     * reloads because the size is 0.
     */
    public List<BaseFunctionModel> getFilterModels(boolean needRefresh) {
        if (this.filterModels == null) {
            this.filterModels = new ArrayList<>();
            loadFilters();
        } else if (needRefresh || (this.filterModels.size() == 0)) {
            loadFilters();
        }

        return filterModels;
    }

    /**
     * Empties the filter and makeup caches in place but keeps the list objects, so holders of
     * earlier returned lists see them empty and the next getter call reloads; retouch and tool
     * lists are kept.
     */
    public void clear() {
        if (makeupModels != null) {
            makeupModels.clear();
        }

        if (filterModels != null) {
            filterModels.clear();
        }
    }

    /**
     * Sets the download flags of every filter in the given group and reports whether any of them
     * actually changed. The cast is valid because loadFilters fills this list only with
     * toFilterModel results.
     */
    public boolean updateFilterDownloadStatus(String groupID,
                                      boolean isDownloaded, boolean isDownloading) {
        boolean hasUpdate = false;
        if (filterModels == null) {
            // Nothing to update before the filter list has ever been requested.
            return hasUpdate;
        }

        synchronized (filterModels) {
            if (filterModels.isEmpty()) {
                return hasUpdate;
            }

            for (BaseFunctionModel baseFunctionModel : filterModels) {
                FilterFunctionModel filterFunctionModel = (FilterFunctionModel)baseFunctionModel;
                if (StringUtils.isEqual(filterFunctionModel.groupId, groupID)) {
                    // hasUpdate turns true on the first differing model and stays true; the flags
                    // are still written even when they already match.
                    if (filterFunctionModel.isDownloaded != isDownloaded || filterFunctionModel.isDownloading != isDownloading) {
                        hasUpdate = true;
                    }

                    filterFunctionModel.isDownloaded = isDownloaded;
                    filterFunctionModel.isDownloading = isDownloading;
                    // Logs once per matching model, so a group of three filters produces three
                    // lines.
                    Logger.logInfo(TAG, "updateFiltersDownloadStatus groupId :" + groupID + ", isDownload :" + isDownloaded + ", isDownloading :" + isDownloading);
                }
            }

        }
        return hasUpdate;

    }

    private ArrayList<BaseFunctionModel> retouchModels;

    /**
     * Built once on the first call and never rebuilt; callers receive the models in the order they
     * are added here, and clear leaves this list untouched.
     */
    public List<BaseFunctionModel> getRetouchModels() {
        if (retouchModels == null) {
            retouchModels = new ArrayList<>();
            retouchModels.add(new MagicFunctionModel());
            retouchModels.add(new SmoothFunctionModel());
            retouchModels.add(new SculptFunctionModel());
            retouchModels.add(new AcneFunctionModel());
            retouchModels.add(new FoundationModel());
            retouchModels.add(new FirmFunctionModel());
            retouchModels.add(new WhitenFunctionModel());
            retouchModels.add(new BrightenFunctionModel());
            retouchModels.add(new ConvralerFunctionModel());
            retouchModels.add(new ResizeFunctionModel());
            retouchModels.add(new DetailsFunctionModel());
            retouchModels.add(new HighlighterFunctionModel());
            retouchModels.add(new HairDyeFunctionModel());
            retouchModels.add(new ReshapeFunctionModel());
            retouchModels.add(new MatteFunctionModel());
            retouchModels.add(new GlitterFunctionModel());
            retouchModels.add(new StretchFunctionModel());
            retouchModels.add(new SkinToneFunctionModel());
        }

        return retouchModels;
    }




    /**
     * Same caching rule as getFilterModels: created and loaded on first use, reloaded when
     * needRefresh is true or the list is empty.
     */
    public List<BaseFunctionModel> getMakeupModels(boolean needRefresh) {
        if (this.makeupModels == null) {
            this.makeupModels = new ArrayList<>();
            loadMakeups();
        } else if (needRefresh || (this.makeupModels.size() == 0)) {
            loadMakeups();
        }

        return makeupModels;
    }





    private ArrayList<BaseFunctionModel> toolModels;

    /**
     * Fixed set of tool models created once on the first call, in the order added below.
     */
    public List<BaseFunctionModel> getToolModels() {
        if (toolModels == null) {
            toolModels = new ArrayList<>();
            toolModels.add(new BokehFunctionModel());
            toolModels.add(new EraserFunctionModel());
            toolModels.add(new RotateFunctionModel());
            toolModels.add(new CropFunctionModel());
            toolModels.add(new RelightFunctionModel());
            toolModels.add(new ColorsFunctionModel());
            toolModels.add(new PrismFunctionModel());
            toolModels.add(new EnhanceFunctionModel());
            toolModels.add(new BackgroundFunctionModel());
            toolModels.add(new BlurFunctionModel());
            toolModels.add(new VighetteFunctionModel());
        }

        return toolModels;
    }
}
