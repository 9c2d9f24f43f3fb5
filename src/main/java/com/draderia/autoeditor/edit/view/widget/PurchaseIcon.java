/*
 * Shows a purchase-status badge for a function model. Magic, background and sculpt models get a
 * tag image chosen by iconType, which is hidden once the model is unlocked. Other models show an
 * unlocked mark, or are hidden when free. In both methods, a weekly-taster model that is not a
 * sculpt model ends with the weekly-taster image, because that check runs last and overrides the
 * earlier choice.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.MagicFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SculptFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.BackgroundFunctionModel;
import com.elrovan.core.DrawableRes;

import java.util.HashMap;

public final class PurchaseIcon extends AppCompatImageView {
    private HashMap viewCache;

    public PurchaseIcon(Context context) {
        this(context, null, 0);
    }

    public PurchaseIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PurchaseIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the map on first use and caches findViewById results by id. Null results are looked
     * up again on each call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * For other models, one that is neither free nor unlocked keeps whatever visibility and image
     * the view already had.
     */
    public final void updateIcon(BaseFunctionModel model, int iconType) {
        if (!((BaseFunctionModel) model instanceof MagicFunctionModel) && !((BaseFunctionModel) model instanceof BackgroundFunctionModel) && !((BaseFunctionModel) model instanceof SculptFunctionModel)) {
            if (model.isFreeFunction()) {
                // 4 is View.INVISIBLE, which hides the badge but keeps its layout space.
                this.setVisibility(4);
            } else if (model.isUnlock()) {
                this.setVisibility(View.VISIBLE);
                this.setImageResource(DrawableRes.ic_purchase_unlocked);
            }
        } else {
            // Visibility is set before the image, so an unlocked model is GONE but still gets its
            // tag image.
            this.setVisibility(model.isUnlock() ? View.GONE : View.VISIBLE);
            switch (iconType) {
                case 1:
                    this.setImageResource(DrawableRes.ic_purchase_tag_1);
                    break;
                case 2:
                    this.setImageResource(DrawableRes.ic_purchase_tag_2);
                    break;
                case 3:
                    this.setImageResource(DrawableRes.ic_purchase_tag_3);
                    break;
                case 4:
                    this.setImageResource(DrawableRes.ic_purchase_tag_4);
                    break;
                case 5:
                    this.setImageResource(DrawableRes.ic_purchase_tag_5);
                    break;
                case 6:
                    this.setImageResource(DrawableRes.ic_purchase_tag_6);
                    break;
                case 7:
                    this.setImageResource(DrawableRes.ic_purchase_tag_7);
                    break;
                // An iconType outside 1–7 hides the badge as INVISIBLE, overriding the VISIBLE or
                // GONE just set.
                default:
                    this.setVisibility(4);
                    break;
            }
        }
        boolean isSculpt = (BaseFunctionModel) model instanceof SculptFunctionModel;
        if (!isSculpt) {
            if (model.isWeeklyTaster()) {
                // 0 is View.VISIBLE, which forces the badge on even for a free or unlocked model.
                this.setVisibility(0);
                this.setImageResource(DrawableRes.ic_weekly_taster);
            }
        }
    }

    /**
     * Unlike updateIcon, applies the same locked and unlocked images to every model type and uses
     * no tag image.
     */
    public final void setNormalIcon(BaseFunctionModel model) {
        boolean isSculpt = (BaseFunctionModel) model instanceof SculptFunctionModel;
        if (model.isFreeFunction()) {
            this.setVisibility(4);
        } else {
            boolean unlock = model.isUnlock();
            this.setVisibility(View.VISIBLE);
            this.setImageResource(unlock ? DrawableRes.ic_purchase_unlocked : DrawableRes.ic_purchase_locked);
        }

        if (!isSculpt) {
            if (model.isWeeklyTaster()) {
                this.setVisibility(0);
                this.setImageResource(DrawableRes.ic_weekly_taster);
            }
        }
    }
}
