/*
 * Shows the filter picker as a horizontal list of expandable filter groups, keeps the selected
 * filter id, and drives an opacity seek bar, a hint view and an end-of-list tooltip. Groups come
 * from FilterManager.getVisibleGroups and are turned into FilterExpandableGroup items by
 * updateGroups, then handed to a FilterAdapter in initData. Adapter clicks, EventBus messages and
 * delayed refreshes all lead to selectFilter or findAndExpandSelectedFilter, which walk the groups
 * again to expand, highlight and scroll to the selection. When a paid group has no free uses left,
 * checkPurchaseLock stores it as pendingGroup, and the purchase overrides read that field.
 * initWidgets must run before initData, because initData uses the seek bar and recycler view that
 * initWidgets looks up.
 */
package com.draderia.autoeditor.filter.store;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.camera.view.event.CameraHintActionEvent;
import com.draderia.autoeditor.camera.view.event.CameraTipVisibleEvent;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.config.NewFilterConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.ConfirmDialog;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.facefilter.FaceDataCache;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterBeanV3;
import com.draderia.autoeditor.filter.model.entity.FilterExpandableGroup;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2Holder;
import com.draderia.autoeditor.filter.model.entity.FilterGroupBean;
import com.draderia.autoeditor.filter.model.entity.FilterIdHolder;
import com.draderia.autoeditor.filter.model.entity.FilterItemState;
import com.draderia.autoeditor.filter.model.entity.FilterListRefreshEvent;
import com.draderia.autoeditor.filter.model.entity.FilterRedDotEvent;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filter.model.entity.GroupIdWithIndex;
import com.draderia.autoeditor.filter.model.entity.NewFilterConfigBean;
import com.draderia.autoeditor.filter.model.entity.PackIdHolder;
import com.draderia.autoeditor.filter.model.entity.UnlockCancelEvent;
import com.draderia.autoeditor.filter.widget.FilterAdapter;
import com.draderia.autoeditor.filter.widget.FilterMorePopWindow;
import com.draderia.autoeditor.filter.widget.SmoothLayoutManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;

import com.draderia.library.common.util.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the touch listener for the hint view and as the change listener for the opacity seek
 * bar, in addition to the purchase behaviour it inherits.
 */
