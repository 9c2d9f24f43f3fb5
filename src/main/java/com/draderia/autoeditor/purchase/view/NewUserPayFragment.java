/*
 * Hosts a new-user payment screen inside a component container configured by
 * PurchaseActivityConfig. It inflates fragment_new_user_pay and, once the view exists, wires the
 * payDismiss image so a tap finishes the host activity. View lookups go through a per-fragment
 * id-to-view map that is filled lazily and emptied when the view is destroyed.
 */
package com.draderia.autoeditor.purchase.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.purchase.view.config.PurchaseActivityConfig;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.elrovan.core.LayoutRes;

import java.util.HashMap;

public final class NewUserPayFragment extends AbstractComponentContainer<PurchaseActivityConfig> {
    private HashMap viewCache;

    public static final void finishPage(NewUserPayFragment newUserPayFragment) {
        newUserPayFragment.finishActivity();
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected int ofLayoutId() {
        return LayoutRes.fragment_new_user_pay;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps a later view hierarchy from getting views cached from the destroyed
        // one.
        clearViewCache();
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((ImageView) findCachedView(ResourceIds.ViewIds.payDismiss)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NewUserPayFragment.finishPage(NewUserPayFragment.this);
            }
        });
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks up the cached view for the id first and only calls findViewById on the root view when
     * the cache gives null, storing the result.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // Before onViewCreated or after onDestroyView there is no root view, so the lookup
                // returns null and caches nothing.
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
