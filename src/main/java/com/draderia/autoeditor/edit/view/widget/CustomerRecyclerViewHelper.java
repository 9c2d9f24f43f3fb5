package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shows the kit being edited in a horizontal strip through CustomerAdapter; a long press drags an
 * item to a new place, and the dragged card is lowered while it moves.
 */
public final class CustomerRecyclerViewHelper {
    private final CustomerAdapter adapter;

    public CustomerRecyclerViewHelper(Context context, RecyclerView recyclerView, ArrayList<BaseFunctionModel> models) {
        adapter = new CustomerAdapter(context, models);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder instanceof CustomerAdapter.ItemViewHolder) {
                    ((CustomerAdapter.ItemViewHolder) holder).applySelectedElevation();
                }
            }

            @Override
            public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
                super.clearView(view, holder);
                if (holder instanceof CustomerAdapter.ItemViewHolder) {
                    ((CustomerAdapter.ItemViewHolder) holder).applyNormalElevation();
                }
            }
        }).attachToRecyclerView(recyclerView);
    }

    public ArrayList<BaseFunctionModel> getModels() {
        return adapter.getItems();
    }

    /**
     * models must be a list other than getModels(), since the adapter clears its own list first.
     */
    public void setModels(ArrayList<BaseFunctionModel> models) {
        adapter.replaceItems(models);
    }

    /**
     * Adds the model, or takes it out when the kit already holds it; true when it was added.
     */
    public boolean addModel(BaseFunctionModel model) {
        return adapter.toggleItem(model);
    }

    public void setOnEmptyListener(Function0<Unit> listener) {
        adapter.setOnEmptyListener(listener);
    }
}