public class FilterListFragment extends PurchaseBaseEditFragment implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Tag passed to every Logger call in this class.
     */
    public static String LOG_TAG = "b";

    /**
     * Bundle key for filterFrom; the builder reaches it through getFilterFromKey.
     */
    private static String KEY_FILTER_FROM = "filter_from_tag";

    static String getFilterFromKey() {
        return KEY_FILTER_FROM;
    }

    /**
     * Bundle key for the image path that onDestroy hands to FaceDataCache and then deletes from
     * disk.
     */
    public static String KEY_IMAGE_PATH = "filter_model_image_path";

    /**
     * Bundle key whose value initData reads into tipsEnabled, default true.
     */
    public static String KEY_MORE_POP_SHOWN = "filter_more_pop_is_show";
    /**
     * Bundle key whose value initData reads into seekBarVisible, default true.
     */
    public static String KEY_SEEKBAR_VISIBLE = "filter_seekbar_is_vesible";

    public static String KEY_AR_SEEKBAR_VISIBLE = "ar_seekbar_is_visible";
    public static String KEY_SELECTED_ID = "filter_selected_id";
    /**
     * Bundle key for a background resource; the builder writes it only when a value other than -1
     * was set.
     */
    public static String KEY_RECYCLER_BG = "filter_recycel_bg";
    /**
     * When false, initData hides the seek bar with GONE and updateSeekBar makes no changes at all.
     */
    private boolean seekBarVisible = true;
    /**
     * Gates the end-of-list tooltip. dismissTips(true) clears it; setTipsEnabled,
     * scrollToLastItem, restartTipTimer and some initData branches set it again.
     */
    private boolean tipsEnabled = true;
    /**
     * Set in onStop to whether a tooltip was open, so that onResume scrolls back to the end only
     * in that case.
     */
    private boolean reshowOnResume = false;
    private RecyclerView recyclerView = null;
    public FilterAdapter adapter = null;
    private LinearLayoutManager layoutManager;
    /**
     * Group most recently expanded or holding the selected filter. onGroupExpanded uses it to
     * close the previous group when another one opens.
     */
    private ExpandableGroup expandedGroup;
    /**
     * Set to true by initData. The first onScrolled call clears it and schedules one delayed
     * impression report.
     */
    private boolean scrollPending = false;
    /**
     * Replaced wholesale by updateGroups. The adapter keeps the list it was built with until
     * FlagHolder passes it the new one.
     */
    private List<FilterExpandableGroup> groups = new ArrayList();
    private SeekBar seekBar;
    /**
     * Never empty after setSelectedFilterId, which maps null or empty input to "0".
     */
    private String selectedFilterId = "0";
    /**
     * Group of the selected filter. isSelectedGroup compares it with deleted pack ids.
     */
    private String selectedGroupId = "";
    private TipListener tipListener;
    private int backgroundRes;
    /**
     * Non-null only while the end-of-list tooltip is on screen.
     */
    private FilterMorePopWindow tipPopup;
    private FilterSelectionListener selectionListener;

    private boolean hintVisible;

    private String imagePath;

    /**
     * Last group the adapter reported or the group of the selected filter; unlockFunction sends it
     * in a FilterItemState.
     */
    private String currentGroupId;

    /**
     * Value 2 sets the p_edit source module; 1 and 3 report clicks; it also decides whether
     * initData schedules a selection refresh.
     */
    private int filterFrom;

    /**
     * Set only when checkPurchaseLock finds a locked group with no free uses left; the purchase
     * overrides read it.
     */
    private FilterGroupBean pendingGroup;

    /**
     * Told when the end-of-list tooltip is shown and when dismissTips closes it.
     */
    public interface TipListener {
        void onTipShown();
        void onTipDismissed();
    }

    /**
     * Receiver for selection, opacity and reminder callbacks; each caller checks it for null
     * first.
     */
    public interface FilterSelectionListener {
        void onReminderAppear();
        void onReminderDisappear();
        void onAlphaChanged(int progress);
        void onAlphaTrackingStopped();
        void onFilterChanged(FilterBean filterBean);
    }

    public void setSelectionListener(FilterSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setTipListener(TipListener tipListener) {
        this.tipListener = tipListener;
    }

    /**
     * Returns false, meaning no lock, for a null bean, a detached fragment, a group that needs no
     * purchase, a purchased group, or a group with free uses left. A free use is spent here: with
     * a free count of 2, the count is stored as 1, GroupIdWithIndex(groupId, 1) is posted, and
     * false is returned. With 0 free uses, the result comes from super.isLock(true).
     */
    public boolean checkPurchaseLock(FilterBean filterBean) {
        if (filterBean == null || !isAdded()) {
            return false;
        }
        FilterGroupBean currentGroup = filterBean.getFilterGroupBean();
        if (currentGroup == null || !currentGroup.isNeedPurchase()) {
            return false;
        }
        int freeTimes = PurchaseUtils.getFreeCount(currentGroup.productID);
        if (currentGroup.isPurchased()) {
            return false;
        }
        if (freeTimes > 0) {
            freeTimes -= 1;
            PurchaseUtils.setFreeCount(currentGroup.productID, freeTimes);
            // This fragment's own GroupIdWithIndex handler receives the post and refreshes that
            // group's purchase state in the adapter.
            EventBus.getDefault().post(new GroupIdWithIndex(currentGroup.groupId, freeTimes));
            return false;
        }
        // Both fields are set before isLock so the purchase overrides below (createPurchaseInfo,
        // getPurchaseType, getUnlockPresenterImpl, buildNewPurchaseEventDate) can see which group
        // and filter were chosen.
        this.pendingGroup = currentGroup;
        this.pendingFilterBean = filterBean;
        return super.isLock(true);
    }

    /**
     * Returns true, doing nothing, when filterId is already selected; otherwise it switches the
     * selection and returns false. For example, with "0" selected, selectFilter("12") stores "12",
     * finds and expands the filter, and returns false. Without an adapter, the listener gets a
     * null bean. Tracking and the VIP hint run only when a listener is set.
     */
    public boolean selectFilter(String filterId) {
        FilterBean filterBean;
        // An empty current id never counts as selected, so any id switches the selection from that
        // state.
        boolean isSelectedFilter = !TextUtils.isEmpty(this.selectedFilterId) && StringUtils.isEqual(filterId, this.selectedFilterId);
        if (!isSelectedFilter) {
            this.selectedFilterId = filterId;
            // The original and more entries are highlighted without expanding any group.
            boolean expand = (StringUtils.isEqual(FilterGroupBean.FILTER_ORIGINAL, this.selectedFilterId) || StringUtils.isEqual(FilterGroupBean.FILTER_MORE, this.selectedFilterId)) ? false : true;
            filterBean = this.adapter != null ? findSelectedFilter(expand) : null;
            if (filterBean != null) {
                this.selectedGroupId = filterBean.getFilterGroupId();
            }
            if (this.selectionListener != null) {
                this.selectionListener.onFilterChanged(filterBean);
                // filterFrom 1 reports a click, 3 reports a click and a save, and 2 or any other
                // value reports nothing.
                switch (this.filterFrom) {
                    case 1:
                        FilterTracker.getInstance().reportFilterClick(filterBean);
                        break;
                    case 2:
                        break;
                    case 3:
                        FilterTracker.getInstance().reportFilterClick(filterBean);
                        FilterTracker.getInstance().reportFilterSave(filterBean);
                        break;
                    default:
                        break;
                }
                updateVipHint(filterBean);
            }
        }
        return isSelectedFilter;
    }

    /**
     * Returns true only if a tooltip was open and is now closed. Passing true also turns off later
     * end-of-list tooltips until tipsEnabled is set again. The listener is told only while
     * activityWithoutFinished() holds.
     */
    public boolean dismissTips(boolean disableFurtherTips) {
        if (disableFurtherTips) {
            this.tipsEnabled = false;
        }
        if (this.tipPopup != null) {
            if (activityWithoutFinished() && this.tipListener != null) {
                this.tipListener.onTipDismissed();
            }
            this.tipPopup.dismiss();
            this.tipPopup = null;
            return true;
        }
        return false;
    }

    /**
     * Re-applies the selection after 500 ms on mHandler, and reads every flag when the task runs,
     * not when it is posted. It scrolls to the end of the list when a tooltip is pending and tips
     * are enabled; otherwise it scrolls to the selected filter.
     */
    public void scheduleSelectionRefresh() {
        this.mHandler.postDelayed(() -> {
            boolean expand = (TextUtils.isEmpty(this.selectedFilterId) || StringUtils.isEqual(FilterGroupBean.FILTER_ORIGINAL, this.selectedFilterId) || StringUtils.isEqual(FilterGroupBean.FILTER_MORE, this.selectedFilterId)) ? false : true;
            boolean needNewFilterTip = NewFilterConfig.isNeedShowNewFilterTooltips(this.mActivity);
            // The get-more flag stays true until the scroll listener shows that tip and clears it.
            boolean needTips = BeautyConfig.isFilterGetMoreTipShown(getContext()) || needNewFilterTip;
            findAndExpandSelectedFilter(expand, needTips && this.tipsEnabled);
        }, 500);
    }

    /**
     * Sets the id before updateGroups, because updateGroups uses it to find selectedGroupId; an
     * empty id becomes "0".
     */
    public void loadFilterGroups(String selectedId) {
        ArrayList<FilterGroupBean> filterGroups = FilterManager.getVisibleGroups();
        setSelectedFilterId(selectedId);
        updateGroups(filterGroups);
    }

    public void setScrollPending(boolean scrollPending) {
        this.scrollPending = scrollPending;
    }

    private FilterBean pendingFilterBean;

    /**
     * filterFrom 2 gives source module p_edit and every other value gives p_camera. Filter and
     * pack ids are added only after checkPurchaseLock has stored a pending bean.
     */
    @Override
    protected PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams params) {
        String sourceModule = this.filterFrom == 2 ? "p_edit" : "p_camera";
        params.setSourceModule(sourceModule);
        if (pendingFilterBean != null) {
            params.setSource0("f_filter")
                    .setFilter(FilterTracker.getInstance().getPackId(pendingFilterBean), FilterTracker.getInstance().getFilterId(pendingFilterBean));
        }
        return params;
    }

    /**
     * Empty ids are ignored, so an earlier pending id survives. The FlagHolder handler applies the
     * id once groups are reloaded, then clears it.
     */
    public void setPendingFilterId(String pendingFilterId) {
        if (!TextUtils.isEmpty(pendingFilterId)) {
            this.pendingFilterId = pendingFilterId;
        }
    }

    /**
     * The flag is kept so updateHintVisibility can apply it in initWidgets when the view is
     * created later.
     */
    public void setHintVisible(boolean visible) {
        this.hintVisible = visible;
        ViewUtils.setVisible(visible, new View[]{this.hintView});
    }

    /**
     * False until initWidgets has looked up the hint view.
     */
    public boolean isHintShowing() {
        return this.hintView != null && this.hintView.getVisibility() == View.VISIBLE;
    }

    /**
     * Builds new info only when a pending group exists, using the group's product id as source.
     * Otherwise it returns whatever mPurchaseInfo already holds.
     */
    @Override
    protected PurchaseInfo createPurchaseInfo() {
        if (this.pendingGroup != null) {
            this.mPurchaseInfo = new PurchaseInfo();
            this.mPurchaseInfo.feature = getPurchaseType();
            this.mPurchaseInfo.source = this.pendingGroup.productID;
        }
        return this.mPurchaseInfo;
    }

    /**
     * Both positions are RecyclerView.NO_POSITION when nothing is laid out.
     */
    private int[] getVisiblePositionRange(LinearLayoutManager layoutManager) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstPosition, lastPosition};
    }

    /**
     * The one-second delay gives the list time to lay out before impressions are reported.
     */
    private void scheduleVisibleCheck(final RecyclerView recyclerView) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackVisibleFilters(recyclerView);
            }
        }, 1000L);
    }

    /**
     * Reports a show event for each visible row tagged with a FilterBean and skips group header
     * rows. It does nothing unless the list is visible, shown and has a non-empty global
     * rectangle. It runs on every idle scroll state, so a filter that stays in view is reported
     * again. Exceptions are printed and swallowed.
     */
    private void trackVisibleFilters(RecyclerView recyclerView) {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown()) {
            Rect rect = new Rect();
            boolean globalVisibility = recyclerView.getGlobalVisibleRect(rect);
            if (!globalVisibility) {
                return;
            }
            try {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int[] visiblePosition;
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                visiblePosition = getVisiblePositionRange((LinearLayoutManager) layoutManager);
                int startPosition = visiblePosition[0];
                int endPosition = visiblePosition[1];
                for (int i = startPosition; i <= endPosition; i++) {
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView != null && !(itemView.getTag() instanceof FilterExpandableGroup)) {
                        if (itemView.getTag() instanceof FilterBean) {
                            FilterTracker.getInstance().reportFilterShow((FilterBean) itemView.getTag());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String getEditFucName() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        // useEditLayout is set by the builder on the instance, not through the arguments bundle.
        return useEditLayout ? LayoutRes.fragment_filter_list_edit : LayoutRes.fragment_filter_list;
    }

    /**
     * Maps the pending group's name to a purchase feature. For example, "Shadows" gives SHADOWS
     * and any unlisted name gives FILTER. No pending group, or an empty name, also gives FILTER.
     */
    @Override
    protected PurchaseInfo.PurchaseFeature getPurchaseType() {
        if (this.pendingGroup == null
                || TextUtils.isEmpty(this.pendingGroup.name)) {
            return PurchaseInfo.PurchaseFeature.FILTER;
        }
        PurchaseInfo.PurchaseFeature type;
        switch (this.pendingGroup.name) {
            case "Fade":
                type = PurchaseInfo.PurchaseFeature.FADE;
                break;
            case "Afterglow":
                type = PurchaseInfo.PurchaseFeature.AFTERGLOW;
                break;
            case "Shadows":
                type = PurchaseInfo.PurchaseFeature.SHADOWS;
                break;
            case "Splendor":
                type = PurchaseInfo.PurchaseFeature.SPLENDOR;
                break;

            default:
                type = PurchaseInfo.PurchaseFeature.FILTER;
                break;
        }
        return type;
    }

    @Override
    protected UnlockContract.Presenter getUnlockPresenterImpl() {
        // Prefers a shared presenter keyed by the pending group's product id and falls back to the
        // reward video presenter. Without a pending group, it always uses the reward video
        // presenter.
        if (this.pendingGroup != null) {
            UnlockContract.Presenter unlockPresetner
                    = getSharedUnlockPresenterImpl(this.pendingGroup.productID);
            if (unlockPresetner == null) {
                unlockPresetner = getRewardVideoUnlockPresenterImpl();
            }
            return unlockPresetner;
        }
        return getRewardVideoUnlockPresenterImpl();
    }

    @Override
    protected void ifNeedInitPresenter() {
        initPresenter();
    }

    /**
     * Collects options into the fragment's argument bundle. A background of -1 and an empty image
     * path leave their keys out, so initData falls back to -1 and a null path.
     */
    public static class FilterListBuilder {

        private boolean seekBarVisible = true;
        private boolean arSeekBarVisible = true;

        private boolean morePopVisible = true;

        private int backgroundRes = -1;
        private String filterId;
        private int filterFrom;

        private boolean useEditLayout = false;
        private String imagePath;

        public FilterListBuilder(String filterId) {
            this.filterId = filterId;
        }

        public FilterListBuilder setFilterFrom(int filterFrom) {
            this.filterFrom = filterFrom;
            return this;
        }

        public FilterListBuilder setSeekBarVisible(boolean seekBarVisible) {
            this.seekBarVisible = seekBarVisible;
            return this;
        }

        public FilterListBuilder setArSeekBarVisible(boolean arSeekBarVisible) {
            this.arSeekBarVisible = arSeekBarVisible;
            return this;
        }

        public FilterListBuilder setMorePopVisible(boolean morePopVisible) {
            this.morePopVisible = morePopVisible;
            return this;
        }

        public FilterListBuilder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public FilterListBuilder setEditLayout(boolean useEditLayout) {
            this.useEditLayout = useEditLayout;
            return this;
        }

        public FilterListBuilder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        /**
         * Creates the fragment, sets useEditLayout on it directly, and fills the bundle. It then
         * loads the groups at once, so groups and selectedGroupId are ready before any view
         * exists.
         */
        public FilterListFragment build() {
            FilterListFragment fragment = new FilterListFragment();
            fragment.useEditLayout = this.useEditLayout;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SELECTED_ID, filterId);
            bundle.putBoolean(KEY_SEEKBAR_VISIBLE, seekBarVisible);
            bundle.putBoolean(KEY_AR_SEEKBAR_VISIBLE, arSeekBarVisible);
            bundle.putBoolean(KEY_MORE_POP_SHOWN, morePopVisible);
            bundle.putInt(FilterListFragment.getFilterFromKey(), filterFrom);
            if (backgroundRes != -1) {
                bundle.putInt(KEY_RECYCLER_BG, backgroundRes);
            }
            if (!TextUtils.isEmpty(imagePath)) {
                bundle.putString(KEY_IMAGE_PATH, imagePath);
            }
            fragment.setArguments(bundle);
            // initData loads the groups again from the arguments, so this early load only covers
            // the time before the view is created.
            fragment.loadFilterGroups(filterId);
            return fragment;
        }
    }

    /**
     * Reads the arguments, reloads the groups with the selected id, applies seek bar and
     * background options, builds the adapter, decides on the delayed refresh, and syncs the seek
     * bar and VIP hint. With a null bundle the defaults are kept, along with any groups the
     * builder loaded. seekBar and recyclerView must already be set by initWidgets.
     */
    @Override
    protected void initData(Bundle bundle, Bundle savedInstanceState) {
        if (null != bundle) {
            imagePath = bundle.getString(KEY_IMAGE_PATH);
            ArrayList<FilterGroupBean> groups = FilterManager.getVisibleGroups();
            setSelectedFilterId(bundle.getString(KEY_SELECTED_ID));
            updateGroups(groups);
            seekBarVisible = bundle.getBoolean(KEY_SEEKBAR_VISIBLE, true);
            tipsEnabled = bundle.getBoolean(KEY_MORE_POP_SHOWN, true);
            filterFrom = bundle.getInt(FilterListFragment.getFilterFromKey(), 0);
            backgroundRes = bundle.getInt(KEY_RECYCLER_BG, -1);
        }
        // This is the callback package's FilterManager singleton, not the imported
        // filtermanager.FilterManager used here for group and filter lookups.
        com.draderia.autoeditor.callback.FilterManager.instance.requestNewFilters();
        // Makes the first scroll schedule the delayed impression report.
        scrollPending = true;
        if (!seekBarVisible) {
            seekBar.setVisibility(View.GONE);
        }
        if (backgroundRes != -1) {
            recyclerView.setBackgroundResource(backgroundRes);
        }
        adapter = new FilterAdapter(mActivity, groups, imagePath);
        adapter.setOnGroupExpandCollapseListener(new com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener() {
            // Clears the group's own expanded flag and redraws every row, so headers show the
            // collapsed state.
            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                Logger.logInfo(LOG_TAG, "onGroupCollapsed" + group.getTitle());
                ((FilterExpandableGroup) group).setExpanded(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                Logger.logInfo(LOG_TAG, "onGroupExpanded" + group.getTitle());
                if (expandedGroup != group) {
                    if (expandedGroup != null) {
                        if (((FilterExpandableGroup) group).getGroupId() != ((FilterExpandableGroup) expandedGroup).getGroupId()) {
                            if (adapter.toggleGroup(expandedGroup)) {
                                adapter.isGroupExpanded(expandedGroup);
                            }
                        }
                    }
                    expandedGroup = group;
                }
                FilterExpandableGroup filterExpandableGroup = (FilterExpandableGroup) group;
                filterExpandableGroup.setExpanded(true);
                adapter.notifyItemChanged(filterExpandableGroup.getIndex());
                smoothScrollTo(filterExpandableGroup.getIndex(), 0);
            }
        });
        adapter.setListener(new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onMoreClicked() {
                String filterEntranceTrackerValue;
                if (filterFrom == 1) {
                    filterEntranceTrackerValue = "filterlist_enter_from_camera";
                    StringValidator.validate(filterEntranceTrackerValue);
                } else if (filterFrom == 2) {
                    filterEntranceTrackerValue = "filterlist_enter_from_editor";
                    StringValidator.validate(filterEntranceTrackerValue);
                }
                NewFilterConfigBean configBean = null;
                if (RedDotManager.instance.hasRedDotOfType(RedDot.PackDot.class)) {
                    NewFilterConfig.setNeedShowNewFilter(mActivity, false);
                    RedDotManager.instance.removeAllPackDots();
                    configBean = getFilterConfig();
                }
                filterDialog = FilterStoreDialog.newInstance(
                        getChildFragmentManager(), configBean, filterFrom);
                hideTips();
            }

            @Override
            public void onFilterSelected(FilterBean filterBean) {
                // Adapter taps go through selectFilter, so tapping the current filter again does
                // nothing.
                selectFilter(filterBean.getFilterId());
            }

            @Override
            public void onGroupSelected(FilterExpandableGroup group) {
                // Only records the group id; selection and expansion are left unchanged.
                currentGroupId = group.groupId;
            }
        });
        recyclerView.setAdapter(adapter);
        // From filterFrom 2, the first visit clears the IS_FIRST_FILTER flag and schedules
        // nothing; later visits enable tips and schedule a refresh. filterFrom 1 never schedules a
        // refresh here, and every other value always does.
        boolean isFirst = AppConfig.isBooleanEnabled(mActivity,
                "IS_FIRST_FILTER");
        switch (filterFrom) {
            case 1 :
                break;
            case 2 :
                if (isFirst) {
                    AppConfig.saveBoolean(mActivity,
                            "IS_FIRST_FILTER", false);
                    break;
                }
                tipsEnabled = true;
                scheduleSelectionRefresh();
                break;
            default:
                scheduleSelectionRefresh();
                break;
        }
        // Any type other than 0 shows the seek bar unless the original entry is selected.
        updateSeekBar(1);
        updateVipHint(FilterManager.findFilterById(selectedFilterId));
        initPresenter();
    }

    /**
     * Checks the filter selected at start-up, which can spend one free use of its group.
     */
    @Override
    protected void initPurchaseData() {
        checkPurchaseLock(FilterManager.findFilterById(selectedFilterId));
    }

    @Override
    protected void initWidgets() {
        // The guard stops a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupRecyclerView(mRootView);
        mRootView.setClickable(false);
        seekBar = (SeekBar) mRootView.findViewById(IdRes.filter_seek_bar);
        hintView = mRootView.findViewById(IdRes.filter_hint_view);
        seekBar.setOnSeekBarChangeListener(this);
        // The hint view reports touches through onTouch, which turns them into
        // CameraHintActionEvent posts.
        hintView.setOnTouchListener(this);
        // Applies any visibility set through setHintVisible before this view existed.
        updateHintVisibility();
        isEditPage = false;
    }

    /**
     * Blocks the save and opens the purchase dialog, not auto-triggered, when isLock(true) reports
     * a lock.
     */
    @Override
    protected boolean isSaveIntercepted() {
        if (isLock(true)) {
            showPurchaseDialog(false);
            return true;
        }
        return false;
    }

    /**
     * Unregisters from EventBus, passes the image path to FaceDataCache.takeFaceData, and then
     * deletes that path if it exists on disk.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FaceDataCache.takeFaceData(imagePath);
        if (FileHelper.fileExists(imagePath)) {
            FileHelper.deleteDir(imagePath);
            Logger.logInfo(LOG_TAG, "delFile mImagePath :" + imagePath);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraTipVisibleEvent event) {
        ViewUtils.setVisible(event.visible, new View[]{hintView});
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterIdHolder event) {
        Logger.logWarning(LOG_TAG, "onMessageEvent FilterChangeEvent filterId: "
                + event.getFilterId() + ", mSelectedFilterId :" + selectedFilterId);
        if (!isSelectedFilter(event.getFilterId())) {
            FilterBean filterBean = FilterManager.findFilterById(event.getFilterId());
            if (filterBean != null) {
                FilterGroupBean filterGroupBean = filterBean.getFilterGroupBean();
                if (filterGroupBean != null && !filterGroupBean.isDownloaded) {
                    Logger.logInfo(LOG_TAG, "onMessageEvent FilterChangeEvent changeSelectFilter fail: "
                            + event.getFilterId() + ", isDownloaded false...");
                    if (filterDialog != null && filterDialog.isResumed()) {
                        filterDialog.dismissAllowingStateLoss();
                    }
                    return;
                }
                selectFilter(filterBean.getFilterId());
            }
        } else {
            boolean isNoFilter = isNoFilterSelected();
            findSelectedFilter(!isNoFilter);
            if (!isNoFilter && selectionListener != null) {
                if (seekBarVisible && seekBar != null) {
                    selectionListener.onAlphaChanged(seekBar.getProgress());
                }
            }
        }
        // Opens the recorded group again, marks it expanded, refreshes its header and scrolls it
        // to the left edge. The original and more entries skip this.
        if (!isNoFilterSelected() && expandedGroup != null) {
            if (expandedGroup instanceof FilterExpandableGroup) {
                if (!adapter.toggleGroup(expandedGroup)) {
                    adapter.isGroupExpanded(expandedGroup);
                    ((FilterExpandableGroup) expandedGroup).setExpanded(true);
                    adapter.notifyItemChanged(((FilterExpandableGroup) expandedGroup).getIndex());
                }
                smoothScrollTo(((FilterExpandableGroup) expandedGroup).getIndex(), 0);
            }
        }
        // Closes an open store dialog on every path that reaches this point.
        if (null != filterDialog && filterDialog.isResumed()) {
            filterDialog.dismissAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterRedDotEvent event) {
        RedDotManager.instance.hasRedDotOfType(RedDot.PackDot.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PackIdHolder event) {
        if (!TextUtils.isEmpty(event.getPackId())) {
            if (isFilterDialogResumed()) {
                // The pack holding the selected filter asks for confirmation before it is deleted
                if (isSelectedGroup(event.getPackId())) {
                    DealFaceDialog dealFaceDialog = new DealFaceDialog.Builder()
                            .setSubtitleText(mActivity.getResources().getString(StringRes.filter_delete_dialog_subtitle))
                            .setButtonText(mActivity.getResources().getString(StringRes.filter_delete_dialog_button))
                            .setTitleText(mActivity.getResources().getString(StringRes.filter_delete_dialog_title))
                            .setSecondaryVisible(true)
                            .setButtonVisible(true)
                            .setTitleVisible(true)
                            .create(mActivity);

                    dealFaceDialog.setCallback(new DealFaceDialog.ActionListener() {
                        @Override
                        public void onTitleClick() {

                        }

                        @Override
                        public void onConfirm() {
                            // Runs only after any MyKit confirmation. The selection is reset
                            // before the pack's download state is checked again.
                            final Runnable updateFilter = new Runnable() {
                                @Override
                                public void run() {
                                    selectFilter("0");
                                    com.draderia.autoeditor.callback.FilterManager.instance.checkPackDownloaded(event.getPackId());
                                    StringValidator.validateParams("filter_delete_in_filterlist",
                                            "filter_pack_id", "" + event.getPackId());
                                }
                            };
                            confirmDeleteFilters(event.getPackId(), updateFilter);
                        }
                    });
                    dealFaceDialog.show();
                } else {
                    // A pack that does not hold the selection keeps the current filter; only its
                    // download state is rechecked.
                    final Runnable updateFilter = new Runnable() {
                        @Override
                        public void run() {
                            com.draderia.autoeditor.callback.FilterManager.instance.checkPackDownloaded(event.getPackId());
                            StringValidator.validateParams("filter_delete_in_filterlist", "filter_pack_id", "" + event.getPackId());
                        }
                    };
                    confirmDeleteFilters(event.getPackId(), updateFilter);
                }
            } else {
                if (isSelectedGroup(event.getPackId())) {
                    selectFilter("0");
                }
            }
        }
    }

    /**
     * MyKit keys filters by their m_id turned into a string.
     */
    private void removeFiltersFromMyKit(List<FilterBeanV3> filters) {
        for (FilterBeanV3 filter : filters) {
            MyKitManager.getInstance().removeFilterModel("" + filter.getM_id());
        }
    }

    /**
     * If any of the pack's filters are in MyKit, a confirm dialog lists their names. A positive
     * click runs updateFilter and then removes them; cancelling leaves both selection and pack
     * untouched. With none in MyKit, updateFilter runs at once.
     */
    private void confirmDeleteFilters(String usedPackId, final Runnable updateFilter) {
        final List<FilterBeanV3> filtersInMyKit = getMyKitFiltersInGroup(usedPackId);
        if (!filtersInMyKit.isEmpty()) {
            ConfirmDialog.builder(getActivity())
                    .setTitle(StringRes.mykit_filter_delete_title)
                    .setMessage(String.format(getResources().getString(StringRes.mykit_filter_delete_message), joinFilterNames(filtersInMyKit)))
                    .setPositiveText(StringRes.mykit_filter_delete_confirm)
                    .setNegativeText(StringRes.mykit_filter_delete_cancel)
                    .setPositiveListener(new ConfirmDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick(View v) {
                            if (updateFilter != null) {
                                updateFilter.run();
                            }
                            removeFiltersFromMyKit(filtersInMyKit);
                        }
                    })
                    .show(getChildFragmentManager());
        } else {
            updateFilter.run();
        }
    }

    /**
     * Joins names with a comma and a space; for example, filters named Warm and Cool give "Warm,
     * Cool", and an empty list gives "".
     */
    private String joinFilterNames(List<FilterBeanV3> filtersInMyKit) {
        StringBuilder builder = new StringBuilder();
        for (FilterBeanV3 filter : filtersInMyKit) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append(", ");
            }
            builder.append(filter.getName());
        }
        return builder.toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GroupIdWithIndex event) {
        Logger.logInfo(LOG_TAG, "onMessageEvent event:" + event.toString());
        adapter.updatePurchaseState(new FilterItemState(event.getGroupId(), false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterGroup2Holder event) {
        FilterGroup2 filterGroup2 = event.getGroup();
        if (adapter != null && groups != null && filterGroup2 != null) {
            int index = 0;
            for (FilterExpandableGroup group : groups) {
                if (StringUtils.isEqual(group.groupId, filterGroup2.getM_id())
                        || StringUtils.isEqual(group.groupId, filterGroup2.getOld_id())) {
                    group.isDownloaded = filterGroup2.isDownloaded();
                    group.isShowLoading = filterGroup2.isShowLoading();
                    adapter.notifyItemChanged(index);
                    break;
                }
                index++;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterListRefreshEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterItemState event) {
        Logger.logInfo(LOG_TAG, "onMessageEvent event:" + event.toString());
        adapter.updatePurchaseState(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder event) {
        if (event.isFlag() && adapter != null) {
            updateGroups(FilterManager.getVisibleGroups());
            adapter.updateGroups(groups);
            if (!TextUtils.isEmpty(pendingFilterId)) {
                selectFilter(pendingFilterId);
                pendingFilterId = "";
            }
            dismissTips(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            progress= (progress <= 5 ? 5 : progress);
            if (selectionListener != null) {
                selectionListener.onAlphaChanged(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onReminderVAAppear() {
        if (selectionListener != null) {
            selectionListener.onReminderAppear();
        }
    }

    @Override
    protected void onReminderVADisappeaer() {
        if (selectionListener != null) {
            selectionListener.onReminderDisappear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (reshowOnResume) {
            scrollToLastItem();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        reshowOnResume = hideTips();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (selectionListener != null) {
            selectionListener.onAlphaTrackingStopped();
        }
        FilterBean filterBean = FilterManager.findFilterById(selectedFilterId);
        if (null == filterBean || null == seekBar) {
            return;
        }
        filterBean.setFilterAlpha(seekBar.getProgress());
        BeautyConfig.setSavedFilterAlpha(filterBean.getFilterId(), getActivity(), filterBean.getFilterAlpha());
        BeautyConfig.setFilterSeekBarProgress(filterBean.getFilterId(), getActivity(), seekBar.getProgress());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == IdRes.filter_hint_view) {
            handleTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onUnlockTaskCancel() {
        EventBus.getDefault().post(new UnlockCancelEvent());
    }

    /**
     * Id waiting for the next group reload; empty means none is pending.
     */
    private String pendingFilterId = "";

    protected boolean useEditLayout = false;

    /**
     * Store dialog opened from the more entry; several handlers close it once it is resumed.
     */
    private FilterStoreDialog filterDialog;

    /**
     * Matches the minimum of 5 used in onProgressChanged: 0 gives "5" and 72 gives "72".
     */
    public static String formatProgressValue(int progress) {
        return progress < 5 ? "5" : String.valueOf(progress);
    }

    private void setupRecyclerView(View rootView) {
        // Sets up a horizontal SmoothLayoutManager and a scroll listener that drives the tooltip
        // and impression tracking.
        recyclerView = (RecyclerView) rootView.findViewById(IdRes.filter_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new SmoothLayoutManager(mActivity, 150);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (tipPopup != null) {
                    tipPopup.dismiss();
                    tipPopup = null;
                }
                if (scrollPending) {
                    scrollPending = false;
                    scheduleVisibleCheck(FilterListFragment.this.recyclerView);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    trackVisibleFilters(recyclerView);
                    int itemCount = adapter.getItemCount();
                    Logger.logInfo(LOG_TAG, "lastCompletelyVisibleItemPosition :" + lastCompletelyVisibleItemPosition + ", itemCount :" + itemCount);
                    // Once the end of the list is reached, show the pending tooltip
                    if (tipsEnabled
                            && lastCompletelyVisibleItemPosition >= itemCount - 1
                            && tipPopup == null
                            && activityWithoutFinished()) {
                        // Type 1 is the get-more tip and type 2 the new-filter tip; a pending
                        // get-more tip wins. If both are pending, type 1 is shown but the
                        // new-filter flag is still cleared. If neither is pending, nothing is
                        // shown and the check repeats at the next idle.
                        int tipType = 1;
                        boolean needFilterTip = NewFilterConfig.isNeedShowNewFilterTooltips(mActivity);
                        if (needFilterTip) {
                            adapter.refresh();
                            tipType = 2;
                        }
                        boolean isShownMoreTip = BeautyConfig.isFilterGetMoreTipShown(getContext());
                        if (isShownMoreTip) {
                            tipType = 1;
                        }
                        if (isShownMoreTip || needFilterTip) {
                            // The get-more flag is cleared whenever either tip is shown, so it
                            // will not come back.
                            BeautyConfig.setFilterGetMoreTips(getContext(), false);
                            tipPopup = FilterMorePopWindow.show(FilterListFragment.this.recyclerView, tipType);
                            if (needFilterTip) {
                                NewFilterConfig.setNeedShowNewFilterTooltips(getContext(), false);
                            }
                            if (tipListener != null) {
                                tipListener.onTipShown();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Acts only inside CameraActivity for users who are not VIP. A group that needs purchase
     * starts the premium hint animation; otherwise the VIP icon is hidden. A null bean leaves the
     * hint as it is.
     */
    private void updateVipHint(FilterBean filterBean) {
        if (filterBean != null && mActivity instanceof CameraActivity && !ProxyManager.getGate().isVip()) {
            if (filterBean.getFilterGroupBean().isNeedPurchase()) {
                showPremiumFeatureHintAnimator();
            } else {
                hideVipIcon();
            }
        }
    }

    /**
     * Type 0 hides the seek bar and skips the value update. A saved alpha of 0 counts as unset and
     * is seeded from the bean, and a different saved alpha overrides the bean. A progress of -1
     * counts as unset and is seeded from the alpha. For example, saved alpha 0 and bean alpha 80
     * with progress -1 store 80 for both and set the bar to 80.
     */
    private void updateSeekBar(int type) {
        if (seekBarVisible) {
            if (StringUtils.isEqual(selectedFilterId, FilterGroupBean.FILTER_ORIGINAL) || type == 0) {
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(selectedFilterId) && seekBar != null) {
                FilterBean filterBean = FilterManager.findFilterById(selectedFilterId);
                if (null != filterBean && type != 0) {
                    int defaultSeekbarValue = BeautyConfig.getSavedFilterAlpha(filterBean.getFilterId(), getActivity());
                    if (defaultSeekbarValue == 0) {
                        BeautyConfig.setSavedFilterAlpha(filterBean.getFilterId(), getActivity(), filterBean.getFilterAlpha());
                        defaultSeekbarValue = filterBean.getFilterAlpha();
                    }
                    if (defaultSeekbarValue != filterBean.getFilterAlpha()) {
                        filterBean.setFilterAlpha(defaultSeekbarValue);
                    }

                    int seekbarValue = BeautyConfig.getFilterSeekBarProgress(filterBean.getFilterId(), getActivity());
                    if (seekbarValue == -1) {
                        BeautyConfig.setFilterSeekBarProgress(filterBean.getFilterId(), getActivity(), filterBean.getFilterAlpha());
                        seekbarValue = filterBean.getFilterAlpha();
                    }
                    seekBar.setProgress(seekbarValue);
                }
            }
        }
    }

    /**
     * Scrolls to newPosition minus offset, but never below 0. For example, (10, 3) targets 7 and
     * (2, 3) targets 0.
     */
    private void smoothScrollTo(int newPosition, int offset) {
        Logger.logInfo(LOG_TAG, "smoothScrollToPosition " + newPosition + "   offset," + offset);
        if (newPosition > offset) {
            layoutManager.smoothScrollToPosition(recyclerView, null, newPosition - offset);
        } else {
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    /**
     * Offset is half the number of fully visible items, rounded up, so the target lands further
     * into view. For example, fully visible items 2 to 7 give (5+1)/2 = 3, so position 10 scrolls
     * to 7.
     */
    private void scrollToPosition(int pos) {
        int offset = (Math.abs(layoutManager.findLastCompletelyVisibleItemPosition() - layoutManager.findFirstCompletelyVisibleItemPosition()) + 1) / 2;
        smoothScrollTo(pos, offset);
    }

    /**
     * Rebuilds groups and sets selectedGroupId to the group holding selectedFilterId. The break
     * only leaves the inner loop, so the last matching group wins. With no match, the previous
     * selectedGroupId is kept.
     */
    private void updateGroups(ArrayList<FilterGroupBean> groupBeans) {
        groups = FilterAdapter.toExpandableGroups(groupBeans);
        if (groupBeans != null && !groupBeans.isEmpty()) {
            for (FilterGroupBean groupBean : groupBeans) {
                if (groupBean.subNodes != null && !groupBean.subNodes.isEmpty()) {
                    for (FilterBean filterBean : groupBean.subNodes) {
                        if (!TextUtils.isEmpty(selectedFilterId) && StringUtils.isEqual(filterBean.getFilterId(), selectedFilterId)) {
                            selectedGroupId = groupBean.groupId;
                            Logger.logInfo(LOG_TAG, "init mSelectedGroupId :" + selectedGroupId);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the pack's filters that are present in MyKit. The list is empty, never null, when
     * the group is unknown or has no filters.
     */
    private List<FilterBeanV3> getMyKitFiltersInGroup(String groupId) {
        List<FilterBeanV3> filters = new ArrayList<>();
        FilterGroup2 group = com.draderia.autoeditor.callback.FilterManager.instance.findGroup(groupId);
        if (group != null) {
            List<FilterBeanV3> v3FilterList = group.getFilters();
            if (v3FilterList != null) {
                for (FilterBeanV3 v3Filter : v3FilterList) {
                    if (MyKitManager.getInstance().containsFilter("" + v3Filter.getM_id())) {
                        Logger.logWarning(LOG_TAG, "getFiltersInMyKit :" + v3Filter.getName());
                        filters.add(v3Filter);
                    }
                }
            }
        }
        return filters;
    }

    private void setSelectedFilterId(String filterId) {
        // Empty or null becomes "0", the same default as the field.
        selectedFilterId = TextUtils.isEmpty(filterId) ? "0" : filterId;
    }

    /**
     * Collapses every group, then marks the group holding the selection expanded when isExpand is
     * true; a later match overrides an earlier one. It sets the adapter selection, null when
     * nothing matches, and redraws. It scrolls to the end when isScrollTo is true, otherwise to
     * the filter's row. The seek bar follows the filter's seek type, or type 1 when nothing
     * matches. Exceptions are swallowed and the bean found so far is returned.
     */
    private FilterBean findAndExpandSelectedFilter(boolean isExpand, boolean isScrollTo) {
        FilterBean selectedFilterBean = null;
        try {
            int selectedGroupIndex = 0;
            int selectedFilterIndex = 0;
            for (int i = 0; i < groups.size(); i++) {
                FilterExpandableGroup group = groups.get(i);
                adapter.setGroupExpanded(i, false);
                int size = group.getItems().size();
                for (int j = 0; j < size; j++) {
                    FilterBean filterBean = group.getItems().get(j);
                    if (isSelectedFilter(filterBean.getFilterId())) {
                        expandedGroup = group;
                        selectedFilterBean = filterBean;
                        selectedGroupIndex = i;
                        selectedFilterIndex = j;
                        adapter.setGroupExpanded(i, isExpand);
                    }
                }
            }
            if (null != selectedFilterBean) {
                updateSelectedGroup(selectedFilterBean.getFilterGroupBean());
            }
            adapter.setSelectedFilter(selectedFilterBean);
            adapter.notifyDataSetChanged();
            // With no match, both indices stay 0, so the non-end target is position 1.
            int position = isScrollTo ? adapter.getItemCount()
                    : calculateScrollPosition(selectedGroupIndex, selectedFilterIndex);
            scrollToPosition(position);
            int seekType = 1;
            if (selectedFilterBean != null) {
                seekType = selectedFilterBean.getFilterSeekType();
            }
            updateSeekBar(seekType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return selectedFilterBean;
    }

    private void updateSelectedGroup(FilterGroupBean filterGroupBean) {
        // A null group leaves currentGroupId unchanged.
        if (filterGroupBean != null) {
            this.currentGroupId = filterGroupBean.groupId;
        }
    }

    private boolean isSelectedFilter(String id) {
        return !TextUtils.isEmpty(this.selectedFilterId)
                && StringUtils.isEqual(id, this.selectedFilterId);
    }

    private boolean isSelectedGroup(String id) {
        // Compared against deleted pack ids; an empty selectedGroupId never matches.
        return !TextUtils.isEmpty(this.selectedGroupId)
                && StringUtils.isEqual(this.selectedGroupId, id);
    }

    private boolean isFilterDialogResumed() {
        return this.filterDialog != null && this.filterDialog.isResumed();
    }

    private NewFilterConfigBean getFilterConfig() {
        return com.draderia.autoeditor.callback.FilterManager.instance.getSubscribedBean();
    }

    private void handleTouchEvent(MotionEvent event) {
        // Down hides the camera hint and up or cancel shows it again; moves are ignored.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new CameraHintActionEvent(false));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            EventBus.getDefault().post(new CameraHintActionEvent(true));
        }
    }

    private boolean isNoFilterSelected() {
        // True for an empty id and for the original and more entries; none of these expands a
        // group.
        return TextUtils.isEmpty(this.selectedFilterId)
                || StringUtils.isEqual(FilterGroupBean.FILTER_ORIGINAL, this.selectedFilterId)
                || StringUtils.isEqual(FilterGroupBean.FILTER_MORE, this.selectedFilterId);
    }

    /**
     * Adds the visible row counts of all earlier groups, then the filter index plus 1 for its own
     * group's header. For example, earlier groups with 1 and 6 visible rows and filterIndex 2 give
     * 1 + 6 + 2 + 1 = 10.
     */
    private int calculateScrollPosition(int groupIndex, int filterIndex) {
        int positionDelta = 0;
        for (int i = 0; i < groupIndex; i++) {
            positionDelta += adapter.getVisibleItemCount(i);
        }
        return positionDelta + filterIndex + 1;
    }

    private FilterBean findSelectedFilter(boolean shouldExpand) {
        // Same search, but it always scrolls to the filter rather than to the end.
        return findAndExpandSelectedFilter(shouldExpand, false);
    }

    private View hintView;

    private void updateHintVisibility() {
        ViewUtils.setVisible(hintVisible, new View[]{hintView});
    }

    /**
     * Does nothing while a tooltip is open or before the adapter exists. Otherwise it turns tips
     * on again and scrolls to the item count, which the scroll offset pulls back into range.
     */
    public void scrollToLastItem() {
        if (tipPopup == null && adapter != null) {
            tipsEnabled = true;
            scrollToPosition(adapter.getItemCount());
        }
    }

    /**
     * Same guard as scrollToLastItem, but it schedules the delayed selection refresh, which picks
     * the end or the filter when it runs.
     */
    public void restartTipTimer() {
        if (tipPopup == null && adapter != null) {
            tipsEnabled = true;
            scheduleSelectionRefresh();
        }
    }

    @Override
    public void unlockFunction(boolean isDownloading) {
        // The flag is read before the superclass call, and the event carries currentGroupId, the
        // downloading flag and the negated flag.
        boolean isUnlock = isRequestAdintersitial();
        super.unlockFunction(isDownloading);
        EventBus.getDefault().post(new FilterItemState(currentGroupId, isDownloading, !isUnlock));
    }

    @Override
    public void showPurchaseDialog(boolean isAutoTrigger) {
        super.showPurchaseDialog(isAutoTrigger);
        if (this.pendingGroup != null) {
            // Passes the pending group's id to the callback FilterManager's setSelectedFilterId.
            com.draderia.autoeditor.callback.FilterManager.instance.setSelectedFilterId(this.pendingGroup.groupId);
        }
    }

    public void restoreDefaultFilter() {
        // Applies the current selection again with expansion, without changing the id; the
        // original and more entries are skipped.
        if (!isNoFilterSelected()) {
            findSelectedFilter(true);
        }
    }

    public void setTipsEnabled(boolean tipsEnabled) {
        this.tipsEnabled = tipsEnabled;
    }

    /**
     * Closes any tooltip and turns further tooltips off; returns whether one was open.
     */
    public boolean hideTips() {
        return dismissTips(true);
    }
}
