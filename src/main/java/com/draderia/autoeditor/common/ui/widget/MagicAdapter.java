/*
 * Binds each camera beauty item to its row: the item's level picks the label, the two leveled
 * kinds print level2 and count as selected while it is above 0, and the on/off kinds take the
 * selected state from enabled.
 */
package com.draderia.autoeditor.common.ui.widget;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draderia.autoeditor.camera.presenter.BeautyPresenter;
import com.elrovan.core.StringRes;

import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Camera beauty list. Smooth (1) and skin tone (13) show their level, the on/off items
 * (brighten 11, whiten 10, dark circle 7) show their state through the selected flag.
 */
public class MagicAdapter extends BaseItemAdapter<BeautyPresenter.MagicItem> {

    public MagicAdapter(int layoutResId, List<BeautyPresenter.MagicItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BeautyPresenter.MagicItem item) {
        // A name of 0 means the level is not one of the five listed, and then the label text is
        // left as it was.
        int name = 0;
        boolean leveled = false;
        switch (item.level) {
            case 1:
                name = StringRes.smooth;
                leveled = true;
                break;
            case 13:
                name = StringRes.skin_tone;
                leveled = true;
                break;
            case 11:
                name = StringRes.brighten;
                break;
            case 10:
                name = StringRes.edit_menu_whiten;
                break;
            case 7:
                name = StringRes.black_eye_title;
                break;
            default:
                break;
        }
        if (name != 0) {
            holder.setText(R.id.magic_item_name, name);
        }
        // For example, smooth with level2 30 shows "30" and is selected, while with level2 0 it
        // shows "0" and is not; on/off items always get an empty value text.
        holder.setText(R.id.magic_item_value, leveled ? String.valueOf(item.level2) : "");
        holder.itemView.setSelected(leveled ? item.level2 > 0 : item.enabled);
    }
}
