/*
 * BaseQuickAdapter that binds a list of ColorItem objects to vertical skin-colour rows, keyed by
 * each item's type rather than its position. convert casts the item and passes it through the
 * overridable bindItem to bindColorItem. bindColorItem sets the check frame from the selected flag
 * and the swatch from the type. A custom item shows its own RGB colour and, only at adapter
 * position 1, an unlock label chosen by updateUnlockState from VIP status, the weekly taster flag,
 * hasCustomColor and the remaining free count.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.draderia.autoeditor.gesture.ColorItem;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.util.List;

public class SkinVerticalQuickAdapter extends BaseQuickAdapter {

    /**
     * Type codes stored in ColorItem.type; ITEM_CUSTOM marks a user-chosen colour.
     */
    public static final int ITEM_NONE = -1, ITEM_0 = 0, ITEM_1 = 1, ITEM_2 = 2, ITEM_3 = 3, ITEM_4 = 4, ITEM_5 = 5, ITEM_6 = 6,
            ITEM_CUSTOM = 7;
    /**
     * Read only by updateUnlockState; a change needs a rebind before it shows.
     */
    private boolean hasCustomColor = false;
    private boolean weeklyTasterPremium = false;

    public SkinVerticalQuickAdapter(List data) {
        super(LayoutRes.skinVerticalItem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data element must be a ColorItem, or this cast throws.
        ColorItem colorItem = (ColorItem) item;

        bindItem(helper, colorItem);
    }

    /**
     * Subclasses can override this to change binding while keeping convert's cast.
     */
    protected void bindItem(BaseViewHolder helper, ColorItem colorItem) {
        bindColorItem(helper, colorItem);
    }

    private void bindColorItem(BaseViewHolder helper, ColorItem colorItem) {

        // select state
        if (colorItem.type == ITEM_CUSTOM) {
            // An unselected custom item gets the custom frame; selected items of every type share
            // the selected frame.
            if (!colorItem.selected) {
                helper.setImageResource(IdRes.itemCheck, DrawableRes.skinCustomItemFrame);
            } else {
                helper.setImageResource(IdRes.itemCheck, DrawableRes.skinVerticalItemSelected);
            }
        } else {
            if (!colorItem.selected) {
                helper.setImageResource(IdRes.itemCheck, DrawableRes.skinVerticalItemNormal);
            } else {
                helper.setImageResource(IdRes.itemCheck, DrawableRes.skinVerticalItemSelected);
            }
        }


        // swatch icon
        switch (colorItem.type) {
            // Types outside 0..7 leave the image and label as the recycled holder had them.
            case ITEM_0:
                helper.setImageResource(IdRes.itemImage, DrawableRes.skinSwatch0);
                // Preset rows hide the label view, which a custom row may have made visible on an
                // earlier bind.
                helper.setVisible(IdRes.itemLabel, false);
                break;
            case ITEM_1:
                helper.setImageResource(IdRes.itemImage, DrawableRes.skinSwatch1);
                helper.setVisible(IdRes.itemLabel, false);
                break;
            case ITEM_2:
                helper.setImageResource(IdRes.itemImage, DrawableRes.skinSwatch2);
                helper.setVisible(IdRes.itemLabel, false);
                break;
            case ITEM_3:
                helper.setImageResource(IdRes.itemImage, DrawableRes.skinSwatch3);
                helper.setVisible(IdRes.itemLabel, false);
                break;
            case ITEM_4:
                helper.setImageResource(IdRes.itemImage, DrawableRes.skinSwatch4);
                helper.setVisible(IdRes.itemLabel, false);
                break;
            case ITEM_5:
                helper.setImageResource(IdRes.itemImage, DrawableRes.skinSwatch5);
                helper.setVisible(IdRes.itemLabel, false);
                break;
            case ITEM_6:
                helper.setImageResource(IdRes.itemImage, DrawableRes.skinSwatch6);
                helper.setVisible(IdRes.itemLabel, false);
                break;
            case ITEM_CUSTOM:
                // colorItem.rgb must hold at least three entries in 0..255.
                ColorDrawable drawable = new ColorDrawable(Color.rgb(colorItem.rgb[0], colorItem.rgb[1], colorItem.rgb[2]));
                helper.setImageDrawable(IdRes.itemImage, drawable);
                // The label is set up only when the custom item sits at adapter position 1.
                if (helper.getPosition() == 1)
                    updateUnlockState(helper);
                break;
        }
    }


    /**
     * 更新自定义颜色 item 的标签
     */
    public void updateUnlockState(BaseViewHolder helper) {
        helper.setVisible(IdRes.itemLabel, true);
        int icon;
        // Checks run in this order. VIP or weekly taster gives labelVip; otherwise hasCustomColor
        // gives labelCustom. Otherwise a free count of 0 or less gives labelLocked and anything
        // higher gives labelFree, so a free count of 2 shows labelFree.
        if (ProxyManager.getGate().isVip() || weeklyTasterPremium) {
            // 会员
            helper.setVisible(IdRes.itemLabel, true);
            icon = DrawableRes.labelVip;
        } else if (hasCustomColor) {
            icon = DrawableRes.labelCustom;
        } else {
            // 非会员
            if (PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_skin") <= 0) {
                icon = DrawableRes.labelLocked;
            } else {
                icon = DrawableRes.labelFree;
            }
        }
        helper.setImageResource(IdRes.itemLabel, icon);
    }

    /**
     * A weekly taster of premium shows the VIP label too. Takes effect the next time
     * updateUnlockState runs.
     */
    public void setWeeklyTasterPremium(boolean weeklyTasterPremium) {
        this.weeklyTasterPremium = weeklyTasterPremium;
    }

    public void setHasCustomColor(boolean hasCustomColor) {
        // No notify here; the label changes at the next bind of the custom row.
        this.hasCustomColor = hasCustomColor;
    }

    // clear selected
    public void clearSelection() {
        // Only clears the flags; the caller must refresh the list for the frames to update.
        for (int i = 0; i < getData().size(); i++) {
            ((ColorItem) getData().get(i)).setSelected(false);
        }
    }
}
