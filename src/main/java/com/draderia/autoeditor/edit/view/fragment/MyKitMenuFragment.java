/*
 * Shows the user's kit of saved functions as a horizontal list inside the edit menu, and routes
 * each tap to a filter, makeup or other function. onCreate reads the preselected makeup id, filter
 * id and display mode from the arguments. initView builds the list from loadAndFilterModel,
 * scrolls to the preselected item, and switches the empty-state list on or off. EventBus events,
 * the manage screen's result and filter download callbacks all lead either to reloadModel or to an
 * adapter redraw. In FILTER mode, visible filter items are reported to the tracker each time
 * scrolling stops, and once more one second after the first scroll.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.ui.widget.CommonTips;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.mykit.MyKitAdapter;
import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.mykit.MykitManageActivity;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.util.MyKitUtils;
import com.draderia.autoeditor.edit.view.c.MyKitFilterEvent;
import com.draderia.autoeditor.edit.view.c.MyKitMakeupEvent;
import com.draderia.autoeditor.edit.view.fragment.deeplink.MykitReloadEvent;
import com.draderia.autoeditor.edit.view.widget.MyKitMenuAdapter;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2Holder;
import com.draderia.autoeditor.filter.model.entity.FilterReloadEvent;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.autoeditor.callback.FilterGroupCallback;
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ListUtils;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.util.ArrayList;

import com.draderia.library.common.network.NetworkUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyKitMenuFragment extends BaseMenuComponent implements MyKitMenuAdapter.ItemClickListener {

    /**
     * Argument key for the DisplayTypeEnum that decides which models are listed, which layouts are
     * hidden and whether a tap navigates or posts an event.
     */
    public static final String DISPLAY_TYPE = "display_type";
    public static String TAG = MyKitMenuFragment.class.getSimpleName();
    /**
     * Request code for the manage screen; onActivityResult reloads the list only when this code
     * comes back with RESULT_OK.
     */
    public static final int MYKIT_RESULT = 1;
    private RecyclerView mMyKitRecyclerView;
    private MyKitMenuAdapter myKitMenuAdapter;
    private LinearLayoutManager mykitLayoutManager;
    private MyKitAdapter myKitEmptyMenuAdapter;

    /**
     * Preselected makeup id; it stays -1 only when no arguments were given, since getInt falls
     * back to 0 for a missing key.
     */
    private int funId = -1;
    private String filterId = "";
    /**
     * Replaced in onCreate by the argument value whenever arguments exist.
     */
    private DisplayTypeEnum currentType = DisplayTypeEnum.ALL;
    private CommonTips mCommonTips;

    private RecyclerView mMyKitEmptyRecyclerView;
    /**
     * Set in initView and cleared on the first scroll in FILTER mode, so the delayed visibility
     * report runs once per view creation.
     */
    private boolean mIsFirstShow = false;

    /**
     * Listing modes: ALL and TOOLS list everything except deleted filters, FILTER lists only live
     * filters, and MAKEUP lists only makeup. In ALL mode a tap opens a component page; in every
     * other mode it posts an event.
     */
    public enum DisplayTypeEnum {
        ALL,
        MAKEUP,
        TOOLS,
        FILTER
    }

    @Override
    protected int ofLayoutId() {
        return LayoutRes.fragment_mykit_menu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            funId = getArguments().getInt("tag_mykit_id");
            filterId = getArguments().getString("tag_mykit_filter_id");
            currentType = (DisplayTypeEnum) getArguments().getSerializable(DISPLAY_TYPE);
        }
    }

    @Override
    protected void initView(View contentView) {
        mIsFirstShow = true;
        mMyKitRecyclerView = (RecyclerView) findViewById(IdRes.mykit_recycler_view);
        ConstraintLayout mMykitManageLayout = (ConstraintLayout) findViewById(IdRes.mykit_manage_layout);
        View myKitContainer = findViewById(IdRes.mykit_container);
        ImageView mMykitManageImg = (ImageView) findViewById(IdRes.mykit_manage_img);
        // Filter and makeup modes hide both the kit container and the manage entry; every other
        // mode shows them.
        if (this.currentType == DisplayTypeEnum.FILTER ||
                this.currentType == DisplayTypeEnum.MAKEUP) {
            myKitContainer.setVisibility(View.GONE);
            mMykitManageLayout.setVisibility(View.GONE);
        } else {
            myKitContainer.setVisibility(View.VISIBLE);
            mMykitManageLayout.setVisibility(View.VISIBLE);
        }
        FrameLayout mankitCommontTipsContain = (FrameLayout) findViewById(IdRes.mykit_tips_container);
        // The first-use tip is shown until the user either dismisses it or opens the manage
        // screen; both paths write false under this same key.
        boolean isFirstedit = AppConfig.getPreferences().getBoolean("is_first_show_mykit_manage", true);
        if (mankitCommontTipsContain != null) {
            mankitCommontTipsContain.setVisibility(isFirstedit ? View.VISIBLE : View.GONE);
            mCommonTips = (CommonTips) findViewById(IdRes.mykit_common_tips);
            if (mCommonTips != null) {
                mCommonTips.setOnDismissListener(() -> {
                    mankitCommontTipsContain.setVisibility(View.GONE);
                    AppConfig.getPreferences().putBoolean("is_first_show_mykit_manage", false);
                });
            }
        }
        // Opening the manage screen also retires the tip for good, then launches for a result so
        // that a save there reloads this list.
        mMykitManageLayout.setOnClickListener(v -> {
            AppConfig.getPreferences().putBoolean("is_first_show_mykit_manage", false);
            StringValidator.validate("mykit_manage_enter");
            if (mankitCommontTipsContain != null) {
                mankitCommontTipsContain.setVisibility(View.GONE);
            }
            Intent intent = new Intent(getActivity(), MykitManageActivity.class);
            startActivityForResult(intent, MYKIT_RESULT);
        });

        mMyKitRecyclerView.setHasFixedSize(true);
        mMyKitRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mykitLayoutManager = new LinearLayoutManager(getActivity());
        mykitLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMyKitRecyclerView.setLayoutManager(mykitLayoutManager);
        myKitMenuAdapter = new MyKitMenuAdapter(getActivity(), currentType);
        myKitMenuAdapter.setSelectedMakeupId(funId);
        myKitMenuAdapter.setSelectedFilterId(filterId);
        myKitMenuAdapter.setListener(this);
        // The adapter is filled before the scroll listener and the adapter are attached to the
        // list.
        myKitMenuAdapter.clearData();
        ArrayList<BaseFunctionModel> models = loadAndFilterModel();
        myKitMenuAdapter.addItems(models);
        initRclScrollEvent(mMyKitRecyclerView);
        mMyKitRecyclerView.setAdapter(myKitMenuAdapter);
        // Only MAKEUP and FILTER modes scroll to a preselected item, found by makeup id or by
        // filter id respectively.
        int result = -1;
        if (this.currentType == DisplayTypeEnum.MAKEUP) {
            result = MyKitUtils.safeIndexOf(models, funId);
            moveTo(mykitLayoutManager, result);
        } else if (this.currentType == DisplayTypeEnum.FILTER) {
            result = MyKitUtils.safeIndexOf(models, filterId);
            moveTo(mykitLayoutManager, result);
        }

        RelativeLayout mMainLayout = (RelativeLayout) findViewById(IdRes.main_layout);
        // Posted so that the main layout has been measured; the container then gets 78% of its
        // height, e.g. 1000 px gives (int) 780.0 = 780 px.
        mMainLayout.post(() -> {
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) myKitContainer.getLayoutParams();
            l.height = (int) (mMainLayout.getHeight() * 0.78);
            myKitContainer.setLayoutParams(l);
        });

        mMyKitEmptyRecyclerView = (RecyclerView) findViewById(IdRes.mykit_empty_recycler_view);
        myKitEmptyMenuAdapter = new MyKitAdapter(getActivity());
        mMyKitEmptyRecyclerView.setAdapter(myKitEmptyMenuAdapter);
        // The empty-state list is laid out horizontally but can never be scrolled.
        LinearLayoutManager emptyLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        emptyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMyKitEmptyRecyclerView.setLayoutManager(emptyLayoutManager);
        // The empty-state list is visible only when the filtered model list has no items.
        if (models.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }

        FilterManager.getVisibleGroups();
    }

    /**
     * Adds the scroll listener that reports filter impressions, but only while the mode is FILTER.
     */
    private void initRclScrollEvent(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A report is made each time scrolling settles to idle.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (currentType == DisplayTypeEnum.FILTER) {
                            trackVisibleFilterViews(recyclerView);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first onScrolled call after initView schedules one delayed report, so that
                // items shown without any user scroll are still counted.
                if (mIsFirstShow && currentType == DisplayTypeEnum.FILTER) {
                    mIsFirstShow = false;
                    trackVisibleFilterViewsDelay(recyclerView);
                }
            }
        });
    }

    /**
     * Runs the visibility report 1000 ms later on the recycler's message queue.
     */
    private void trackVisibleFilterViewsDelay(RecyclerView recyclerView) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                trackVisibleFilterViews(recyclerView);
            }
        }, 1000);
    }

    /**
     * Bails out when the list is null, not VISIBLE, not shown on screen, or has no visible rect on
     * screen. Otherwise, for each position from first to last visible, every item whose view tag
     * is a FilterFunctionModel is looked up by id and reported. Exceptions are printed, not
     * rethrown.
     */
    private void trackVisibleFilterViews(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE
                || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        try {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            // Both ends of the range are inclusive; e.g. first 2 and last 5 check positions 2, 3,
            // 4 and 5.
            int[] range = findRangeLinear((LinearLayoutManager) layoutManager);
            for (int i = range[0]; i <= range[1]; i++) {
                View itemView = layoutManager.findViewByPosition(i);
                if (itemView != null && itemView.getTag() instanceof FilterFunctionModel) {
                    FilterFunctionModel functionModel = (FilterFunctionModel) itemView.getTag();
                    FilterBean filterInfo = FilterManager.findFilterById(functionModel.id);
                    FilterTracker.getInstance().reportFilterShow(filterInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first and last visible positions as a two-element array, in that order.
     */
    private int[] findRangeLinear(LinearLayoutManager layout) {
        int first = layout.findFirstVisibleItemPosition();
        int end = layout.findLastVisibleItemPosition();
        return new int[]{first, end};
    }

    /**
     * Refreshes the kit manager's models, then copies a subset into a new list by mode. For
     * example, from [deleted filter, live filter, makeup, tool], ALL and TOOLS keep 3 items,
     * FILTER keeps 1 and MAKEUP keeps 1. Items are only added to the new list; the manager's list
     * is never changed here.
     */
    public ArrayList<BaseFunctionModel> loadAndFilterModel() {
        // The refresh must come first, so that getModels returns the current kit.
        MyKitManager.getInstance().refreshModels();
        ArrayList<BaseFunctionModel> filterModels = new ArrayList<>();
        ArrayList<BaseFunctionModel> models = MyKitManager.getInstance().getModels();
        switch (currentType) {
            case ALL:
            case TOOLS:
                // Only deleted filters are dropped; makeup and tool models always pass.
                for (BaseFunctionModel model : models) {
                    if (model instanceof FilterFunctionModel && ((FilterFunctionModel) model).isDeleted) {
                        continue;
                    }
                    filterModels.add(model);
                }
                break;
            case FILTER:
                for (BaseFunctionModel model : models) {
                    if (model instanceof FilterFunctionModel && !((FilterFunctionModel) model).isDeleted) {
                        filterModels.add(model);
                    }
                }
                break;
            case MAKEUP:
                for (BaseFunctionModel model : models) {
                    if (model instanceof MakeupFunctionModel) {
                        filterModels.add(model);
                    }
                }
                break;
        }

        return filterModels;
    }

    /**
     * A filter reload rebuilds the list, but only while the fragment is attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterReloadEvent filterHolder) {
        if (isAdded()) {
            reloadModel();
        }
    }

    /**
     * A flag change rebuilds the list in the same way, also only while attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FlagHolder holder) {
        if (isAdded()) {
            reloadModel();
        }
    }

    /**
     * Carries download-state updates for one filter group. The adapter is redrawn only when the
     * manager reports that the group's stored state actually changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterGroup2Holder holder) {
        if (!isAdded()) {
            return;
        }
        if (holder.getGroup() == null) {
            return;
        }
        FilterGroup2 filterGroup = holder.getGroup();
        if (MyKitManager.getInstance().updateFilterDownloadStatus(filterGroup.getM_id(), filterGroup.isDownloaded(), filterGroup.isShowLoading())) {
            if (myKitMenuAdapter != null) {
                myKitMenuAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Rebuilds the adapter contents from loadAndFilterModel and switches the empty view to match.
     * It does nothing before initView has created the adapter, and it does not scroll.
     */
    public void reloadModel() {
        if (myKitMenuAdapter == null) {
            return;
        }
        myKitMenuAdapter.clearData();
        ArrayList<BaseFunctionModel> models = loadAndFilterModel();
        myKitMenuAdapter.addItems(models);
        if (models.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == MYKIT_RESULT && resultCode == Activity.RESULT_OK) {
            reloadModel();
        }
    }

    /**
     * Unlike the other handlers, this one has no isAdded check; it relies on reloadModel's adapter
     * null check. It also dismisses the first-use tip if the tip is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MykitReloadEvent holder) {
        reloadModel();
        if (mCommonTips != null && mCommonTips.getVisibility() == View.VISIBLE) {
            mCommonTips.dismiss();
        }
    }

    /**
     * Dispatches on the model's type: filter, then makeup, otherwise the model's own
     * routerTofunction, whose result is only logged. A null model is ignored.
     */
    @Override
    public void onMyKitItemClick(int position, BaseFunctionModel model) {
        if (model == null) {
            return;
        }
        if (model instanceof FilterFunctionModel) {
            handleFilterFunc(position, (FilterFunctionModel) model);
        } else if (model instanceof MakeupFunctionModel) {
            handleMakeupFunc((MakeupFunctionModel) model);
        } else {
            boolean arouter = model.routerTofunction();
            Logger.logWarning(TAG, "onMyKitItemClick arouter :" + arouter);
        }
    }

    /**
     * A filter id that cannot be found is logged and ignored. In ALL mode it starts a download
     * when the filter is missing and the network is up, then always opens the filter component. In
     * other modes a downloaded filter is posted as an event, a downloading one shows the purchase
     * dialog, and any other starts a download. Any throwable is logged, not thrown.
     */
    private void handleFilterFunc(int position, FilterFunctionModel functionModel) {
        try {
            FilterBean filterBean = FilterManager.findFilterById(functionModel.id);
            if (filterBean == null) {
                Logger.logInfo(TAG, "goto filter error :" + functionModel.id + ", don't isExits...");
                return;
            }
            if (this.currentType == DisplayTypeEnum.ALL) {
                if (!functionModel.isDownloaded && NetworkUtils.isNetworkAvailable(getContext())) {
                    downloadFilterGroup(functionModel, position);
                }
                Bundle fragmentBundle = new Bundle();
                // The makeup id is set to 0 because this bundle describes a filter.
                fragmentBundle.putInt("tag_mykit_id", 0);
                fragmentBundle.putString("tag_mykit_filter_id", functionModel.id);
                fragmentBundle.putParcelable("tag_mykit_filter_bean", filterBean);
                fragmentBundle.putInt("tag_mykit_data_position", position);
                // Position and item count let the opened component know where the tapped item sits
                // in this list.
                fragmentBundle.putInt("tag_mykit_data_count", myKitMenuAdapter.getItemCount());
                EditARouter.getInstance().createPageBuilder("/MyKitFilterComponent").withBundle(fragmentBundle).navigate();
            } else {
                if (functionModel.isDownloaded) {
                    EventBus.getDefault().post(new MyKitFilterEvent(position, filterBean));
                } else if(functionModel.isDownloading){
                    FilterManager.showPurchaseDialog(getContext());
                } else {
                    // The download starts either at once, when checkNetwork returns true, or
                    // later, when its callback reports success.
                    if (FilterManager.checkNetwork(getContext(), success -> {
                        if (success) downloadFilterGroup(functionModel, position);
                    })) {
                        downloadFilterGroup(functionModel, position);
                    }
                }
            }
        } catch (Throwable tr) {
            Logger.logException(TAG, tr);
        }
    }

    /**
     * Asks the callback package's FilterManager, a different class from the imported one, to
     * download the filter's group. If the request is accepted, the group is marked as loading and
     * not downloaded, and the list is redrawn on change. When the group changes, the filter is
     * looked up again and posted with the original position; selection callbacks are ignored.
     */
    private void downloadFilterGroup(FilterFunctionModel functionModel, int position) {
        if (com.draderia.autoeditor.callback.FilterManager.instance.downloadFilterPack(functionModel.groupId, new FilterGroupCallback() {
            @Override
            public void onGroupSelected(FilterGroup2 group) {
            }

            @Override
            public void onGroupChanged(FilterGroup2 group) {
                FilterBean filterBean = FilterManager.findFilterById(functionModel.id);
                if (filterBean != null) {
                    EventBus.getDefault().post(new MyKitFilterEvent(position, filterBean));
                }
            }
        })) {
            if (MyKitManager.getInstance().updateFilterDownloadStatus(functionModel.groupId, false, true)) {
                if (myKitMenuAdapter != null) {
                    myKitMenuAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Looks up the bean for a filter model; it is used only by trackFilterShow.
     */
    private FilterBean getFilterBean(FilterFunctionModel functionModel) {
        return FilterManager.findFilterById(functionModel.id);
    }

    /**
     * The model id is parsed as an int, so a non-numeric id throws NumberFormatException, which is
     * caught and logged below. An unknown makeup is ignored. ALL mode opens the makeup component
     * with both ids, the item count and the bean; other modes post a MyKitMakeupEvent.
     */
    private void handleMakeupFunc(MakeupFunctionModel functionModel) {
        try {
            int funcId = Integer.parseInt(functionModel.id);
            MakeupBean makeup = MakeUpManager.getInstance().getMakeupById(funcId);
            if (makeup == null) {
                Logger.logInfo(TAG, "goto makeup error :" + functionModel.id + ", don't isExits...");
                return;
            }

            if (this.currentType == DisplayTypeEnum.ALL) {
                Bundle makeupBundle = new Bundle();
                makeupBundle.putInt("tag_mykit_id", funcId);
                makeupBundle.putInt("tag_mykit_makeup_id", makeup.getMakeupId());
                makeupBundle.putInt("tag_mykit_data_count", myKitMenuAdapter.getItemCount());
                makeupBundle.putSerializable("tag_mykit_makeup_bean", makeup);
                EditARouter.getInstance().createPageBuilder("/MyKitMakeupComponent").withBundle(makeupBundle).navigate();
            } else {
                EventBus.getDefault().post(new MyKitMakeupEvent(makeup.getMakeupId(), makeup));
            }
        } catch (Throwable tr) {
            Logger.logException(TAG, tr);
        }
    }

    /**
     * INVISIBLE keeps the empty list's layout space, unlike GONE.
     */
    public void hideEmptyView() {
        mMyKitEmptyRecyclerView.setVisibility(View.INVISIBLE);
    }

    public void showEmptyView() {
        mMyKitEmptyRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Redraws all items so that status changes made elsewhere show up; it is a no-op before
     * initView.
     */
    @Override
    void updateFuncStatus() {
        if (myKitMenuAdapter != null) {
            myKitMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the makeup, redraws, and scrolls to it when found. Returns the adapter's position
     * for it, or -1 when there is no adapter or the id is not found.
     */
    public int gotoMakeupFunctionPosition(int makeupid) {
        if (myKitMenuAdapter != null) {
            myKitMenuAdapter.setSelectedMakeupId(makeupid);
            myKitMenuAdapter.notifyDataSetChanged();
            int position = myKitMenuAdapter.findMakeupPosition(makeupid);
            if (position != -1 && mykitLayoutManager != null) {
                moveTo(mykitLayoutManager, position);
            }
            return position;
        }
        return -1;
    }

    /**
     * Uses scrollToPosition when the target is at or before the first visible item, or after the
     * last one. Otherwise it scrolls by the target child's left edge to bring it to the start. For
     * example, with first 3, last 8 and target 5, child index 2 with left 240 px gives
     * scrollBy(240, 0).
     */
    private void moveTo(LinearLayoutManager linearLayoutManager, int position) {
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem || position > lastItem) {
            mMyKitRecyclerView.scrollToPosition(position);
        } else {
            int top = mMyKitRecyclerView.getChildAt(position - firstItem).getLeft();
            mMyKitRecyclerView.scrollBy(top, 0);
        }
    }

    /**
     * In FILTER mode with a non-empty list, logs a purchase-analytics show for each filter model
     * whose bean is found. Non-filter models are skipped.
     */
    private void trackFilterShow(ArrayList<BaseFunctionModel> filterModels) {
        if (currentType != DisplayTypeEnum.FILTER) {
            return;
        }
        if (!ListUtils.isNotEmpty(filterModels)) {
            return;
        }
        for (BaseFunctionModel applyModel: filterModels) {
            if (!(applyModel instanceof FilterFunctionModel)) {
                continue;
            }
            FilterBean filterBean = getFilterBean((FilterFunctionModel) applyModel);
            if (filterBean != null) {
                PurchaseAnalyticsKt.logFilterShow(mActivity, filterBean);
            }
        }
    }
}
