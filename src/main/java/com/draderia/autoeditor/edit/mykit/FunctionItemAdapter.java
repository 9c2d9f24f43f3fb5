/*
 * Binds one grid cell per function model for the store pages. convert casts each item to
 * BaseFunctionModel, and bindItem dispatches on its concrete type to one of four binders before
 * setting the status views that all types share. Retouch and tools items show IdRes.eN and hide
 * IdRes.cZ. Filter and makeup items hide IdRes.eN and load their image into IdRes.cZ through
 * ImageManager. The shared step drives IdRes.dc from the free, unlock and weekly flags in that
 * order, and drives IdRes.dd and IdRes.ii from isNew and isInMykit.
 */
package com.draderia.autoeditor.edit.mykit;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.FoundationModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.RetouchFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SculptFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.ToolsFunctionModel;
import com.draderia.library.common.util.Logger;
import com.draderia.library.image.ImageManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.List;

public final class FunctionItemAdapter extends BaseQuickAdapter {
    private static final String TAG = "FunctionItemAdapter";

    /**
     * Every row uses layout LayoutRes.aC, and the given list is handed to BaseQuickAdapter, which
     * reads the item count and the items from it.
     */
    public FunctionItemAdapter(List data) {
        super(LayoutRes.aC, data);
    }

    /**
     * Every item must be a BaseFunctionModel; any other type fails this cast with a
     * ClassCastException before anything is bound.
     */
    @Override public void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (BaseFunctionModel) item);
    }

    /**
     * The instanceof chain runs the binder of the first type that matches, and an item of none of
     * the four types goes straight to the shared status views below.
     */
    protected void bindItem(BaseViewHolder helper, BaseFunctionModel item) {
        if (item instanceof FilterFunctionModel) {
            bindFilterItem(helper, (FilterFunctionModel) item);
        } else if (item instanceof MakeupFunctionModel) {
            bindMakeupItem(helper, (MakeupFunctionModel) item);
        } else if (item instanceof RetouchFunctionModel) {
            bindRetouchItem(helper, (RetouchFunctionModel) item);
        } else if (item instanceof ToolsFunctionModel) {
            bindToolsItem(helper, (ToolsFunctionModel) item);
        }
        // Free items hide IdRes.dc and all others show it, but the image is then chosen from
        // isUnlock alone, so a hidden view still gets DrawableRes.o or DrawableRes.n set.
        if (item.isFreeFunction()) {
            helper.setVisible(IdRes.dc, false);
        } else {
            helper.setVisible(IdRes.dc, true);
        }
        if (item.isUnlock()) {
            helper.setImageResource(IdRes.dc, DrawableRes.o);
        } else {
            helper.setImageResource(IdRes.dc, DrawableRes.n);
        }
        // weekly trial badge, not shown for sculpt and foundation
        if (item.isWeeklyTaster() && !(item instanceof SculptFunctionModel) && !(item instanceof FoundationModel)) {
            // This runs after the free and unlock steps, so it overrides both: a free, locked item
            // in its weekly trial ends with IdRes.dc visible and showing DrawableRes.m.
            helper.setVisible(IdRes.dc, true);
            helper.setImageResource(IdRes.dc, DrawableRes.m);
        }
        helper.setVisible(IdRes.dd, item.isNew());
        helper.setVisible(IdRes.ii, item.isInMykit());
    }

    /**
     * Same steps as bindToolsItem: the name from getFunctionName goes to IdRes.ag and the
     * getImageRes image goes to IdRes.db, while IdRes.cZ stays hidden.
     */
    private void bindRetouchItem(BaseViewHolder helper, RetouchFunctionModel item) {
        helper.setVisible(IdRes.eN, true);
        helper.setVisible(IdRes.cZ, false);
        String functionName = item.getFunctionName(getContext());
        helper.setText(IdRes.ag, functionName);
        int imageId = item.getImageRes();
        helper.setImageResource(IdRes.db, imageId);
    }

    private void bindToolsItem(BaseViewHolder helper, ToolsFunctionModel item) {
        helper.setVisible(IdRes.eN, true);
        helper.setVisible(IdRes.cZ, false);
        String functionName = item.getFunctionName(getContext());
        helper.setText(IdRes.ag, functionName);
        int imageId = item.getImageRes();
        helper.setImageResource(IdRes.db, imageId);
    }

    private void bindFilterItem(BaseViewHolder helper, FilterFunctionModel item) {
        helper.setVisible(IdRes.eN, false);
        helper.setVisible(IdRes.cZ, true);
        helper.setVisible(IdRes.kr, true);
        // At most one of IdRes.da and IdRes.fJ shows: an item neither downloaded nor downloading
        // shows da, a downloading item shows fJ, and a downloaded item shows neither even if
        // isDownloading is still set.
        helper.setVisible(IdRes.da, !item.isDownloaded && !item.isDownloading);
        helper.setVisible(IdRes.fJ, !item.isDownloaded && item.isDownloading);
        if (item.isDownloading) {
            helper.setBackgroundColor(IdRes.fJ, Color.parseColor("#97000000"));
        }
        helper.setText(IdRes.kr, item.name);
        if (!TextUtils.isEmpty(item.image)) {
            if (item.image.startsWith("file:///android_asset/")) {
                ImageManager.getInstance().load(getContext(),  (ImageView) helper.getView(IdRes.cZ), Uri.parse(item.image));
            } else {
                ImageManager.getInstance().load(getContext(),  (ImageView) helper.getView(IdRes.cZ), item.image);
            }
        }
    }

    private void bindMakeupItem(BaseViewHolder helper, MakeupFunctionModel item) {
        helper.setVisible(IdRes.eN, false);
        helper.setVisible(IdRes.cZ, true);
        helper.setText(IdRes.ks, item.name);
        helper.setVisible(IdRes.ks, true);
        // the "my look" entry shows a bundled image
        if (TextUtils.equals(item.id, String.valueOf(-100))
                || TextUtils.equals(item.name, getContext().getString(StringRes.bh))) {
            // Either an id equal to the string "-100" or a name equal to StringRes.bh in the
            // current locale selects the bundled image, and item.image is then not read.
            helper.setImageResource(IdRes.cZ, item.getMyLookImageRes());
            Logger.logError(TAG, "1 make up id =" + item.id);
            Logger.logError(TAG, "1 make up name =" + item.name);
            Logger.logError(TAG, "1 make up image =" + item.getMyLookImageRes());
        } else if (!TextUtils.isEmpty(item.image)) {
            if (item.image.startsWith("file:///android_asset/")) {
                ImageManager.getInstance().load(getContext(),  (ImageView) helper.getView(IdRes.cZ), Uri.parse(item.image));
            } else {
                Logger.logError(TAG, "2 make up id =" + item.id);
                Logger.logError(TAG, "2 make up name =" + item.name);
                Logger.logError(TAG, "2 make up image =" + item.image);
                // Non-asset images go through loadWithSize with DrawableRes.bf for both drawable
                // arguments, while asset images use the plain load, as in bindFilterItem.
                ImageManager.getInstance().loadWithSize(getContext(),  (ImageView) helper.getView(IdRes.cZ), item.image, DrawableRes.bf, DrawableRes.bf);
            }
        }
    }
}
