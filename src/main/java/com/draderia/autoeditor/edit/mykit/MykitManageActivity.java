/*
 * Activity hosting the kit-management screen through its MykitManageContainer; it uses
 * activity_pay as its layout and does no setup of its own. Every back press runs the default
 * handling first and then calls the validator with the discard tag. A lazily created map caches
 * views by id.
 */
package com.draderia.autoeditor.edit.mykit;

import android.os.Bundle;
import android.view.View;

import com.draderia.autoeditor.edit.mykit.view.MykitManageContainer;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.BaseActivity;
import com.elrovan.core.LayoutRes;

import java.util.HashMap;

public final class MykitManageActivity extends BaseActivity<MykitManageContainer> {
    private HashMap _$_findViewCache;

    @Override
    protected int getLayoutRes() {
       return LayoutRes.activity_pay;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initWidgets() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StringValidator.validate("mykit_manage_discard");
    }

    /**
     * A missing view is stored as null, which counts as a cache miss, so findViewById runs again
     * on each call for that id.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * Empties the cache so that later lookups call findViewById again; it does nothing before the
     * first lookup has created the map.
     */
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }
}
