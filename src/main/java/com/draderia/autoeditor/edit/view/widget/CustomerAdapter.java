/*
 * Backs a RecyclerView of user-picked function models (filter, makeup, retouch and tools) shown as
 * cards with a thumbnail, a label, a purchase icon and a delete button. The list passed in is held
 * by reference, and every add or remove is mirrored into MyKitManager's editing models; a removal
 * also posts a FunctionEvent on the default EventBus. An optional listener fires whenever the list
 * ends up empty. Elevation sizes are converted from dp to pixels once in the constructor and read
 * by the inner view holder through static accessors.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.mykit.MyKitManager;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.event.FunctionEvent;
import com.draderia.autoeditor.edit.mykit.model.retouch.RetouchFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.ToolsFunctionModel;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.Unit;

import java.util.ArrayList;

import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

public final class CustomerAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Stored as given, not copied, so the caller and this adapter see the same list and the same
     * changes.
     */
    private final ArrayList<BaseFunctionModel> items;
    /**
     * Optional; null means the empty-list case does nothing extra.
     */
    private Function0<Unit> emptyListener;

    /**
     * Pixel sizes converted once from 3, 4, 10 and 30 dp; the largest is also used as the
     * thumbnail load size.
     */
    private final int delBtnElevation;
    private final int elevationSmall;
    private final int elevationLarge;
    private final int elevationMax;

    public CustomerAdapter(Context context,
                           ArrayList<BaseFunctionModel> dataList) {
        this.context = context;
        this.items = dataList;

        this.elevationLarge = DensityUtils.dpToPx(context, 10F);
        this.elevationSmall = DensityUtils.dpToPx(context, 3F);
        this.delBtnElevation = DensityUtils.dpToPx(context, 4F);
        this.elevationMax = DensityUtils.dpToPx(context, 30F);
    }

    /**
     * Reads the model at the holder's current adapter position, sets the label, loads the
     * thumbnail according to the model's concrete type, then sets the purchase icon and a fresh
     * delete action; a model of any other type gets no thumbnail load.
     */
    public void bindItem(ItemViewHolder holder,
                         final int pos) {
        BaseFunctionModel item = this.items.get(holder.getAdapterPosition());
        String name = item.getFunctionName(this.context);
        holder.setLabelText(name);
        if (item instanceof FilterFunctionModel) {
            this.bindFilterModel(holder, (FilterFunctionModel)item);
        } else if (item instanceof MakeupFunctionModel) {
            this.bindMakeupModel(holder, (MakeupFunctionModel)item);
        } else if (item instanceof RetouchFunctionModel) {
            this.bindRetouchModel(holder, (RetouchFunctionModel)item);
        } else if (item instanceof ToolsFunctionModel) {
            this.bindToolsModel(holder, (ToolsFunctionModel)item);
        }

        holder.bindModel(item);
        // The action reads the holder's position at click time, so a row moved after binding still
        // deletes the item it now shows.
        holder.setClickListener(new RemoveItemAction(holder));
    }

    public final void setOnEmptyListener(Function0<Unit> emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Clears and refills the shared list; the empty listener runs even when the list was already
     * empty, and the full refresh comes after it.
     */
    public final void replaceItems(ArrayList<BaseFunctionModel> newList) {
        this.items.clear();
        this.items.addAll(newList);
        if (this.items.isEmpty()) {
            Function0<Unit> listener = this.emptyListener;
            if (listener != null) {
                listener.invoke();
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Membership uses equals through contains and indexOf. Example: with [A, B], toggling B
     * removes index 1 through removeItem and returns false; toggling C registers it with
     * MyKitManager, appends it as [A, B, C], signals an insert at 2 and returns true.
     */
    public final boolean toggleItem(BaseFunctionModel data) {
        boolean added;
        if (this.items.contains(data)) {
            this.removeItem(this.items.indexOf(data));
            added = false;
        } else {
            MyKitManager.getInstance().addEditingModel(data);
            this.items.add(data);
            this.notifyItemInserted(this.items.size() - 1);
            added = true;
        }

        return added;
    }

    public final ArrayList<BaseFunctionModel> getItems() {
        return this.items;
    }

    /**
     * Positions outside the list, including RecyclerView's NO_POSITION of -1, are ignored. The
     * model is read for the manager and the event before it is removed from the list, and the
     * empty listener runs after the removal is signalled.
     */
    public final void removeItem(int position) {
        if (position >= 0 && position < this.items.size()) {
            MyKitManager.getInstance().removeEditingModel(this.items.get(position));
            EventBus.getDefault().post(new FunctionEvent(this.items.get(position), 1));
            this.items.remove(position);
            this.notifyItemRemoved(position);
            if (this.items.isEmpty()) {
                Function0<Unit> listener = this.emptyListener;
                if (listener != null) {
                    listener.invoke();
                }
            }
        }

    }

    /**
     * Remove then insert. Example: [A, B, C] moving 0 to 2 gives [B, C] and then [B, C, A]. There
     * is no bounds check and MyKitManager is not told about the new order.
     */
    public final void moveItem(int fromPosition, int toPosition) {
        BaseFunctionModel item = this.items.get(fromPosition);
        this.items.remove(fromPosition);
        this.items.add(toPosition, item);
        this.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        this.bindItem((ItemViewHolder)holder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.itemCustomer, parent, false);
        return new ItemViewHolder(root);
    }

    /**
     * These accessors take the adapter explicitly, and the holder passes its enclosing adapter to
     * read the elevation values.
     */
    public static final int getElevationSmall(CustomerAdapter adapter) {
        return adapter.elevationSmall;
    }

    public static final int getDelBtnElevation(CustomerAdapter adapter) {
        return adapter.delBtnElevation;
    }

    public static final int getElevationMax(CustomerAdapter adapter) {
        return adapter.elevationMax;
    }

    public static final int getElevationLarge(CustomerAdapter adapter) {
        return adapter.elevationLarge;
    }


    /**
     * A null or empty image path loads nothing. Paths under the asset prefix, matched
     * case-sensitively, are parsed into a Uri; any other path goes through loadImage, which tells
     * web addresses from local ones.
     */
    private void bindFilterModel(ItemViewHolder holder, FilterFunctionModel item) {
        CharSequence image = (CharSequence)item.image;
        boolean isEmpty = image == null || image.length() == 0;
        if (!isEmpty) {
            String imagePath = item.image;
            if (StringsKt.startsWith(imagePath, "file:///android_asset/", false)) {
                Uri imageUri = Uri.parse(item.image);
                holder.loadUriImage(this.context, imageUri);
            } else {
                holder.loadImage(this.context, item.image);
            }
        }

    }

    private void bindMakeupModel(ItemViewHolder holder, MakeupFunctionModel item) {
        // areEqual is null-safe, so a null id falls to the image-path branch; only an id equal to
        // the string "-100" uses the look's drawable resource.
        if (Intrinsics.areEqual((Object) item.id, (Object) String.valueOf(-100))) {
            holder.loadResourceImage(this.context, item.getMyLookImageRes());
        } else {
            CharSequence image = (CharSequence)item.image;
            boolean isEmpty = image == null || image.length() == 0;
            if (!isEmpty) {
                holder.loadImageWithPlaceholder(this.context, item.image);
            }
        }

    }

    private void bindRetouchModel(ItemViewHolder holder, RetouchFunctionModel item) {
        holder.loadResourceImage(this.context, item.getImageRes());
    }

    private void bindToolsModel(ItemViewHolder holder, ToolsFunctionModel item) {
        holder.loadResourceImage(this.context, item.getImageRes());
    }

    /**
     * Inner rather than static so it can reach the enclosing adapter's elevation values.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView labelView;
        private final ImageView thumbnailView;
        private final FrameLayout deleteContainer;
        private final CardView cardView;
        private final PurchaseIcon purchaseIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(IdRes.itemLabel);
            this.deleteContainer = itemView.findViewById(IdRes.delBtn);
            this.thumbnailView = itemView.findViewById(IdRes.itemImage);
            this.purchaseIcon = itemView.findViewById(IdRes.purchaseIcon);
            this.cardView = itemView.findViewById(IdRes.cardView);
        }

        /**
         * Lowers the card to the small elevation and raises the delete button to its own value;
         * View.setElevation exists only from API 21, so older devices change only the card.
         */
        public final void applySelectedElevation() {
            CardView card = this.cardView;
            card.setCardElevation((float) CustomerAdapter.getElevationSmall(CustomerAdapter.this));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout delBtn = this.deleteContainer;
                delBtn.setElevation((float) CustomerAdapter.getDelBtnElevation(CustomerAdapter.this));
            }

        }

        /**
         * Puts both the card and the delete button at the large elevation, with the same API 21
         * guard for the button.
         */
        public final void applyNormalElevation() {
            CardView card = this.cardView;
            card.setCardElevation((float) CustomerAdapter.getElevationLarge(CustomerAdapter.this));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                FrameLayout delBtn = this.deleteContainer;
                delBtn.setElevation((float) CustomerAdapter.getElevationLarge(CustomerAdapter.this));
            }

        }

        public final void setLabelText(String text) {
            TextView label = this.labelView;
            label.setText((CharSequence)text);
        }

        /**
         * The 30 dp value in pixels is passed as both width and height, together with the fixed
         * "retouch" string.
         */
        public final void loadResourceImage(Context context, int resId) {
            ImageManager.getInstance().loadResource(context, this.thumbnailView, resId, CustomerAdapter.getElevationMax(CustomerAdapter.this), CustomerAdapter.getElevationMax(CustomerAdapter.this), "retouch");
        }

        public final void loadUriImage(Context context, Uri imageUri) {
            ImageManager.getInstance().load(context, this.thumbnailView, imageUri);
        }

        /**
         * Strings that are not http or https are parsed into a Uri (for example a local or content
         * path); web addresses are passed to the loader unchanged.
         */
        public final void loadImage(Context context, String imagePath) {
            if (!URLUtil.isHttpUrl(imagePath) && !URLUtil.isHttpsUrl(imagePath)) {
                ImageManager.getInstance().load(context, this.thumbnailView, (Object) Uri.parse(imagePath));
            } else {
                ImageManager.getInstance().load(context, this.thumbnailView, (Object) imagePath);
            }

        }

        /**
         * Same split as loadImage, and the default thumbnail drawable is passed in both
         * placeholder slots.
         */
        public final void loadImageWithPlaceholder(Context context, String imagePath) {
            Integer placeholder = DrawableRes.defaultThumbnail;
            if (!URLUtil.isHttpUrl(imagePath) && !URLUtil.isHttpsUrl(imagePath)) {
                ImageManager.getInstance().loadWithSize(context, this.thumbnailView, (Object) Uri.parse(imagePath), placeholder, placeholder);
            } else {
                ImageManager.getInstance().loadWithSize(context, this.thumbnailView, (Object) imagePath, placeholder, placeholder);
            }

        }

        public final void bindModel(BaseFunctionModel model) {
            this.purchaseIcon.setNormalIcon(model);
        }

        /**
         * Only the delete container is given a click handler here; each bind replaces the previous
         * one.
         */
        public final void setClickListener(Function0<Unit> callback) {
            this.deleteContainer.setOnClickListener(new ItemClickListener(callback));
        }
    }

    /**
     * Delete-button action for one holder; invoke removes that holder's current position and
     * returns Unit.INSTANCE.
     */
    final class RemoveItemAction extends Lambda implements Function0 {
        /**
         * Kept so the row position can be read at click time rather than at bind time.
         */
        final ItemViewHolder itemHolder;

        RemoveItemAction(ItemViewHolder holder) {
            super(0);
            this.itemHolder = holder;
        }

        @Override
        public Object invoke() {
            this.removeSelf();
            return Unit.INSTANCE;
        }

        /**
         * getAdapterPosition returns -1 once the holder is detached, which removeItem's range
         * check ignores.
         */
        public final void removeSelf() {
            CustomerAdapter.this.removeItem(this.itemHolder.getAdapterPosition());
        }
    }
}
