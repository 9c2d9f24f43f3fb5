/*
 * Feeds a RecyclerView strip of makeup presets from a list of MakeupBean. Each row is bound as a
 * "none" cell, an "add custom" cell or a downloadable preset with preview, download progress,
 * badges and a lock or free-count icon. Selection is held as an index and drawn on every bind. A
 * click resolves the bean at the clicked position, clears its red dots if it is new, and hands it
 * to OnMakeupListener. VIP mode hides red dots and hot badges, shows the listener's icon on the
 * selected cell, and drops the entry at position 1 that non-VIP mode inserts.
 */
package com.draderia.autoeditor.edit.makeup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.common.config.MakeupConfig;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.facedata.MakeUpManager;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.R;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.application.BaseApplication;
import org.dallator.library.locale.DensityUtils;

public class MakeUpAdapter extends RecyclerView.Adapter {

    private static final String TAG = "MakeUpEffectAdapter";
    /**
     * Backing list. clearMakeups sets it to null, after which every accessor treats it as empty.
     */
    private List<MakeupBean> makeups = new ArrayList<>();
    private OnMakeupListener listener;
    private Context context;
    /**
     * Position drawn as selected. It starts at 0, so the first entry is highlighted until
     * setSelectedIndex moves it.
     */
    private int selectedIndex = 0;
    private boolean isVip;

    public MakeUpAdapter(Context context) {
        this.context = context;
    }

    /**
     * Toggles VIP and adjusts position 1 to match. Becoming VIP removes that entry; leaving VIP
     * inserts the manager's my-look makeup there. Lists of zero or one entry are left unchanged.
     * It does not notify the RecyclerView, so a later refresh such as setSelectedIndex is needed
     * to redraw.
     */
    public void setVip(boolean vip) {
        this.isVip = vip;
        if (makeups.size() > 1) {
            if (isVip) {
                makeups.remove(1);
            } else {
                makeups.add(1, MakeUpManager.getInstance().getMyLookMakeup());
            }
        }
    }

    /**
     * The none cell is narrower (48dp versus 81dp elsewhere). Width is set on every bind because
     * all rows share one view type and holders move between cell kinds.
     */
    private void bindNoneItem(MakeupViewHolder holder) {
        holder.previewImage.setVisibility(View.GONE);
        holder.addIcon.setVisibility(View.GONE);
        holder.placeholderIcon.setVisibility(View.VISIBLE);
        holder.placeholderIcon.setImageResource(R.drawable.makeup_none);
        holder.nameText.setText(context.getResources().getString(R.string.makeup_none));
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressLabel.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.newBadge.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(48f);
        holder.container.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return makeups == null || makeups.isEmpty() ? 0 : makeups.size();
    }

    public MakeupBean getFirstMakeup() {
        return makeups != null && makeups.size() > 0 ? makeups.get(0) : null;
    }

    /**
     * Linear scan that returns the first bean with the given id, or null.
     */
    public MakeupBean findMakeupById(int makeupId) {
        if (makeups == null || makeups.isEmpty()) {
            return null;
        }

        for (MakeupBean makeup : makeups) {
            if (makeup.getMakeupId() == makeupId) {
                return makeup;
            }
        }

        return null;
    }

    /**
     * After this, nothing in the adapter assigns makeups again: getItemCount stays 0 and
     * setMakeups has no list to fill.
     */
    public void clearMakeups() {
        if (makeups != null) {
            makeups.clear();
        }

        makeups = null;
    }

