/*
 * Lists filter packs in a RecyclerView, one card per FilterStoreBean, with a preview image, name,
 * premium badge and a download or action button. Tapping the action button of a pack still pending
 * download checks the network, marks the bean as loading and asks FilterManager to download it.
 * Otherwise that tap, like a tap on the preview, goes to the registered OnFilterActionListener.
 * Loading state is kept on the beans themselves, so updateGroup can copy progress reported for a
 * group onto its bean and refresh that row.
 */
package com.draderia.autoeditor.filter.store;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.FilterLoadingCardBinding;
import com.draderia.autoeditor.AIApplication;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.draderia.autoeditor.filter.model.entity.FilterStoreBean;
import com.draderia.autoeditor.callback.FilterGroupCallback;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.network.NetworkUtils;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.ColorUtils;
import com.draderia.library.common.util.ToastUtils;
import com.draderia.library.image.ImageLoadCallback;
import com.draderia.library.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

import com.draderia.library.common.util.StringUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FilterStoreAdapter extends RecyclerView.Adapter {

    private final boolean showToastOnce;
    /**
     * Static, so it is shared by every adapter instance: once any instance created with
     * showToastOnce clears pending toasts, no instance does it again while the class stays loaded.
     */
    private static boolean canNotifyOnce;
    private final List<FilterStoreBean> items = new ArrayList<>();
    private final int itemLayout;

    public FilterStoreAdapter(int list, boolean showToastOnce) {
        this.itemLayout = list;
        this.showToastOnce = showToastOnce;
    }

    private OnFilterActionListener adapterListener;

    public void setListener(OnFilterActionListener rateListAdapterListener) {
        this.adapterListener = rateListAdapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemHolder((FilterViewHolder) viewHolder, position);
    }

    public FilterViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        return new FilterViewHolder(FilterLoadingCardBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    public void bindItemHolder(FilterViewHolder viewHolder, int position) {
        viewHolder.bind(items.get(position), position);
    }

    /**
     * A null list leaves the current items unchanged. The list is copied in and nothing is
     * notified here, so the caller must refresh the adapter afterwards.
     */
    public void setItems(List<FilterStoreBean> filterStoreBeanList) {
        if (filterStoreBeanList != null) {
            items.clear();
            items.addAll(filterStoreBeanList);
        }
    }

    /**
     * Compares the group id against each bean in order and updates only the first match, copying
     * its loading flag and progress before redrawing that one row; a null group, an empty list or
     * an unknown id changes nothing.
     */
    public void updateGroup(FilterGroup2 filterGroup) {
        if (filterGroup != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                FilterStoreBean filterStoreBean = items.get(i);
                if (StringUtils.isEqual(filterGroup.getM_id(), filterStoreBean.groupId)) {
                    filterStoreBean.isShowLoading = filterGroup.isShowLoading();
                    filterStoreBean.loadingProgress = filterGroup.getLoadingProgress();
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the hash of the pack id as the item id; rows out of range, null beans and empty ids
     * fall back to the base adapter's value, RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        boolean useDefaultId;
        if (position >= 0 && position < items.size()) {
            FilterStoreBean filterStoreBean = items.get(position);
            useDefaultId = filterStoreBean == null || TextUtils.isEmpty(filterStoreBean.groupId);
        } else {
            useDefaultId = true;
        }
        if (useDefaultId) {
            return super.getItemId(position);
        }
        return items.get(position).groupId.hashCode();
    }

    /**
     * 检查联网前提条件
     */
    private void downloadFilterPackage(FilterStoreBean filterStoreBean, int position) {
        // Without a network, the bean's loading flag is reset and the row redrawn before the
        // toast, so the card goes back to showing its action icon.
        boolean canNetworking = NetworkUtils.isNetworkAvailable(AppContextHolder.getAppContext());

        if (!canNetworking) {
            Logger.logInfo("downloadFilterPackage fail, canNetworking is false");
            filterStoreBean.isShowLoading = false;
            notifyItemChanged(position);
            ToastUtils.showToastRes(AppContextHolder.getAppContext(), R.string.a63);
            return;
        }
        // Runs at most once across all instances, and only for adapters created with
        // showToastOnce.
        if (!canNotifyOnce && this.showToastOnce) {
            ToastUtils.clearToast();
            canNotifyOnce = true;
        }
        filterStoreBean.isShowLoading = true;
        notifyItemChanged(position);
        // Both callbacks clear the flag and redraw the row at the position captured when the card
        // was bound.
        FilterManager.instance.downloadLocalPack(filterStoreBean.groupId, new FilterGroupCallback() {
            @Override
            public void onGroupChanged(FilterGroup2 filterGroup) {
                Logger.logInfo("downloadFilterPackage onCompleted...");
                filterStoreBean.isShowLoading = false;
                notifyItemChanged(position);
            }

            @Override
            public void onGroupSelected(FilterGroup2 filterGroup) {
                filterStoreBean.isShowLoading = false;
                notifyItemChanged(position);
            }
        });
        // Sends a download event for the pack id whose name depends on the pack: non-premium gives
        // filterlist_download_free, premium and purchased gives filterlist_download_unlock,
        // premium and not purchased gives filterlist_download_lock. It runs right after the
        // download is requested, whatever its outcome.
        StringValidator.validateParams(filterStoreBean.productStatus != 1 ? "filterlist_download_free" : ProxyManager.getGate().isPurchased(filterStoreBean.productID) ? "filterlist_download_unlock" : "filterlist_download_lock", "filter_pack_id", "" + filterStoreBean.groupId);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        private final FilterLoadingCardBinding binding;

        public FilterViewHolder(FilterLoadingCardBinding filterLoadingCardBinding) {
            super(filterLoadingCardBinding.getRootView());
            this.binding = filterLoadingCardBinding;
        }

        public void bind(FilterStoreBean filterStoreBean, int position) {
            // The tag records which preview this view was bound for; the image callbacks compare
            // against it so that a recycled view doesn't get the background of a pack it no longer
            // shows.
            this.binding.badgeIcon.setTag(filterStoreBean.previewRes);
            ImageManager instance = ImageManager.getInstance();
            Application application = AIApplication.getInstance();
            AppCompatImageView appCompatImageView = this.binding.badgeIcon;
            String previewUrl = filterStoreBean.previewRes;
            Integer num = R.drawable.ak8;
            // While loading or cleared, the image fills the view with no background; on success or
            // failure it is centred over the pack's line colour at 70% alpha.
            instance.loadWithCallback(application, appCompatImageView, previewUrl, num, num, new ImageLoadCallback() {
                @Override
                public void onCleared(Drawable drawable, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (imageView.getTag() != null && imageView.getTag().equals(filterStoreBean.previewRes)) {
                        imageView.setBackground(null);
                    }
                }

                @Override
                public void onStarted(Drawable drawable, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (imageView.getTag() != null && imageView.getTag().equals(filterStoreBean.previewRes)) {
                        imageView.setBackground(null);
                    }
                }

                @Override
                public void onSuccess(Drawable drawable, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    if (imageView.getTag() != null && imageView.getTag().equals(filterStoreBean.previewRes)) {
                        imageView.setBackgroundColor(ColorUtils.withAlpha(filterStoreBean.mLineColor, 0.7f));
                    }
                }

                @Override
                public void onFailure(Drawable drawable, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    if (imageView.getTag() != null && imageView.getTag().equals(filterStoreBean.previewRes)) {
                        imageView.setBackgroundColor(ColorUtils.withAlpha(filterStoreBean.mLineColor, 0.7f));
                    }

                }
            });
            this.binding.subtitleText.setText(filterStoreBean.name);
            this.binding.badgeIcon.setOnClickListener(view -> onFrameClicked(filterStoreBean, view));
            // Read once per bind and captured by the click lambda, so a tap acts on the state from
            // the last bind until the row is bound again.
            boolean pendingDownload = FilterManager.instance.isPackPendingDownload(filterStoreBean.groupId);
            this.binding.iconImage.setOnClickListener(view -> onActionClicked(pendingDownload, filterStoreBean, position, view));
            // Three states follow: pending and loading shows the progress view; pending and idle
            // shows the action icon with one drawable; already downloaded shows the icon with the
            // other drawable, plus titleText.
            if (pendingDownload && filterStoreBean.isShowLoading) {
                this.binding.loadingView.setProgress(filterStoreBean.loadingProgress);
            }
            this.binding.iconImage.setVisibility((!pendingDownload || !filterStoreBean.isShowLoading) ? View.VISIBLE : View.GONE);
            this.binding.loadingView.setVisibility(pendingDownload && filterStoreBean.isShowLoading ? View.VISIBLE : View.GONE);
            this.binding.iconImage.setImageResource(pendingDownload && !filterStoreBean.isShowLoading ? R.drawable.afs : R.drawable.alk);
            this.binding.titleText.setVisibility(pendingDownload ? View.GONE : View.VISIBLE);
            // The premium label appears only for productStatus 1; labelOne stays hidden on every
            // card.
            this.binding.labelTwo.setVisibility(filterStoreBean.productStatus == 1 ? View.VISIBLE : View.GONE);
            this.binding.labelOne.setVisibility(View.GONE);
        }

        private void onFrameClicked(FilterStoreBean filterStoreBean, View view) {
            if (adapterListener != null) {
                adapterListener.onFilterClick(filterStoreBean);
            }
        }

        /**
         * Downloads when the pack was pending at bind time; otherwise passes the action icon view
         * to the listener, and does nothing when no listener is set.
         */
        private void onActionClicked(boolean pendingDownload, FilterStoreBean filterStoreBean, int position, View view) {
            if (pendingDownload) {
                downloadFilterPackage(filterStoreBean, position);
            } else if (adapterListener != null) {
                adapterListener.onFilterActionClick(filterStoreBean, binding.iconImage);
            }
        }
    }

    /**
     * onFilterClick fires on a preview tap; onFilterActionClick fires on an action tap for a pack
     * that isn't pending download, with the icon view passed as view.
     */
    public interface OnFilterActionListener {
        void onFilterClick(FilterStoreBean holder);

        void onFilterActionClick(FilterStoreBean holder, View view);
    }

}
