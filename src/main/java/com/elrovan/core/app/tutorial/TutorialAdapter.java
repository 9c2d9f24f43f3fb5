/*
 * Feeds a three-column grid of tutorial items to a RecyclerView, binding each item and the shared
 * click listener into a TutorialItemBinding. When attached, the adapter sets the RecyclerView's
 * layout manager itself and adds spacing scaled to the screen width, so the host only needs to set
 * the adapter. setItems replaces the whole list and triggers a full refresh.
 */
package com.elrovan.core.app.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.TutorialItemBinding;
import com.elrovan.core.app.AppUtils;
import com.elrovan.core.app.TutorialActivity;

import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<TutorialItem> items;
    /**
     * Handed to each holder at bind time, so rows already bound keep the old value until they are
     * bound again.
     */
    private TutorialActivity.ItemClickListener clickListener;

    public TutorialAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(TutorialActivity.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<TutorialItem> items) {
        this.items = items;
        // The list is kept by reference, so later changes to it only show after another notify
        // call.
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Replaces any layout manager the RecyclerView already had.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        int SCREEN_WIDTH = AppUtils.getScreenWidth(context);
        // Spacing is a fraction of the screen width. For example, on a 1080 px wide screen
        // horizontal is 1080*30/360 = 90 and vertical is 1080*18/360 = 54.
        final int horizontal = SCREEN_WIDTH * 30 / 360;
        final int vertical = SCREEN_WIDTH * 18 / 360;

        // Decorations accumulate, so each attach adds one more of these.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int row = position / 3;
                int col = position % 3;

                // Columns 0 and 1 get the wide gap on the left and the narrow gap on the right,
                // while column 2 is mirrored. With 90 and 54, both outer edges get 90 px.
                if (col == 0) {
                    outRect.left = horizontal;
                    outRect.right = vertical;

                }
                if (col == 1) {
                    outRect.left = horizontal;
                    outRect.right = vertical;
                }
                if (col == 2) {
                    outRect.left = vertical;
                    outRect.right = horizontal;
                }
                outRect.top = vertical;
                // Only the last row gets a bottom gap. With 7 items the last row is (7-1)/3 = 2,
                // so position 6 gets a bottom of 90 and rows 0 and 1 get 0. A position of -1 gives
                // col -1, so only top and bottom are set.
                int margin = row == (state.getItemCount() - 1) / 3 ? horizontal : 0;
                outRect.bottom = margin;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TutorialViewHolder(TutorialItemBinding.inflate(LayoutInflater.from(context),
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TutorialViewHolder) {
            ((TutorialViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }


    class TutorialViewHolder extends RecyclerView.ViewHolder {
        private final TutorialItemBinding binding;

        public TutorialViewHolder(TutorialItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(int position) {
            TutorialItem item = items.get(position);
            // A null entry leaves the holder showing whatever it was last bound to.
            if (item == null) {
                return;
            }
            binding.setModel(item);
            binding.setListener(clickListener);
        }
    }
}
