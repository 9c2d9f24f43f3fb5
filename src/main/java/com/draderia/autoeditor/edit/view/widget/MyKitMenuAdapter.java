/*
 * Binds the My Kit menu's list of function items into fixed-width cells; the items may be filters,
 * makeups, retouch tools or other tools. Each bind picks an image loader by model type, shows
 * filter download state, marks the cell selected when its id matches the stored filter or makeup
 * selection, and sets the purchase badge. A tap stores the tapped id as the new selection and
 * forwards the item to ItemClickListener. In FILTER or MAKEUP mode it then rebinds every row so
 * the old highlight clears. The selection setters let outside code set the selection, but they do
 * not refresh the list themselves.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.MagicFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.RetouchFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.SculptFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.BackgroundFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.ToolsFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.MyKitMenuFragment;
import com.draderia.library.common.ui.BaseListAdapter;
import com.draderia.library.common.util.Logger;
import com.draderia.library.image.ImageManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import com.draderia.library.common.util.StringUtils;
import org.dallator.library.locale.DensityUtils;

public class MyKitMenuAdapter extends BaseListAdapter<BaseFunctionModel> {

    /**
     * Holds the views of one cell: contentLayout is dimmed on press and sized to itemWidth, and
     * backgroundLayout shows the selected or normal frame.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage;
        private ImageView downloadIcon;
        private TextView nameText;
        private RelativeLayout downloadMask;
        private PurchaseIcon purchaseIcon;
        private int position;
        private RelativeLayout contentLayout;
        private View rootView;
        private RelativeLayout backgroundLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentLayout = (RelativeLayout) itemView.findViewById(IdRes.rl_content);
            backgroundLayout = (RelativeLayout) itemView.findViewById(IdRes.rl_background);
            thumbImage = (ImageView) itemView.findViewById(IdRes.iv_thumb);
            downloadIcon = (ImageView) itemView.findViewById(IdRes.iv_download);
            nameText = (TextView) itemView.findViewById(IdRes.tv_name);
            purchaseIcon = itemView.findViewById(IdRes.purchase_icon);
            downloadMask = (RelativeLayout) itemView.findViewById(IdRes.rl_download_mask);
        }

        public void setContentAlpha(float alpha) {
            contentLayout.setAlpha(alpha);
        }

        /**
         * The context argument is not used; only the background drawable changes.
         */
        public void setSelectedState(Context context, boolean isSelected) {
            backgroundLayout.setBackgroundResource(isSelected ? DrawableRes.my_kit_item_bg_selected : DrawableRes.my_kit_item_bg_normal);
        }
    }

    private ItemClickListener listener = null;
    private MyKitMenuFragment.DisplayTypeEnum displayType;
    private int itemWidth = 0;
    private int selectedMakeupId = -1;
    private String selectedFilterId = "";

    public MyKitMenuAdapter(Context context, MyKitMenuFragment.DisplayTypeEnum type) {
        super(context);
        this.displayType = type;
        // Fits about four and a half cells across the screen after 60 dp of spacing, with density
        // truncated to an int first. For example, a 1080 px screen at density 3 gives (1080 - 180)
        // / 4.5 = 200 px per cell.
        itemWidth = (int) ((DensityUtils.getScreenWidth(context) - (int) DensityUtils.getDensity(context) * 60) / 4.5f);
        thumbSize = DensityUtils.dpToPx(context, 36f);
        iconSize = DensityUtils.dpToPx(context, 30f);
    }

    private int thumbSize;
    private int iconSize;

    /**
     * Only retouch and tools models carry an icon resource; for any other model the image view is
     * left unchanged.
     */
    private void loadIcon(ImageView iconView, BaseFunctionModel model) {
        if (model instanceof RetouchFunctionModel) {
            ImageManager.getInstance().loadResource(context, iconView, ((RetouchFunctionModel) model).getImageRes(), iconSize, iconSize, "retouch");
        } else if (model instanceof ToolsFunctionModel) {
            ImageManager.getInstance().loadResource(context, iconView, ((ToolsFunctionModel) model).getImageRes(), iconSize, iconSize, "retouch");
        }
    }

    private void loadFilterImage(ImageView iconView, FilterFunctionModel model) {
        // With no image string nothing is loaded, so the image view keeps whatever it showed
        // before.
        if (model.image == null || model.image.length() == 0) {
            return;
        }

        // Bundled asset paths are parsed into a Uri for loadSized; any other string is passed as
        // is to loadOverride.
        if (model.image.startsWith("file:///android_asset/")) {
            Uri uri = Uri.parse(model.image);
            ImageManager.getInstance().loadSized(context, iconView, uri, thumbSize, thumbSize, "filter");
        } else {
            ImageManager.getInstance().loadOverride(context, iconView, model.image, thumbSize, thumbSize, "filter");
        }
    }

    private void loadMakeupImage(ImageView iconView, MakeupFunctionModel model) {
        // The entry whose id is -100 shows its look image resource instead of the image field.
        if (model.id.equals(String.valueOf(-100))) {
            ImageManager.getInstance().loadOverride(context, iconView, model.getMyLookImageRes(), thumbSize, thumbSize, "makeup");
            return;
        }
        if (model.image == null || model.image.length() == 0) {
            return;
        }
        // Remote images go through Glide with full disk caching and a centre crop at thumbSize,
        // and the placeholder drawable is shown while loading and on error. Other strings are
        // treated as local Uris.
        if (URLUtil.isHttpUrl(model.image) || URLUtil.isHttpsUrl(model.image)) {
            RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).override(thumbSize, thumbSize).centerCrop();
            RequestBuilder<Drawable> thumbRequest = Glide.with(context).load(DrawableRes.my_kit_makeup_placeholder).apply(options);
            Glide.with(context).load(model.image).apply(options).thumbnail(thumbRequest).error(thumbRequest).into(iconView);
        } else {
            ImageManager.getInstance().loadOverride(context, iconView, Uri.parse(model.image), thumbSize, thumbSize, "makeup");
        }
    }

    private void bindItem(ItemViewHolder holder, final int position) {
        final BaseFunctionModel model = items.get(position);
        holder.nameText.setText(model.getFunctionName(context));
        // The click handler captures this bind's model and position. If a makeup id fails to
        // parse, the exception comes before the listener call, so the click only prints a stack
        // trace.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                try {
                    if (model instanceof MakeupFunctionModel) {
                        selectedMakeupId = Integer.parseInt(((MakeupFunctionModel) model).id);
                    } else if (model instanceof FilterFunctionModel) {
                        selectedFilterId = ((FilterFunctionModel) model).id;
                    }
                    listener.onMyKitItemClick(position, model);
                    // Rebinding every row moves the highlight: the old item loses it and the
                    // tapped one gains it, because bindItem compares against the updated
                    // selection.
                    if (displayType == MyKitMenuFragment.DisplayTypeEnum.FILTER || displayType == MyKitMenuFragment.DisplayTypeEnum.MAKEUP) {
                        notifyDataSetChanged();
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        });
        holder.setContentAlpha(1f);
        // Dims the cell to 0.7 on press and restores it on release or cancel; returning false lets
        // the click listener still receive the gesture.
        holder.itemView.setOnTouchListener((view, motionEvent) -> {
            float alpha = 1f;
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                alpha = 0.7f;
            } else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                alpha = 1f;
            } else {
                return false;
            }
            holder.setContentAlpha(alpha);
            return false;
        });
        holder.rootView.setTag(model);

        if (model instanceof FilterFunctionModel) {
            FilterFunctionModel fModel = (FilterFunctionModel) model;
            loadFilterImage(holder.thumbImage, fModel);
            // Download state is shown only in FILTER mode: a downloaded filter hides both
            // overlays, one that is downloading shows the dark mask, and otherwise the download
            // icon appears.
            if (displayType == MyKitMenuFragment.DisplayTypeEnum.FILTER) {
                if (fModel.isDownloaded) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else if (fModel.isDownloading){
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.downloadMask.setBackgroundColor(Color.parseColor("#97000000"));
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.GONE);
                }
            }
            // An empty selected filter id never matches, so no filter is highlighted until one is
            // set.
            boolean isSelected = displayType == MyKitMenuFragment.DisplayTypeEnum.FILTER && (!TextUtils.isEmpty(selectedFilterId) && StringUtils.isEqual(fModel.id, selectedFilterId));
            holder.setSelectedState(context, isSelected);
        } else if (model instanceof MakeupFunctionModel) {
            MakeupFunctionModel mModel = (MakeupFunctionModel) model;
            loadMakeupImage(holder.thumbImage, mModel);
            // Makeup ids are parsed and compared as integers with selectedMakeupId, and a cell is
            // highlighted only in MAKEUP mode.
            int id = Integer.parseInt(mModel.id);
            holder.setSelectedState(context, displayType == MyKitMenuFragment.DisplayTypeEnum.MAKEUP && id == selectedMakeupId);
        } else {
            loadIcon(holder.thumbImage, model);
            holder.setSelectedState(context, false);
        }

        // Only magic, background and sculpt models pass their free count to the purchase badge;
        // all others pass 0.
        int freeUse = 0;
        if (model instanceof MagicFunctionModel
                || model instanceof BackgroundFunctionModel
                || model instanceof SculptFunctionModel) {
            freeUse = model.getFreeCount();
        }

        holder.purchaseIcon.updateIcon(model, freeUse);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onMyKitItemClick(int position, BaseFunctionModel model);
    }

    /**
     * Linear search for a makeup item's position. It runs only in MAKEUP mode, where every item is
     * cast to MakeupFunctionModel. Ids that fail to parse are logged and skipped, and -1 means no
     * match, an empty list or another mode.
     */
    public int findMakeupPosition(int makeupId) {
        if (displayType == MyKitMenuFragment.DisplayTypeEnum.MAKEUP   && items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); ++i) {
                try {
                    int id = Integer.parseInt(((MakeupFunctionModel) items.get(i)).id);
                    if (id == makeupId) {
                        return i;
                    }
                } catch (NumberFormatException e) {
                    Logger.logException("MyKitMenuAdapter", e);
                }
            }
        }
        return -1;
    }

    /**
     * These setters only store the selection; the adapter must be notified before the highlights
     * change.
     */
    public void setSelectedFilterId(String selectedFilterId) {
        this.selectedFilterId = selectedFilterId;
    }

    public void setSelectedMakeupId(int selectedMakeupId) {
        this.selectedMakeupId = selectedMakeupId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The content width is written into the existing layout params on every bind, so every
        // cell uses itemWidth whatever width the layout itself declares.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemHolder.contentLayout.getLayoutParams();
        lp.width = itemWidth;
        itemHolder.position = holder.getAdapterPosition();
        bindItem(itemHolder, holder.getAdapterPosition());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without a parent, so the layout's root params are not taken from
        // the RecyclerView; only the content width is set afterward, in onBindViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_my_kit_menu, null);
        return new ItemViewHolder(itemView);
    }

}
