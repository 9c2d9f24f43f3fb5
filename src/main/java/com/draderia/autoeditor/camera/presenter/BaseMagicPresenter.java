/*
 * Base for presenters that show a horizontal row of option items in a RecyclerView and react to
 * taps on them. A subclass fills items and supplies the adapter through createAdapter.
 * bindRecyclerView has to run before any tap or refresh, because it creates the adapter over the
 * same items list and registers this presenter as the click listener. A tap looks up the item at
 * that position, passes it to onItemSelected, then redraws only that row.
 */
package com.draderia.autoeditor.camera.presenter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.camera.view.fragment.MagicFragment;
import com.draderia.autoeditor.common.ui.widget.BaseItemAdapter;
import com.draderia.autoeditor.edit.makeup.widget.SmoothScrollLayoutManager;
import com.android.component.mvp.e.b.MvpPresenter;
import com.android.component.mvp.view.MvpView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMagicPresenter<T extends MvpView, D extends MagicFragment.DisplayOptions, A extends BaseItemAdapter> extends MvpPresenter<T> implements OnItemClickListener {

    protected SmoothScrollLayoutManager layoutManager;

    protected A adapter;

    /**
     * This same list is passed to createAdapter, so once the adapter is notified it shows whatever
     * the subclass puts here.
     */
    protected ArrayList<D> items = new ArrayList<>();

    protected RecyclerView recyclerView;

    protected abstract A createAdapter(List<D> items);

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        // The layout manager is built from the presenter's activity field; each bind replaces the
        // layout manager and the adapter.
        layoutManager = new SmoothScrollLayoutManager(activity, 100.0F);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        this.adapter = createAdapter(this.items);

        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }

    protected abstract void onItemSelected(D item, int pos);

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        D item = items.get(position);

        onItemSelected(item, position);

        // Rebinds only the tapped row, after onItemSelected has changed its item.
        this.adapter.notifyItemChanged(position);
    }
}