    private void bindStatus(@NonNull MakeupViewHolder holder, @NonNull MakeupBean makeup) {
        //vip专用，不需要红点
        if (!isVip && makeup.isNew() && RedDotManager.instance.hasDot(makeup.getMakeupName())) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // Lock and free-use icons apply only to beans flagged with a sub status; for other beans
        // the status icon is hidden.
        if (makeup.isSubStatus()) {
            setStatusIcon(makeup.getMakeupName(), holder);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one icon. VIP material takes precedence. Otherwise a free count of 1 through 7 picks
     * the matching onceN_ad drawable, so a count of 3 gives once3_ad. A count of 0, a negative
     * count or one above 7 falls through to the lock icon.
     */
    private void setStatusIcon(String name, @NonNull MakeupViewHolder holder) {
        ImageView imageView;
        int res;
        if (ProxyManager.getGate().isVipMaterial(name)) {
            imageView = holder.statusIcon;
            res = R.drawable.vip;
        } else if (PurchaseUtils.getFreeCount(name) == 7) {
            imageView = holder.statusIcon;
            res = R.drawable.once7_ad;
        } else if (PurchaseUtils.getFreeCount(name) == 6) {
            imageView = holder.statusIcon;
            res = R.drawable.once6_ad;
        } else if (PurchaseUtils.getFreeCount(name) == 5) {
            imageView = holder.statusIcon;
            res = R.drawable.once5_ad;
        } else if (PurchaseUtils.getFreeCount(name) == 4) {
            imageView = holder.statusIcon;
            res = R.drawable.once4_ad;
        } else if (PurchaseUtils.getFreeCount(name) == 3) {
            imageView = holder.statusIcon;
            res = R.drawable.once3_ad;
        } else if (PurchaseUtils.getFreeCount(name) == 2) {
            imageView = holder.statusIcon;
            res = R.drawable.once2_ad;
        } else if (PurchaseUtils.getFreeCount(name) == 1) {
            imageView = holder.statusIcon;
            res = R.drawable.once1_ad;
        } else {
            imageView = holder.statusIcon;
            res = R.drawable.lock;
        }

        imageView.setImageResource(res);
        holder.statusIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the bean's red dot under both keys: its name in RedDotManager and its id in
     * MakeupRedotUtils. It also turns off the app-wide new-makeup flag.
     */
    private void onItemClicked(MakeupBean makeup) {
        RedDotManager.instance.removeDot(makeup.getMakeupName());
        MakeupRedotUtils.removeRedot(makeup.getMakeupId());

        MakeupConfig.setNeedShowNewMakeup(BaseApplication.getApplication(), false);
    }

    private void bindAddItem(@NonNull MakeupViewHolder holder, @NonNull MakeupBean makeup) {
        ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(81f);
        holder.container.setLayoutParams(layoutParams);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressLabel.setVisibility(View.GONE);
        holder.nameText.setText(context.getResources().getString(R.string.makeup_add));
        holder.addIcon.setVisibility(View.VISIBLE);
        // Tapping the add icon hides the badge for a new bean and forwards to onAddClicked.
        // Tapping elsewhere on the container still goes through the holder's onClick and
        // onMakeupSelected.
        holder.addIcon.setOnClickListener(view -> {
            if (makeup != null && makeup.isNew()) {
                holder.newBadge.setVisibility(View.GONE);
            }

            if (listener != null) {
                listener.onAddClicked();
            }
        });
        holder.previewImage.setVisibility(View.GONE);
        holder.placeholderIcon.setVisibility(View.VISIBLE);
        holder.placeholderIcon.setImageResource(R.drawable.makeup_add);
    }

    private void bindMakeupItem(@NonNull MakeupViewHolder holder, @NonNull MakeupBean makeup) {
        ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
        layoutParams.width = DensityUtils.dip2px(81f);
        holder.container.setLayoutParams(layoutParams);
        holder.previewImage.setVisibility(View.VISIBLE);
        holder.placeholderIcon.setVisibility(View.GONE);
        holder.addIcon.setVisibility(View.GONE);
        holder.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Image source rules: an empty preview path loads "", an http or https URL is passed as a
        // string, and anything else is parsed into a Uri. The border drawable serves as both
        // placeholder and error image.
        ImageManager.getInstance().loadWithSize(
                holder.previewImage.getContext(),
                holder.previewImage,
                TextUtils.isEmpty(makeup.getPreviewPhoto()) ? "" : (URLUtil.isHttpUrl(makeup.getPreviewPhoto()) || URLUtil.isHttpsUrl(makeup.getPreviewPhoto())
                        ? makeup.getPreviewPhoto() : Uri.parse(makeup.getPreviewPhoto())),
                R.drawable.bg_filter_border,
                R.drawable.bg_filter_border);
        holder.nameText.setText(makeup.getMakeupName());

        if (makeup.isDownloaded()) {
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }

        // A progress of 100 counts as finished even while the downloading flag is still set.
        // Otherwise the bar shows the value, for example 42, and the download icon shown above is
        // hidden again.
        if (makeup.isDownloading() && makeup.getDownloadProgress() != 100) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(makeup.getDownloadProgress());
            holder.progressLabel.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressLabel.setVisibility(View.GONE);
        }

        // onBindViewHolder resets hotBadge to GONE, so it appears only here, for non-VIP holiday
        // or hot beans that have an icon URL.
        if (!isVip) {
            if ((makeup.isHoliday() || makeup.isHot())
                    && !TextUtils.isEmpty(makeup.getIconUrl())) {
                holder.hotBadge.setVisibility(View.VISIBLE);
                ImageManager.getInstance().load(context, holder.hotBadge, makeup.getIconUrl());
            }
        }

        bindStatus(holder, makeup);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder captures the listener current at its creation, so holders created before
        // setListener keep the earlier value.
        return new MakeupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_makeup, parent, false), listener);
    }

