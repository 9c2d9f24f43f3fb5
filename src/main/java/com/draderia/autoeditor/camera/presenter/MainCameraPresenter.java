/*
 * Tracks the active camera filter, both as a FilterBean and as its id, among the enabled filters
 * of the groups FilterManager reports as visible. initFilters loads those lists and notes whether
 * the launch intent's data asks for the selfie filter page. It then picks a starting filter from
 * the saved id. handleTouch turns a touch into a position in the filter list and switches the view
 * to that filter. While created, the presenter listens on the default EventBus for FlagHolder
 * events, reloads the lists, and when a filter resolves it pushes that filter to the camera
 * behavior and the view a short time later.
 */
package com.draderia.autoeditor.camera.presenter;

import android.os.Bundle;
import android.view.MotionEvent;

import com.draderia.autoeditor.camera.view.fragment.behavior.BeautyCameraBehavior;
import com.draderia.autoeditor.camera.view.fragment.mvpview.MainCameraView;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filter.model.entity.FlagWithCount;
import com.draderia.autoeditor.filter.store.FilterListFragment;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StringUtils;
import com.android.component.mvp.e.b.MvpPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainCameraPresenter extends MvpPresenter<MainCameraView> {

    /**
     * Flat list that handleTouch positions index into, so it is rebuilt each time filterGroups is
     * reloaded.
     */
    private ArrayList<FilterBean> filters = new ArrayList<>();
    private ArrayList<FilterGroupBean> filterGroups;
    private FilterBean currentFilter;
    /**
     * Stays empty until a filter is resolved or set; "0" is the id of the fallback filter.
     */
    private String currentFilterId = "";
    private boolean isSelfieFilter;

    /**
     * 按列表位置切换滤镜
     */
    private void selectFilter(int pos) {
        // The assignment inside the argument sets currentFilterId first, and the bean is then
        // looked up by that same id.
        currentFilter = FilterManager.findFilterById(
                currentFilterId = filters.get(pos).getFilterId()
        );

        getView().changeFilter(currentFilterId, currentFilter, false);
    }

    /**
     * Returns true only when it sets the current filter. The saved filter is used when it exists,
     * its group is downloaded, and no filter other than "0" is current. Otherwise filter "0" is
     * used only when neither a current filter nor the saved one exists.
     */
    private boolean resolveFilter() {
        String savedId = BeautyConfig.getSavedFilterId(activity);

        FilterBean targetFilter = FilterManager.findFilterById(savedId);

        // 当前滤镜为空或ID为"0"时，恢复已保存且已下载的滤镜
        if (currentFilter != null && !StringUtils.isEqual("0", currentFilter.getFilterId())
            || targetFilter == null
            || targetFilter.getFilterGroupBean() == null
            || !targetFilter.getFilterGroupBean().isDownloaded) {
            // Example: with no current filter and an unknown saved id, this falls through to
            // filter "0". With a current filter set, it returns false and nothing changes.
            if (targetFilter != null
                || currentFilter != null) {
                return false;
            }

            targetFilter = FilterManager.findFilterById("0");

            if (targetFilter == null) {
                return false;
            }
        }

        currentFilter = targetFilter;
        currentFilterId = targetFilter.getFilterId();
        return true;
    }

    public FilterListFragment buildFilterRequest() {
        return new FilterListFragment
                .FilterListBuilder(currentFilterId)
                .setFilterFrom(1)
                .build();
    }

    public void setFilter(FilterBean filterBean) {
        // Setting the id that is already current does nothing, and the current bean is kept.
        if (StringUtils.isEqual(filterBean.getFilterId(), currentFilterId)) {
            return;
        }

        currentFilterId = filterBean.getFilterId();

        currentFilter = filterBean;
    }

    /**
     * Returns false only after telling the view toNormal because no target was found. With no
     * groups or a null event it returns true and does nothing.
     */
    public boolean handleTouch(MotionEvent e, float ySpacing) {
        if (filterGroups == null || filterGroups.isEmpty()) {
            return true;
        }

        if (e == null) {
            return true;
        }

        // FilterManager works out the target from the filter list, the current id, the event and
        // ySpacing; a count below 0 means no switch.
        FlagWithCount filterTouchBean = FilterManager.getSwipeTarget(filters, currentFilterId, e, ySpacing);
        //choose right filter
        if (filterTouchBean != null) {
            int targetPos = filterTouchBean.getCount();
            if (targetPos >= 0) {
                Logger.logDebug("MainCameraPresenter", "handleTouch filterTouchBean is :" + filterTouchBean.toString());
                selectFilter(targetPos);
                return true;
            }
        }

        getView().toNormal();
        return false;
    }

    public String getCurrentFilterId() {
        return currentFilterId;
    }

    public FilterBean getFilter() {
        return currentFilter;
    }

    public void initFilters() {
        Logger.logDebug("MainCameraPresenter", "initFilter");
        this.filterGroups = FilterManager.getVisibleGroups();
        this.filters = FilterManager.collectEnabledFilters(this.filterGroups);

        String filterSwitch = activity.getIntent().getDataString();

        // matches needs the whole string to fit, so the trailing .* accepts any data that starts
        // with the selfie page prefix. isNotEmpty guards the case of an intent with no data.
        this.isSelfieFilter = StringUtils.isNotEmpty(filterSwitch)
                            && filterSwitch.matches("snapix-page://selfie_filter.*");

        // The result is ignored here: initFilters only sets the fields and does not notify the
        // view.
        resolveFilter();
    }

    public boolean isSelfie() {
        return isSelfieFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with unregister in onDestroy; onMessageEvent receives events only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder flag) {
        // Only a true flag reloads the groups and tries to resolve a filter.
        if (flag.isFlag()) {
            filterGroups = FilterManager.getVisibleGroups();
            filters = FilterManager.collectEnabledFilters(filterGroups);

            // 如果拿到了变更，则需要重新load filter
            if (resolveFilter()) {
                // Posted to the main thread after 100 ms; the availability check skips the update
                // if the view went away in the meantime.
                SingleThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!getView().isAvailable()) {
                            return;
                        }

                        BeautyCameraBehavior behavior = findBehavior(BeautyCameraBehavior.class);

                        if (behavior != null) {
                            behavior.setFilter(currentFilter);
                        }

                        getView().changeFilter(currentFilterId, currentFilter, false);
                    }
                }, 100L);
            }
        }

        // Runs for every event, whatever the flag, and rebuilds filters from the current groups.
        filters = FilterManager.collectEnabledFilters(filterGroups);
    }
}
