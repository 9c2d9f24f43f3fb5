/*
 * Shows one store page that lists the function models of a single type in a grid. initMembers
 * reads the type from the arguments and creates a FunctionStorePresenter attached to this fragment
 * as its view. onViewCreated then reloads the presenter and builds a FunctionItemAdapter on the
 * presenter's model list. A tap on a non-filter item or a downloaded filter adds the model to
 * MyKitManager and posts a type-0 FunctionEvent, while a tap on an undownloaded filter leads to a
 * download attempt or, if one is already in progress, to the purchase dialog. Between
 * onViewCreated and onDestroyView the fragment listens on EventBus and turns filter, makeup and
 * function events into presenter reloads or adapter refreshes.
 */
package com.draderia.autoeditor.edit.mykit;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.makeup.entity.IntHolder;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.event.EventHolder;
import com.draderia.autoeditor.edit.mykit.model.event.FunctionEvent;
import com.draderia.autoeditor.edit.mykit.store.FunctionStorePresenter;
import com.draderia.autoeditor.edit.mykit.view.FunctionStorePagerView;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2Holder;
import com.draderia.autoeditor.filter.model.entity.MakeupUpdateEvent;
import com.draderia.autoeditor.filter.model.entity.FlagHolder;
import com.draderia.autoeditor.filtermanager.FilterManager;
import com.draderia.autoeditor.callback.FilterGroupCallback;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FunctionStorePagerFragment extends BaseFragment implements FunctionStorePagerView {
    /**
     * The type values 0 to 3 match the page order in FunctionStoreComponent, and the chosen one is
     * passed to FunctionStorePresenter.
     */
    public static final int FUNCTION_STORE_TYPE_RETOUCH = 0;
    public static final int FUNCTION_STORE_TYPE_TOOLS = 1;
    public static final int FUNCTION_STORE_TYPE_MAKEUP = 2;
    public static final int FUNCTION_STORE_TYPE_FILTER = 3;
    /**
     * Bundle key shared by Companion.newFragment, which writes the type, and initMembers, which
     * reads it back.
     */
    private static final String FILTER_STORE_TYPE_TAG = "filter_store_type_tag";
    public static final Companion Companion = new Companion();

    public FunctionStorePresenter mPresenter;

    private FunctionItemAdapter mFunctionItemAdapter;

    private int mFunctionStoreType;

    @Override public int getLayoutRes() {
        return R.layout.ez;
    }

    @Override public void initWidgets() {

    }

    @Override public void initData(Bundle savedInstanceState, Bundle bundle) {

    }

    @Override public void initMembers() {
        super.initMembers();
        if (getArguments() != null) {
            // A missing key and null arguments both leave the type at 0, the retouch page.
            mFunctionStoreType = getArguments().getInt(FILTER_STORE_TYPE_TAG, 0);
        }
        // initRecycleView dereferences mPresenter, so this must have run before onViewCreated.
        mPresenter = new FunctionStorePresenter(getContext(), mFunctionStoreType);
        mPresenter.attachView(this);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycleView();
        // Registration happens only once the adapter exists, and it is paired with unregister in
        // onDestroyView, so no event reaches this fragment after its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initRecycleView() {
        // The reload runs before the column count and the model list are read below, so the grid
        // and the adapter are built after it.
        mPresenter.reload(false);
        RecyclerView recyclerView = getView().findViewById(R.id.a79);
        GridLayoutManager layoutManager =
                new GridLayoutManager(mActivity, mPresenter.getColumnCount());
        recyclerView.setLayoutManager(layoutManager);
        mFunctionItemAdapter = new FunctionItemAdapter(mPresenter.getFunctionModels());
        recyclerView.setAdapter(mFunctionItemAdapter);
        mFunctionItemAdapter.setOnItemClickListener(
                (adapter, view, position) -> processOnItemClick(adapter, view, position));
    }

    private void processOnItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getData().get(position);
        if (object == null) return;
        BaseFunctionModel model = (BaseFunctionModel) object;
        if (model instanceof FilterFunctionModel) {
            FilterFunctionModel filterFunctionModel = (FilterFunctionModel) model;
            processTapFilterItem(position, filterFunctionModel);
        } else {
            MyKitManager.getInstance().addEditingModel(model);
            // Only the tapped row is rebound after the add, and the type-0 event posted next is
            // ignored by this class's own FunctionEvent handler, which acts only on type 1.
            mFunctionItemAdapter.notifyItemChanged(position);
            EventBus.getDefault().post(new FunctionEvent(model, 0));
        }
    }

    private void processTapFilterItem(int position, FilterFunctionModel filterFunctionModel) {
        // There are three cases: a filter not yet downloaded but downloading opens the purchase
        // dialog, one neither downloaded nor downloading starts a download, and a downloaded one
        // is added like any other item.
        if (!filterFunctionModel.isDownloaded) {
            if (filterFunctionModel.isDownloading) {
                FilterManager.showPurchaseDialog(mActivity);
            } else {
                // If checkNetwork returns true, the download starts at once; otherwise it waits
                // for the callback to report success, and a failed check downloads nothing.
                if (FilterManager.checkNetwork(mActivity, success -> {
                    if (success) {
                        downloadFilterGroup(filterFunctionModel);
                    }
                })) {
                    downloadFilterGroup(filterFunctionModel);
                }
            }
        } else {
            MyKitManager.getInstance().addEditingModel(filterFunctionModel);
            mFunctionItemAdapter.notifyItemChanged(position);
            EventBus.getDefault().post(new FunctionEvent(filterFunctionModel, 0));
        }
    }

    private void downloadFilterGroup(FilterFunctionModel filterFunctionModel) {
        // This uses FilterManager from the callback package, not the one imported above, and both
        // group callbacks are left empty.
        if (com.draderia.autoeditor.callback.FilterManager.instance
                .downloadFilterPack(filterFunctionModel.groupId, new FilterGroupCallback() {
                    @Override public void onGroupSelected(FilterGroup2 group) {

                    }

                    @Override public void onGroupChanged(FilterGroup2 group) {

                    }
                })) {
            // When downloadFilterPack returns true, the group is marked as not downloaded and
            // loading; the presenter reports only whether anything changed, not which rows did, so
            // the whole list is refreshed.
            if (mPresenter.updateGroupState(filterFunctionModel.groupId, false, true)) {
                mFunctionItemAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override public void showLoading() {
        // The isAdded guard keeps getView from being used after the fragment is detached.
        if (!isAdded()) return;
        ViewUtils.setVisible(true, this.getView().findViewById(R.id.a6s));
    }

    @Override public void dismissLoading() {
        if (!isAdded()) return;
        ViewUtils.setVisible(false, this.getView().findViewById(R.id.a6s));
    }

    @Override public void refreshPage(boolean refresh) {
        // The dismissal is posted to mHandler, so it runs on that handler's thread after the
        // current call returns.
        mHandler.post(() -> dismissLoading());
    }

    @Override public void notifyItem(int position) {
        // The presenter is attached in initMembers, before the adapter exists, so calls that
        // arrive earlier are dropped.
        if (mFunctionItemAdapter == null) return;
        mFunctionItemAdapter.notifyItemChanged(position);
    }

    public final FunctionStorePresenter getMPresenter() {
        return mPresenter;
    }

    public final void setMPresenter(FunctionStorePresenter functionStorePresenter) {
        mPresenter = functionStorePresenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public final void onMessageEvent(FunctionEvent functionEvent) {
        // Only type-1 events make the presenter refresh the given model; type 0, which taps on
        // this page post, is ignored.
        if (functionEvent.getType() == 1) {
            if (mPresenter == null) return;
            mPresenter.refreshItem(functionEvent.getModel());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public final void onMessageEvent(FilterGroup2Holder filterGroupHolder) {
        if (!isAdded()) return;
        if (filterGroupHolder.getGroup() == null) return;
        FilterGroup2 filterGroup = filterGroupHolder.getGroup();
        if (mPresenter == null) return;
        // The group's id, download flag and loading flag are passed on, and a full refresh follows
        // only when the presenter reports a change.
        if (mPresenter.updateGroupState(filterGroup.getM_id(), filterGroup.isDownloaded(),
                filterGroup.isShowLoading())) {
            if (mFunctionItemAdapter == null) {
                return;
            }
            mFunctionItemAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public final void onMessageEvent(IntHolder intHolder) {
        if (!isAdded()) return;
        if (mPresenter == null) return;
        // IntHolder and MakeupUpdateEvent both reload as makeup. Unlike the FlagHolder handler, no
        // notifyDataSetChanged follows.
        mPresenter.reloadAsMakeup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public final void onMessageEvent(FlagHolder flagHolder) {
        if (!isAdded()) return;
        if (mPresenter == null) return;
        mPresenter.reloadAsFilter();
        if (mFunctionItemAdapter == null) return;
        mFunctionItemAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public final void onMessageEvent(EventHolder eventHolder) {
        // There is no isAdded or presenter check here: any EventHolder simply rebinds every row
        // from the current model state.
        if (mFunctionItemAdapter == null) return;
        mFunctionItemAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public final void onMessageEvent(MakeupUpdateEvent makeupUpdateEvent) {
        if (!isAdded()) return;
        if (mPresenter == null) return;
        mPresenter.reloadAsMakeup();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * For example, newFragment(3) stores 3 under FILTER_STORE_TYPE_TAG, and initMembers later
         * reads it back to build a filter-page presenter; the framework keeps the arguments bundle
         * across fragment recreation.
         */
        public final FunctionStorePagerFragment newFragment(int type) {
            Bundle args = new Bundle();
            args.putInt(FILTER_STORE_TYPE_TAG, type);
            FunctionStorePagerFragment functionStorePagerFragment =
                    new FunctionStorePagerFragment();
            functionStorePagerFragment.setArguments(args);
            return functionStorePagerFragment;
        }
    }
}
