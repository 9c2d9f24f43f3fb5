/*
 * Shows a horizontal list of hair-dye choices in a RecyclerView and tracks which one is selected.
 * Row 0 uses a separate "none" layout and only shows its selected state, while every other row
 * also shows a name, an asset preview image and a purchase badge. A row click reports the bound
 * bean to the listener, stores the new selected position and rebinds the whole list. The badge
 * depends on each bean's purchase state, on the showSelectIcon flag and on the hasPermission flag,
 * which is read from the user's free-trial status at construction and again in refreshPermission.
 */
package com.draderia.autoeditor.edit.hairdye;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.hairdye.model.HairDyeBean;
import com.draderia.autoeditor.premium.PremiumChecker;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.R;

import org.dallator.library.locale.DensityUtils;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public final class HairDyeAdapter extends RecyclerView.Adapter<HairDyeAdapter.HairDyeBaseViewHolder> {

    /**
     * Kept as the list passed in, and getHairDyeList returns this same reference. Index 0 must
     * hold an entry, because onBindViewHolder reads it even for the "none" row.
     */
    private final List<HairDyeBean> hairDyeList;
    private final int startIndex;
    private final Context context;
    /**
     * Set from isFreeTrial() on the permission checker. It changes only in the constructor and in
     * refreshPermission, which also rebinds every row.
     */
    private boolean hasPermission;

    private final String assetBaseUrl = "file:///android_asset/";
    private final int viewTypeFirst = 1;
    private final int viewTypeItem = 2;

    /**
     * Starts at startIndex and afterwards follows clicks or setSelectedPosition. A negative value
     * makes getSelectedBean return null.
     */
    private int selectedPosition;
    /**
     * Used only in updatePurchaseIcon, where it changes which drawable is chosen for purchase
     * states 2 and 4.
     */
    private boolean showSelectIcon;
    private OnItemSelectListener itemSelectListener;

    /**
     * A 69dp size converted to pixels for this context's density, and passed as both width and
     * height when a preview is loaded.
     */
    private int itemSizePx;

    /**
     * @param list         染发数据
     * @param startIndex   初始化选中的下标
     */
    public HairDyeAdapter(List<HairDyeBean> list, int startIndex, Context context) {
        this.hairDyeList = list;
        this.startIndex = startIndex;
        this.context = context;
        this.selectedPosition = startIndex;
        PremiumChecker userPermission = ProxyManager.getUserPermission();
        hasPermission = userPermission.isFreeTrial();
        itemSizePx = DensityUtils.dip2px(context, 69F);
    }

    public final Context getContext() {
        return context;
    }

    public interface OnItemSelectListener {
        /**
         * 选中染发item
         *
         * @param hairDyeBean item
         */
        void onItemSelect(HairDyeBean hairDyeBean);
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public final void setShowSelectIcon(boolean show) {
        this.showSelectIcon = show;
    }

    public final String getAssetBaseUrl() {
        return this.assetBaseUrl;
    }

    /**
     * selectedPosition must be a valid index here, because there is no negative check as in
     * getSelectedBean. Only that one row is rebound, so its badge reflects the new state.
     */
    public final void updateSelectedValue(int purchaseState) {
        this.hairDyeList.get(this.selectedPosition).setPurchaseState(purchaseState);
        notifyItemChanged(this.selectedPosition);
    }

    public final void setItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.itemSelectListener = onItemSelectListener;
    }

    @Override
    public int getItemCount() {
        return this.hairDyeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets viewTypeFirst, and onCreateViewHolder turns that into the "none"
        // holder.
        return position == 0 ? this.viewTypeFirst : this.viewTypeItem;
    }

    public final HairDyeBean getSelectedBean() {
        int position = this.selectedPosition;
        if (position < 0) {
            return null;
        }
        return this.hairDyeList.get(position);
    }

    public final int getViewTypeItem() {
        return this.viewTypeItem;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final List<HairDyeBean> getHairDyeList() {
        return this.hairDyeList;
    }

    @Override
    public void onBindViewHolder(HairDyeBaseViewHolder hairDyeBaseViewHolder, int position) {
        // The bean is looked up by the holder's adapter position, not the position argument. The
        // click listener below captures this bean from bind time.
        HairDyeBean hairDyeBean = this.hairDyeList.get(hairDyeBaseViewHolder.getAdapterPosition());
        // The "none" holder at row 0 skips name, preview and badge binding and only gets its
        // selected state below.
        if (hairDyeBaseViewHolder instanceof HairDyeItemViewHolder) {
            HairDyeItemViewHolder hairDyeItemViewHolder = (HairDyeItemViewHolder) hairDyeBaseViewHolder;
            hairDyeItemViewHolder.updatePurchaseIcon(hairDyeBean.getPurchaseStateValue());
            hairDyeItemViewHolder.setName(hairDyeBean.getName());
            hairDyeItemViewHolder.loadPreview(hairDyeBean.getRes());
        }
        hairDyeBaseViewHolder.setSelected(hairDyeBaseViewHolder.getAdapterPosition() == this.selectedPosition);
        hairDyeBaseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before selectedPosition changes, so a call to getSelectedBean
                // from inside onItemSelect still returns the previous selection.
                OnItemSelectListener listener = itemSelectListener;
                if (listener != null) {
                    listener.onItemSelect(hairDyeBean);
                }
                selectedPosition = hairDyeBaseViewHolder.getAdapterPosition();
                // The whole list is rebound, not just the clicked row, so the row that was
                // selected before also clears its select icon and colour.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public HairDyeBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == this.viewTypeFirst) {
            View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_none_hair_dye, viewGroup, false);
            Context context = this.context;
            return new HairDyeNoneViewHolder(context, root);
        }
        View itemRoot = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hair_dye, viewGroup, false);
        Context itemContext = this.context;
        return new HairDyeItemViewHolder(itemContext, itemRoot);
    }

    public final int getViewTypeFirst() {
        return this.viewTypeFirst;
    }

    /**
     * Call this after the user's permission may have changed. Every row is rebound so each badge
     * is chosen again with the new flag.
     */
    public final void refreshPermission() {
        PremiumChecker userPermission = ProxyManager.getUserPermission();
        hasPermission = userPermission.isFreeTrial();
        notifyDataSetChanged();
    }

    public abstract class HairDyeBaseViewHolder extends RecyclerView.ViewHolder {

        public HairDyeBaseViewHolder(View view) {
            super(view);
        }

        public abstract void setSelected(boolean selected);
    }

    public final class HairDyeItemViewHolder extends HairDyeBaseViewHolder {
        private final Context context;
        private AutofitTextView nameText;
        private ImageView previewImage;
        private ImageView purchaseIcon;
        private ImageView selectIcon;

        public HairDyeItemViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.nameText = (AutofitTextView) view.findViewById(R.id.material_name);
            this.previewImage = (ImageView) view.findViewById(R.id.preview_bg);
            this.selectIcon = (ImageView) view.findViewById(R.id.iv_hair_dye_select);
            this.purchaseIcon = (ImageView) view.findViewById(R.id.iv_hairdye_purchase);
        }

        public final Context getContext() {
            return this.context;
        }

        /**
         * Starts hidden (4 is View.INVISIBLE, 0 is VISIBLE). State 2 shows the unlock icon when
         * hasPermission is set, otherwise the premium-round icon, or the default square drawable
         * if showSelectIcon is set. State 3 always shows the unlock icon. State 4 shows the
         * default drawable when showSelectIcon is set, otherwise unlock or premium-lock depending
         * on hasPermission. Any other state leaves the badge hidden. For example, state 4 with
         * both flags false gives ic_premium_lock.
         */
        public final void updatePurchaseIcon(int purchaseState) {
            this.purchaseIcon.setVisibility(4);
            int iconRes = R.drawable.drawable_array_full_array_multiple_square_item;
            int unlockRes = R.drawable.un_lock;
            if (purchaseState != 2) {
                if (purchaseState == 3) {
                    this.purchaseIcon.setVisibility(0);
                    this.purchaseIcon.setImageResource(unlockRes);
                    return;
                }
                if (purchaseState != 4) {
                    return;
                }
                this.purchaseIcon.setVisibility(0);
                if (!showSelectIcon) {
                    if (hasPermission) {
                        this.purchaseIcon.setImageResource(unlockRes);
                        return;
                    }
                    iconRes = R.drawable.ic_premium_lock;
                }
            } else {
                this.purchaseIcon.setVisibility(0);
                if (hasPermission) {
                    this.purchaseIcon.setImageResource(unlockRes);
                    return;
                }
                if (!showSelectIcon) {
                    iconRes = R.drawable.ic_premium_round;
                }
            }
            this.purchaseIcon.setImageResource(iconRes);
        }

        @Override
        public void setSelected(boolean selected) {
            // Selected rows show the check icon and use the select colour. Others keep the icon's
            // space with INVISIBLE and fall back to the grey text colour.
            if (selected) {
                this.selectIcon.setVisibility(View.VISIBLE);
                this.nameText.setTextColor(this.context.getResources().getColor(R.color.hair_dye_select));
                return;
            }
            this.selectIcon.setVisibility(View.INVISIBLE);
            this.nameText.setTextColor(this.context.getResources().getColor(R.color.color_text_808));
        }

        public final void loadPreview(String path) {
            String url = HairDyeAdapter.this.getAssetBaseUrl() + "hairdye/preview/" + path + ".jpg";
            ImageManager.getInstance().loadUrl(this.context, this.previewImage, url, itemSizePx, itemSizePx, path);
        }

        public final void setName(String name) {
            this.nameText.setText(name);
        }
    }

    public final class HairDyeNoneViewHolder extends HairDyeBaseViewHolder {
        private final Context context;
        private AutofitTextView nameText;
        private ImageView selectIcon;

        public HairDyeNoneViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.nameText = (AutofitTextView) view.findViewById(R.id.material_name);
            this.selectIcon = (ImageView) view.findViewById(R.id.iv_hair_dye_select);
        }

        public final Context getContext() {
            return this.context;
        }

        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                this.selectIcon.setVisibility(View.VISIBLE);
                this.nameText.setTextColor(this.context.getResources().getColor(R.color.hair_dye_select));
                return;
            }
            this.selectIcon.setVisibility(View.INVISIBLE);
            this.nameText.setTextColor(this.context.getResources().getColor(R.color.color_text_808));
        }
    }
}
