/*
 * Vertical list of promotional banners that reports the tapped banner's targetType to a
 * PositionClickListener. initViews creates three built-in banners, and setListItem can swap in
 * another list. The inner adapter reads that list through the shared items field on every count
 * and bind. Each row's button forwards its item's targetType, not its adapter position, to the
 * callback set with setCallback.
 */
package com.elrovan.core.app;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.BannerHomeBinding;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ViewBannerHome extends FrameLayout {
    private PositionClickListener callback;
    private BannerAdapter adapter;

    /**
     * Shared by BannerAdapter and BannerViewHolder; setListItem may set it to null, which
     * getItemCount treats as an empty list.
     */
    private List<BannerItem> items;

    public ViewBannerHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * The caller's list is stored, not copied, so edits the caller makes later appear at the next
     * rebind.
     */
    public void setListItem(List<BannerItem> items) {
        this.items = items;
        BannerAdapter a = adapter;
        if (a != null) {
            a.notifyDataSetChanged();
        }
    }

    public void setCallback(PositionClickListener callback) {
        this.callback = callback;
    }

    private void initViews(Context context) {
        items = new ArrayList<>();
        // Arguments are image, icon, targetType and title, so tapping the first default banner
        // sends 2 to the callback, the second sends 4 and the third sends 1.
        items.add(new BannerItem(R.drawable.je, R.drawable.xf, 2,
                context.getString(R.string.mo)));

        items.add(new BannerItem(R.drawable.jf, R.drawable.xd, 4,
                context.getString(R.string.a1j)));

        items.add(new BannerItem(R.drawable.jd, R.drawable.xg, 1,
                context.getString(R.string.mn)));

        RecyclerView rv = new RecyclerView(context);
        rv.setOverScrollMode(OVER_SCROLL_NEVER);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Only the last row gets extra bottom space from the q4 dimension, so the list
                // ends with a margin while the rows above it keep the default offsets.
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = (int) context.getResources().getDimension(R.dimen.q4);
                }
            }
        });
        addView(rv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The adapter is kept in a field so setListItem can notify it later.
        rv.setAdapter(adapter = new BannerAdapter());
    }

    static public class BannerItem {
        public int imageResId;
        public int iconResId;
        public int targetType;
        public String title;

        public BannerItem(int imageResId, int iconResId, int targetType, String title) {
            this.imageResId = imageResId;
            this.iconResId = iconResId;
            this.targetType = targetType;
            this.title = title;
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        public final BannerHomeBinding binding;

        public BannerViewHolder(BannerHomeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(int position) {
            BannerItem item = items.get(position);
            // A null entry returns early, so a recycled row keeps showing whatever it was bound to
            // before.
            if (item == null) {
                return;
            }
            // Hands the item to the layout's data-binding variable, which draws the row.
            binding.setBanner(item);
            binding.button.setOnClickListener((view) -> onItemClick(item, view));
        }

        private void onItemClick(BannerItem item, View view) {
            if (callback != null) {
                callback.onPositionClick(item.targetType);
            }
        }
    }

    class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BannerViewHolder(BannerHomeBinding.inflate(LayoutInflater.from(getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BannerViewHolder) {
                ((BannerViewHolder) holder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return items == null? 0 : items.size();
        }
    }
}
