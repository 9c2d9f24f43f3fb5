/*
 * Presents background choices in a RecyclerView and tracks which one is selected. Each bean's id
 * picks how its cell is bound: -1 is the "none" entry, -100 is the custom entry that shows a
 * preview bitmap, and any other id shows an image loaded from a URI built from its name. Clicking
 * a cell asks the listener through onBackgroundSelected, passing the adapter's source bitmap. The
 * selection moves only when the listener returns true, and onIndexChanged is reported afterwards
 * either way. setSourceBitmap and releaseBitmaps manage the two bitmaps the adapter holds, and
 * show and click analytics events are pushed at most once per position.
 */
package com.draderia.autoeditor.edit.tools.background.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.common.ui.widget.CircleImageView;
import com.draderia.autoeditor.edit.tools.background.bean.BackgroundBean;
import com.draderia.autoeditor.edit.tools.background.resource.BackgroundResourceUtils;
import com.draderia.autoeditor.purchase.PurchaseManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.draderia.library.image.ImageManager;
import com.bumptech.glide.Glide;
import com.elrovan.core.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dallator.core.types.NativeBitmap;

public class BackgroundAdapter extends RecyclerView.Adapter {
    private static final String TAG = "BackgroundAdapter";

    private BackgroundSelectListener selectListener;
    private List<BackgroundBean> backgrounds;
    private Context context;
    /**
     * Defaults to 0, so the first item is treated as selected until selectById or a click changes
     * it. It is only ever assigned non-negative values from list indexes.
     */
    private int selectedIndex;
    /**
     * The preview is drawn in the custom cell, and the source copy is handed to the listener on
     * each click. Both are recycled by releaseBitmaps.
     */
    private Bitmap previewBitmap;
    private NativeBitmap sourceBitmap;
    private boolean showProIcon;
    private boolean compactLayout;
    /**
     * Keyed by adapter position, not by id, so each position reports its show event once per
     * adapter instance.
     */
    private Set<Integer> exposedPositions = new HashSet<>();
    private Set<Integer> clickedPositions = new HashSet<>();

    /**
     * Example: id -1 gives "none", id -100 gives "custom", and any other id gives the lowercased
     * name, so those beans need a non-null name.
     */
    private String getTrackingId(int id, String name) {
        if (id == -1) {
            return "none";
        }
        if (id == -100) {
            return "custom";
        }
        return name.toLowerCase();
    }

