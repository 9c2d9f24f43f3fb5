/*
 * Shows MediaLocation items in a two-column RecyclerView grid and reports taps to a listener.
 * setupRecyclerView installs the grid, a spacing decoration and this adapter. setItems replaces
 * the whole list and redraws it. Each row comes from a data-binding layout whose item variable is
 * set to the model. A tap on the row reports a null view, while a tap on the preview image reports
 * that image view, so the listener can tell the two apart.
 */
package com.elrovan.core.app;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.GalleryItemBinding;
import com.draderia.autoeditor.gallery.album.MediaLocation;

import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(View itemView, MediaLocation model);
    }

    private final Context context;
    private OnItemSelectedListener listener;
    /**
     * Null until setItems is called, and getItemCount reports 0 until then; the list reference is
     * kept as given.
     */
    private List<MediaLocation> items;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // Spacing in pixels, used by the decoration below.
        final int spacing = context.getResources().getDimensionPixelSize(R.dimen.qz);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);

                // Two columns: outer edges get the full spacing, inner edges a fraction of it;
                // the last row gets extra space at the bottom.
                int itemRow = position / 2;
                // With spacing 16 the inner edge is 16 * 6 / 16 = 6; position 3 is row 1, column
                // 1, so it gets left 6, right 16 and top 16.
                int itemColumn = position % 2;
                if (itemColumn == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing * 6 / 16;
                }
                if (itemColumn == 1) {
                    outRect.left = spacing * 6 / 16;
                    outRect.right = spacing;
                }
                outRect.top = itemRow == 0 ? 0 : spacing;
                // The last row index is (itemCount - 1) / 2. With 5 items it is 2, so only
                // position 4 gets a bottom of 3 * spacing; with 6 items positions 4 and 5 both do.
                if (itemRow == (state.getItemCount() - 1) / 2) {
                    outRect.bottom = spacing * 3;
                }
            }
        });
        recyclerView.setAdapter(this);
    }

    public void setItems(List<MediaLocation> items) {
        this.items = items;
        // A full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GalleryItemBinding binding = GalleryItemBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ImageViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        final GalleryItemBinding binding;

        public ImageViewHolder(GalleryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(MediaLocation model) {
            // A null entry returns early and leaves the holder with its previous binding and click
            // listeners.
            if (model == null) return;

            binding.setItem(model);
            // Listeners are set again on each bind so a recycled holder reports its current model,
            // not the one it showed before.
            binding.getRoot().setOnClickListener(v -> onItemClick(model, v));
            binding.previewImage.setOnClickListener(v -> onSelectClick(model, v));
        }

        private void onItemClick(MediaLocation model, View v) {
            if (listener != null) {
                listener.onItemSelected(null, model);
            }
        }

        private void onSelectClick(MediaLocation model, View v) {
            if (listener != null) {
                listener.onItemSelected(binding.previewImage, model);
            }
        }
    }

}
