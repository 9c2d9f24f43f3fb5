/*
 * Feeds a two-column grid of square album cells from a list of PhotoFolder entries and loads each
 * cover through ImageManager. A null entry renders blank. A GridItem entry shows a fixed title
 * with its own count and icon, and any other folder shows its name, image count and cover path.
 * Clicks go to an AlbumItemCallback set by the owner: onEmpty for the GridItem cell, and bindItem
 * with the holder and position for a folder cell.
 */
package com.draderia.autoeditor.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.draderia.library.image.ImageManager;
import org.dallator.library.locale.DensityUtils;
import snapix.photoeditor.photoretouch.editingapps.R;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    private final Context context;

    /**
     * Side length in pixels of each square cell, fixed at construction from the screen width.
     */
    private final int itemWidth;

    /**
     * Held by reference, so changes the owner makes to the same list show up once it calls
     * notifyDataSetChanged.
     */
    private List<PhotoFolder> items;

    /**
     * May stay null, in which case the click handlers do nothing.
     */
    private AlbumItemCallback listener;

    public AlbumAdapter(Context context) {
        this.context = context;
        // Half the screen width after removing 4 dp of spacing; on a 1080 px screen where 4 dp
        // converts to 12 px, each cell is (1080 - 12) / 2 = 534 px.
        this.itemWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 4.0F)) / 2;
    }

    @Override
    public int getItemCount() {
        // No list set yet counts as an empty grid.
        return items != null ? items.size() : 0;
    }

    public void setListener(AlbumItemCallback listener) {
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        bindItem(holder, position);
    }

    public AlbumViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(itemWidth, LayoutInflater.from(parent.getContext()).inflate(R.layout.fp, parent, false));
    }

    public void setItems(List<PhotoFolder> items) {
        this.items = items;
    }

    /**
     * Every branch resets the title, count, click listener and cover, so a recycled holder keeps
     * nothing from its previous item.
     */
    public void bindItem(AlbumViewHolder holder, int position) {
        if (items != null) {
            PhotoFolder folder = items.get(position);
            if (folder == null) {
                holder.title.setText("");
                holder.count.setText("");
                holder.itemView.setOnClickListener(null);
                ImageManager.getInstance().load(context, holder.cover, "");
            } else if (folder instanceof GridItem) {
                GridItem grid = (GridItem) folder;
                holder.title.setText(R.string.c1);
                holder.count.setText(String.valueOf(grid.getCount()));
                holder.itemView.setOnClickListener(this::onChooseClick);
                // The cover comes from a resource id boxed as an Integer instead of a file path.
                ImageManager.getInstance().load(context, holder.cover, Integer.valueOf(grid.getIconRes()));
            } else {
                holder.title.setText(folder.getName());
                holder.count.setText(String.valueOf(folder.getCount()));
                // The lambda captures the bound position, which the owner uses to index its own
                // list.
                holder.itemView.setOnClickListener(view -> onPhotoClick(holder, position, view));
                ImageManager.getInstance().load(context, holder.cover, folder.getPath());
            }
        }
    }

    private void onChooseClick(View v) {
        if (listener != null) {
            listener.onEmpty();
        }
    }

    private void onPhotoClick(AlbumViewHolder holder, int itemPosition, View v) {
        if (listener != null) {
            listener.bindItem(holder, itemPosition);
        }
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView count;

        private RelativeLayout container;

        /**
         * Forces the container to an itemWidth square, so every row of the grid has the same
         * height.
         */
        public AlbumViewHolder(int itemWidth, View view) {
            super(view);
            cover = view.findViewById(R.id.vs);
            title = view.findViewById(R.id.apd);
            count = view.findViewById(R.id.apc);
            container = view.findViewById(R.id.a8v);

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;

            container.setLayoutParams(layoutParams);
        }
    }
}