    public BackgroundAdapter(Context context, List<BackgroundBean> backgrounds, boolean showProIcon, boolean compactLayout) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.showProIcon = showProIcon;
        this.compactLayout = compactLayout;
    }

    private void bindCustomItem(BackgroundViewHolder viewHolder, BackgroundBean backgroundBean) {
        ViewUtils.setVisible(true, viewHolder.title);
        ViewUtils.setVisible(true, viewHolder.lockIcon);
        ViewUtils.setVisible(true, viewHolder.proIcon);
        viewHolder.title.setText(context.getResources().getString(R.string.background_custom));
        // Icon choice: a VIP user gets the free icon. A non-VIP user gets the pro icon when
        // showProIcon is set. Otherwise a non-VIP user keeps the free icon while the promo count
        // is positive and gets the locked icon when it is 0 or below.
        boolean isTempVip = !PurchaseManager.getInstance().isVip();
        int proIconRes = R.drawable.ic_background_custom_free;
        if (isTempVip) {
            if (showProIcon) {
                proIconRes = R.drawable.ic_background_custom_pro;
                viewHolder.proIcon.setImageResource(proIconRes);
            } else {
                int backgroundPromoCount = PurchaseUtils.getFreeCount("com.draderia.autoeditor.unlock_background");
                if (backgroundPromoCount <= 0) {
                    proIconRes = R.drawable.ic_background_custom_locked;
                }
                viewHolder.proIcon.setImageResource(proIconRes);
            }
        } else {
            viewHolder.proIcon.setImageResource(proIconRes);
        }
        viewHolder.lockIcon.setImageResource(R.drawable.ic_background_custom);
        // Without a usable preview bitmap the cell shows a solid placeholder colour and hides the
        // overlay. With one, the bitmap is shown under a translucent dark overlay. The overlay is
        // null-checked because a layout may not contain that view.
        if (previewBitmap == null || previewBitmap.isRecycled()) {
            viewHolder.preview.setImageDrawable(new ColorDrawable(Color.parseColor("#f2c0a5")));
            if (viewHolder.overlay != null) {
                ViewUtils.setVisible(false, viewHolder.overlay);
            }
        } else {
            viewHolder.preview.setImageBitmap(previewBitmap);
            if (viewHolder.overlay != null) {
                ViewUtils.setVisible(true, viewHolder.overlay);
                viewHolder.overlay.setImageDrawable(new ColorDrawable(Color.parseColor("#33000000")));
            }
        }

        // The custom button goes straight to onCustomClick and bypasses the selection handling
        // that the item click in onBindViewHolder performs. The button listener is reinstalled on
        // every bind.
        viewHolder.customButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onCustomClick();
                }
            }
        });
    }


    private void bindNoneItem(BackgroundViewHolder viewHolder, BackgroundBean backgroundBean) {
        ViewUtils.setVisible(true, viewHolder.title);
        ViewUtils.setVisible(true, viewHolder.lockIcon);
        viewHolder.title.setText(backgroundBean.name);
        viewHolder.lockIcon.setImageResource(R.drawable.ic_background_none);
        // The same solid grey drawable serves as both the content and the error fallback, so the
        // cell looks the same either way.
        Glide.with(context)
                .load(new ColorDrawable(Color.parseColor("#bbbbbb")))
                .error(new ColorDrawable(Color.parseColor("#bbbbbb")))
                .into(viewHolder.preview);
    }


    private void bindImageItem(BackgroundViewHolder viewHolder, BackgroundBean backgroundBean) {
        ViewUtils.setVisible(false, viewHolder.title);
        ViewUtils.setVisible(false, viewHolder.lockIcon);
        ViewUtils.setVisible(false, viewHolder.title);
        viewHolder.preview.setBackground(null);
        // The preview URI is derived from the bean name alone; the id is not used for image cells.
        String uriString = BackgroundResourceUtils.getPreviewUri(backgroundBean.name);
        Uri uri = Uri.parse(uriString);
        ImageManager.getInstance().load(context, viewHolder.preview, uri);
    }

    public void setSelectListener(BackgroundSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Null or recycled input is ignored and the current bitmaps are kept. Otherwise the old
     * bitmaps are released first, the preview and a copy are taken, and every cell is rebound so
     * the custom cell shows the new preview. Any throwable is logged and swallowed.
     */
    public void setSourceBitmap(NativeBitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        try {
            releaseBitmaps();
            previewBitmap = bitmap.getImage();
            sourceBitmap = bitmap.copy();
            notifyDataSetChanged();
        } catch (Throwable t) {
            Logger.logException(TAG, t);
        }
    }

    /**
     * After this runs, the custom cell falls back to the placeholder on its next bind, and clicks
     * pass whatever sourceBitmap is left to the listener.
     */
    public void releaseBitmaps() {
        Logger.logInfo(TAG, "clean...");
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    /**
     * Selects the first bean whose id matches. If no bean matches, the selection is unchanged and
     * the listener is not called. A null or empty list returns at once.
     */
    public void selectById(int id) {
        if(backgrounds == null || backgrounds.isEmpty()) {
            return;
        }
        int index = 0;
        for(BackgroundBean backgroundBean : backgrounds) {
            if(backgroundBean.id == id) {
                selectedIndex = index;
                if (selectListener != null) {
                    selectListener.onIndexChanged(selectedIndex);
                }
                //重新刷新列表 更新样式
                notifyDataSetChanged();
                break;
            }
            index++;
        }
    }

    public String getSelectedName() {
        if (selectedIndex >= 0) {
            return backgrounds.get(selectedIndex).name;
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    @Override
    public int getItemViewType(int position) {
        BackgroundBean backgroundBean = backgrounds.get(position);
        if (backgroundBean.id == -100) {
            return -100;
        }
        return 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public BackgroundBean getSelectedBean() {
        return backgrounds.get(selectedIndex);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder recycleViewHolder, int position) {
        final BackgroundBean backgroundBean = backgrounds.get(position);
        if (backgroundBean.id == -1) {
            bindNoneItem((BackgroundViewHolder) recycleViewHolder, backgroundBean);
        } else if (backgroundBean.id == -100) {
            bindCustomItem((BackgroundViewHolder) recycleViewHolder, backgroundBean);
        } else {
            bindImageItem((BackgroundViewHolder) recycleViewHolder, backgroundBean);
        }
        // Position 0 never reports a show event. Every other position reports once and is then
        // remembered in exposedPositions.
        if (position != 0 && !exposedPositions.contains(position)) {
            PageNavigator.getInstance().pushParams(EventBuilder.create("editor_background_show")
                    .put("background_id", getTrackingId(backgroundBean.id, backgroundBean.name)));
            exposedPositions.add(position);
        }
        // The border is set explicitly in both directions because a recycled holder may still show
        // the border from its previous item.
        if (position == selectedIndex) {
            ViewUtils.setVisible(true, ((BackgroundViewHolder) recycleViewHolder).selectedBorder);
        } else {
            ViewUtils.setVisible(false, ((BackgroundViewHolder) recycleViewHolder).selectedBorder);
        }

        // The lambda captures the position and bean at bind time. Each notifyDataSetChanged
        // rebinds every cell, which refreshes these captures.
        recycleViewHolder.itemView.setOnClickListener(v -> {
            // Clicking the current selection does nothing, and clicks that ClickGuard flags as
            // rapid are dropped before any tracking.
            if (selectedIndex == position) {
                return;
            }

            if (ClickGuard.isRapidClick()) {
                return;
            }
            // The "none" item never reports a click event. Other items report once per position,
            // keyed by toResourceKey rather than getTrackingId.
            if (backgroundBean.id != -1 && !clickedPositions.contains(position)) {
                PageNavigator.getInstance().pushParams(EventBuilder.create("editor_background_click")
                        .put("background_id", BackgroundResourceUtils.toResourceKey(backgroundBean.id, backgroundBean.name)));
                clickedPositions.add(position);
            }

            boolean isSelected = false;
            if (selectListener != null) {
                // With no listener, isSelected stays false and the selection never moves. If the
                // listener returns false, onIndexChanged below still fires, reporting the old
                // index.
                isSelected = selectListener.onBackgroundSelected(backgroundBean.id, backgroundBean.name, sourceBitmap);
            }

            if (isSelected) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
            if (selectListener != null) {
                selectListener.onIndexChanged(selectedIndex);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The compactLayout flag chooses the compact layout variants. The custom type uses the
        // "big" layouts and all other types use the small ones.
        if (viewType == -100) {
            view = compactLayout ? LayoutInflater.from(context).inflate(R.layout.layout_background_compact_big, null) : LayoutInflater.from(context).inflate(R.layout.layout_background_big, null);
        } else {
            view = compactLayout ? LayoutInflater.from(context).inflate(R.layout.layout_background_compact_small, null) : LayoutInflater.from(context).inflate(R.layout.layout_background, null);
        }
        return new BackgroundViewHolder(view);
    }

    /**
     * One holder class serves both view types. findViewById returns null for any view that is
     * missing from the inflated layout.
     */
    private class BackgroundViewHolder extends RecyclerView.ViewHolder {

        CircleImageView preview;
        ImageView customButton;
        CircleImageView overlay;
        ImageView lockIcon;
        TextView title;
        ImageView proIcon;
        ImageView selectedBorder;

        BackgroundViewHolder(View itemView) {
            super(itemView);
            preview = (CircleImageView) itemView.findViewById(R.id.background_preview);
            customButton = (ImageView) itemView.findViewById(R.id.background_custom_button);
            overlay = (CircleImageView) itemView.findViewById(R.id.background_overlay);
            lockIcon = (ImageView) itemView.findViewById(R.id.background_icon);
            title = (TextView) itemView.findViewById(R.id.background_title);
            proIcon = itemView.findViewById(R.id.background_pro_icon);
            selectedBorder = (ImageView) itemView.findViewById(R.id.background_selected);
        }
    }

    /**
     * onBackgroundSelected decides whether a click becomes the selection. Its bitmap argument is
     * the adapter's sourceBitmap, which is null until setSourceBitmap succeeds.
     */
    public interface BackgroundSelectListener {
        boolean onBackgroundSelected(int id, String name, NativeBitmap bitmap);

        void onCustomClick();

        void onIndexChanged(int index);
    }

}
