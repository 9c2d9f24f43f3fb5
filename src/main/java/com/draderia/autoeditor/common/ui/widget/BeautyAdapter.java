package com.draderia.autoeditor.common.ui.widget;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draderia.autoeditor.camera.view.fragment.MagicFragment;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Beauty Magic list of the editor. An item's level is its effect id (1..15); the row shows the
 * effect name and is marked selected while the item is chosen.
 */
public class BeautyAdapter extends BaseItemAdapter<BeautyAdapter.BeautyItem> {

    // Effect names by id, the same order as BeautyMagicFragment's feature names.
    private static final int[] NAMES = {0, StringRes.baby_skin, StringRes.eye_bags, StringRes.remove_wrinkles,
            StringRes.remove_blemishes, StringRes.enlarge_eyes, StringRes.enlarge_eye, StringRes.fine_jawed,
            StringRes.brighten_skin, StringRes.removing_wrinkle, StringRes.big_nose, StringRes.big_mouth,
            StringRes.big_chin, StringRes.even_skin, StringRes.hair_highlights, StringRes.large_forehead};

    public BeautyAdapter(List<BeautyItem> data) {
        super(LayoutRes.magicItem, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BeautyItem item) {
        if (item.level > 0 && item.level < NAMES.length) {
            holder.setText(R.id.magic_item_name, NAMES[item.level]);
        }
        holder.itemView.setSelected(item.selected);
    }

    public static class BeautyItem extends MagicFragment.DisplayOptions {
        public float value;
        public boolean premium;
        public boolean selected;
        public boolean available = true;
    }
}