    private MakeupBean getItem(int position) {
        return makeups == null || makeups.isEmpty() ? null : makeups.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MakeupViewHolder) {
            MakeupViewHolder makeupViewHolder = (MakeupViewHolder) holder;
            MakeupBean makeup = makeups.get(position);
            // Both views are reset on every bind because recycled holders may carry them over from
            // another row.
            makeupViewHolder.iconView.setVisibility(View.GONE);
            makeupViewHolder.hotBadge.setVisibility(View.GONE);
            if (selectedIndex == position) {
                // In VIP mode the selected cell also shows the icon resource supplied by the
                // listener.
                if (this.isVip && listener != null) {
                    makeupViewHolder.iconView.setVisibility(View.VISIBLE);
                    makeupViewHolder.iconView.setImageResource(listener.getIconResId());
                }
                makeupViewHolder.selectedMark.setVisibility(View.VISIBLE);
                makeupViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_main_theme));
            } else {
                makeupViewHolder.selectedMark.setVisibility(View.INVISIBLE);
                makeupViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_normal_text));
            }
            // Dispatches by id to one of three binders: the none cell, the custom add cell (which
            // also gets its badge and status icon), or a regular preset.
            if (MakeupBean.NONE_MAKEUP_ID == makeup.getMakeupId()) {
                bindNoneItem(makeupViewHolder);
            } else if (MakeupBean.CUSTOM_MAKEUP_ID == makeup.getMakeupId()) {
                bindAddItem(makeupViewHolder, makeup);
                bindStatus(makeupViewHolder, makeup);
            } else {
                bindMakeupItem(makeupViewHolder, makeup);
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so both the old and the new selected cells redraw.
     */
    public void setSelectedIndex(int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen. It does nothing after clearMakeups and does not notify the view.
     */
    public void setMakeups(List<MakeupBean> makeups) {
        if (this.makeups != null) {
            this.makeups.clear();
            this.makeups.addAll(makeups);
        }
    }

    public void setListener(OnMakeupListener listener) {
        this.listener = listener;
    }

    /**
     * Matches by makeup id rather than object identity. It returns the first matching position, or
     * -1 when there is no match or the list is empty.
     */
    public int indexOfMakeup(MakeupBean makeup) {
        if (makeups != null && !makeups.isEmpty()) {
            for (int i = 0; i < makeups.size(); i++) {
                if (makeups.get(i).getMakeupId() == makeup.getMakeupId()) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Callbacks for list taps; getIconResId is read only for the selected cell in VIP mode.
     */
    public interface OnMakeupListener {

        void onMakeupSelected(@NonNull MakeupBean makeup);

        void onAddClicked();

        int getIconResId();
    }

    /**
     * Holds the row's child views; the whole container is the click target.
     */
    private class MakeupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View container;
        TextView nameText;
        ImageView placeholderIcon;
        ImageView previewImage;
        ImageView selectedMark;
        ProgressBar progressBar;
        ImageView downloadIcon;
        ImageView lockIcon;
        View progressLabel;
        ImageView statusIcon;
        ImageView newBadge;
        ImageView addIcon;
        ImageView iconView;
        ImageView hotBadge;

        OnMakeupListener listener;

        MakeupViewHolder(View view, OnMakeupListener listener) {
            super(view);
            this.listener = listener;
            container = view.findViewById(R.id.container);
            nameText = view.findViewById(R.id.makeup_name);
            placeholderIcon = view.findViewById(R.id.none_icon);
            previewImage = view.findViewById(R.id.makeup_preview);
            selectedMark = view.findViewById(R.id.frame);
            progressBar = view.findViewById(R.id.download_progress);
            downloadIcon = view.findViewById(R.id.download_icon);
            lockIcon = view.findViewById(R.id.lock);
            progressLabel = view.findViewById(R.id.download_mask);
            statusIcon = view.findViewById(R.id.status);
            newBadge = view.findViewById(R.id.red_dot);
            addIcon = view.findViewById(R.id.add);
            iconView = view.findViewById(R.id.icon);
            hotBadge = view.findViewById(R.id.hot);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Does nothing without a listener or without items. Selection is not moved here; the
            // callee must call setSelectedIndex for the highlight to follow.
            if (listener != null && makeups != null && !makeups.isEmpty()) {
                MakeupBean makeup = makeups.get(getPosition());

                // Only new beans get their badge hidden and red dots cleared; the selection
                // callback fires on every tap.
                if (makeup != null && makeup.isNew()) {
                    newBadge.setVisibility(View.GONE);
                    onItemClicked(makeup);
                }

                listener.onMakeupSelected(makeup);
            }
        }
    }
}
