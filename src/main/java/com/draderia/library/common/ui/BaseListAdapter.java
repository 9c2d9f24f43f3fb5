/*
 * Holds a list of items of type M for a RecyclerView adapter and offers helpers to add, clear and
 * read it, with the adding methods calling notifyDataSetChanged after each change.
 */
package com.draderia.library.common.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<M> extends RecyclerView.Adapter {
    protected Context context;

    protected List<M> items;

    public BaseListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<M>();
    }

    //adapter数据源添加
    public void addItem(M item) {
        if (item == null) return;
        // A single item goes to the front of the list, while addItems appends to the end.
        items.add(0, item);
        notifyDataSetChanged();
    }

    //添加多条
    public void addItems(List<M> item) {
        if (item == null) return;
        items.addAll(item);
        notifyDataSetChanged();
    }


    //清除实体数据
    public void clearData() {
        // Unlike the add methods, this does not notify the adapter.
        items.clear();
    }

    //数据源是否为空
    public boolean isEmpty() {
        return items.isEmpty();
    }

    //获取adapter数据源视图
    public List<M> getData() {
        // The live list is returned, so changes made through it are not notified.
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
