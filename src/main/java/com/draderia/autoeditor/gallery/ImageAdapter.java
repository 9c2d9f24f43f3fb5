/*
 * Feeds a list of MediaLocation images to a grid, where each cell loads its file through
 * ImageLoaderImpl and reports taps to one listener with the image and its position. setImages
 * replaces the whole list and redraws every cell, and a recycled cell has its image load cleared.
 */
package com.draderia.autoeditor.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.ImageItemBinding;
import com.draderia.autoeditor.gallery.album.MediaLocation;
import com.draderia.autoeditor.image.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private final Context context;
    private List<MediaLocation> images = new ArrayList<>();
    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull ImageViewHolder holder) {
        releaseHolder(holder);
    }

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setImages(List<MediaLocation> images) {
        // Null or empty input is ignored and the previous images stay shown, so callers must show
        // their own empty state.
        if (images == null || images.isEmpty()) { return; }
        if (this.images == null) { this.images = new ArrayList<>(); }

        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @NonNull public ImageViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        ImageItemBinding binding = ImageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ImageViewHolder(binding);
    }

    public void bindHolder(@NonNull ImageAdapter.ImageViewHolder holder, int position) {
        if (images == null || images.isEmpty()) { return; }

        // Clamps a position past the end to the last item: with 3 images, position 5 binds index
        // 2, while the listener still gets the unclamped position.
        int index = (position >= images.size()) ? (images.size() - 1) : position;
        holder.bind(position, images.get(index));
    }

    @Override public int getItemCount() {
        return (images == null) ? 0 : images.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void releaseHolder(@NonNull ImageViewHolder holder) {
        // Clears the loader's image on recycle so a reused cell isn't left showing the previous
        // picture.
        super.onViewRecycled(holder);
        ImageLoaderImpl.instance.clearImage(holder.binding.image);
    }

    public interface OnItemClickListener {
        void onClick(MediaLocation image, int position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageItemBinding binding;

        public ImageViewHolder(ImageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(int position, MediaLocation image) {
            if (image == null) { return; }
            ImageLoaderImpl.instance.loadImage(binding.getRoot().getContext(), image.file.getAbsolutePath(), binding.image);

            // The click handler captures the image and position at bind time, and each rebind
            // replaces it.
            itemView.setOnClickListener(view -> onItemClick(image, position, view));
        }

        private void onItemClick(MediaLocation image, int position, View view) {
            // Without a listener, taps are ignored.
            if (listener != null) {
                listener.onClick(image, position);
            }
        }
    }
}
