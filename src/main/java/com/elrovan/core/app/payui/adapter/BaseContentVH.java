/*
 * A base view holder for BaseContentAdapter. Its three constructors all end in the one that takes
 * a view, and a layout id of 0 produces an empty plain View. Subclasses implement bindView. The
 * adapter injects a Callback for clicks and a NotifiItemChangeListener, which a holder calls to
 * have its position removed or rebound.
 */
package com.elrovan.core.app.payui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseContentVH<DATA> extends RecyclerView.ViewHolder {
    protected Context context;
    protected NotifiItemChangeListener itemChangeListener;
    protected Callback callback;

    public BaseContentVH(@NonNull Context context, ViewGroup parent) {
        // Layout id 0 means the holder gets an empty View.
        this(context, parent, inflate(context, parent, 0));
    }

    protected BaseContentVH(@NonNull Context context, ViewGroup parent, int layoutId) {
        this(context, parent, inflate(context, parent, layoutId));
    }

    public BaseContentVH(@NonNull Context context, ViewGroup parent, @NonNull View itemView) {
        super(itemView);
        this.context = context;
    }

    public static View inflate(@NonNull Context context, ViewGroup parent, int layoutId) {
        if (layoutId == 0) {
            return new View(context);
        }
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving the attaching to RecyclerView.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public <T extends ViewDataBinding> T getItemBinding() {
        // T is inferred from the caller's variable, so choosing the wrong binding type fails with
        // ClassCastException at that assignment.
        return DataBindingUtil.bind(itemView);
    }

    public abstract void bindView(int position, BaseItem<DATA> item);

    public NotifiItemChangeListener getItemChangeListener() {
        return itemChangeListener;
    }

    public void setItemChangeListener(NotifiItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface NotifiItemChangeListener {
        /**
         * With BaseContentAdapter's listener, isRemove true removes pos and false rebinds it.
         */
        void onItemChange(boolean isRemove, int pos, BaseItem<?> item);
    }

    /**
     * All three overloads must be implemented, even when a screen uses only one.
     */
    public interface Callback {
        void onItemClick(int pos, BaseItem<?> item);

        void onItemClick(int pos, BaseItem<?> item, int viewId);

        void onItemClick(int pos, BaseItem<?> item, View view);
    }
}
