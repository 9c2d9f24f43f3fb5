/*
 * Shows albums in a RecyclerView as tiles with a cover image, a name and an item count, and
 * reports taps to one registered listener. Covers load through the shared ImageLoaderImpl
 * instance. A tile's image is cleared when its holder is recycled, so a reused tile does not keep
 * showing the previous album's cover while the new one loads.
 */
package com.draderia.autoeditor.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.SquareImageItemBinding;
import com.draderia.autoeditor.gallery.album.AlbumLocal;
import com.draderia.autoeditor.image.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.AlbumViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(AlbumLocal item, int position);
    }

    private List<AlbumLocal> items = new ArrayList<>();
    private OnItemClickListener listener;

    public GalleryAdapter(Context context) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(SquareImageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // With an empty list getItemCount returns 0, so this guard only matters if a bind is
        // requested anyway.
        if (null != items && !items.isEmpty()) {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public void onViewRecycled(AlbumViewHolder holder) {
        super.onViewRecycled(holder);

        // Clears the image on recycle so the load for the old position no longer targets this
        // reused view.
        ImageLoaderImpl.instance.clearImage(holder.binding.image);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        final SquareImageItemBinding binding;

        public AlbumViewHolder(SquareImageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * A null item leaves the holder's previous text, image and click listener unchanged.
         */
        private void bind(AlbumLocal item, int position) {
            if (null == item) return;

            binding.title.setText(item.name);
            binding.subtitle.setText(String.valueOf(item.childCount));

            ImageLoaderImpl.instance.loadImage(binding.getRoot().getContext(), item.coverPath, binding.image);

            // The click listener is replaced on every bind. The position it passes is the one
            // captured at bind time, not the holder's current adapter position.
            itemView.setOnClickListener(v -> onItemClick(item, position, v));
        }

        private void onItemClick(AlbumLocal item, int position, View view) {
            // Taps made before a listener is registered are ignored.
            if (null != listener) {
                listener.onItemClick(item, position);
            }
        }
    }
}
