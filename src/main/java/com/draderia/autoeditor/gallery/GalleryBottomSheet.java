/*
 * A bottom dialog that lists albums, each with a cover thumbnail and a "name(count)" label.
 * Picking one notifies the listener and then closes the dialog. showItems copies the list and
 * shows the dialog. On the first show, onCreate builds the view, sizes the list to four ninths of
 * the screen height and docks the window to the bottom. Touches on the root drag the inner layout
 * downward only; on release the sheet dismisses if it was pulled far enough, otherwise it snaps
 * back. The adapter and holders read the dialog's copied items list directly.
 */
package com.draderia.autoeditor.gallery;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.ItemIconTextBinding;
import com.callerix.editor.binding.RecyclerContainerBinding;
import com.draderia.autoeditor.gallery.album.AlbumLocal;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class GalleryBottomSheet extends Dialog implements View.OnTouchListener {

    public interface OnItemSelectedListener {
        void onItemSelected(int index, AlbumLocal item);
    }

    private final Context context;
    private OnItemSelectedListener listener;
    /**
     * A copy made in showItems, so later changes to the caller's list do not alter what is shown.
     * While it is null the adapter reports zero rows.
     */
    private List<AlbumLocal> items;
    private SheetAdapter adapter;
    /**
     * initialY is the layout's resting Y, captured once in onCreate. downY is the finger's Y at
     * the most recent ACTION_DOWN.
     */
    private float initialY;
    private float downY;

    RecyclerContainerBinding binding;

    public GalleryBottomSheet(Context context) {
        super(context, R.style.mo);
        this.context = context;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        binding = RecyclerContainerBinding.inflate(window.getLayoutInflater());

        // Example: a display 1920 px tall gives 1920 * 4 / 9 = 853.33, which is truncated to 853
        // px.
        final int menuSheetHeight = (int) (((float) context.getResources().getDisplayMetrics().heightPixels) * 4f / 9f);
        ViewGroup.LayoutParams layoutParams = binding.recyclerView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = menuSheetHeight;
        binding.recyclerView.setLayoutParams(layoutParams);

        setContentView(binding.getRoot());

        // The transparent background, full width, wrapped height and bottom gravity together make
        // the dialog sit as a strip along the bottom edge, with no window frame shown around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);

        adapter = new SheetAdapter();

        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);

                // The first row gets the r_ gap above it and every other row gets qd. Only the
                // last row gets r_ below it, so a list with one row has r_ on both sides.
                outRect.top = 0 == position ? (int) GalleryBottomSheet.this.context.getResources().getDimension(R.dimen.r_)
                        : (int) context.getResources().getDimension(R.dimen.qd);
                outRect.bottom = position ==
                        state.getItemCount() - 1
                        ? (int) GalleryBottomSheet.this.context.getResources().getDimension(R.dimen.r_)
                        : 0;
            }
        });

        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));

        binding.getRoot().setOnTouchListener(this);

        // save initial y axis
        initialY = binding.linearLayout.getY();
    }

    public void showItems(List<AlbumLocal> items) {
        try {
            // A null list makes the copy throw. The catch prints the exception, and the dialog is
            // not shown.
            this.items = new ArrayList<>(items);

            // The first show() runs onCreate, which creates the adapter. That is why the adapter
            // is null-checked and notified only after showing.
            super.show();

            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            PointF point = new PointF(event.getX(), event.getY());
            // The finger's travel since the press is added to the resting Y. Example: resting at
            // 0, pressed at 300 and moved to 420 gives newY 120, so the layout moves 120 px down.
            // Upward drags give newY below initialY and are ignored.
            float newY = initialY + (point.y - downY);
            if (newY > initialY) {
                binding.linearLayout.setY(newY);
            }
        }

        if (action == MotionEvent.ACTION_UP) {
            // The layout's absolute Y is compared with a fifth of its own height. Example: a 900
            // px layout must be past Y 180 to dismiss; otherwise it returns to initialY.
            if (binding.linearLayout.getY() > (binding.linearLayout.getHeight() / 5f)) {
                dismiss();
            } else {
                binding.linearLayout.setY(initialY);
            }
        }

        // Consuming every event keeps the MOVE and UP events of each gesture coming to this
        // listener.
        return true;
    }

    class SheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ItemIconTextBinding binding = ItemIconTextBinding.inflate(inflater, parent, false);
            return new ItemViewHolder(binding);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return null == items ? 0 : items.size();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        final ItemIconTextBinding binding;

        public ItemViewHolder(ItemIconTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(int position) {
            // Reads the enclosing dialog's items list directly, so the position must be within the
            // list copied by the last showItems.
            AlbumLocal imageFolder = items.get(position);
            if (null == imageFolder) {
                return;
            }

            Glide.with(context).load(imageFolder.coverPath)
                    .placeholder(R.drawable.a9r)
                    .error(R.drawable.a9r)
                    .into(binding.icon);
            // Example: an album named Camera with 12 children shows as "Camera(12)".
            binding.label.setText(imageFolder.name + "(" + imageFolder.childCount + ")");

            itemView.setOnClickListener(v -> onItemClick(position, imageFolder, v));
        }

        /**
         * The dialog is dismissed after any listener call, and it is dismissed even when no
         * listener is set.
         */
        private void onItemClick(int position, AlbumLocal imageFolder, View view) {
            if (null != listener) {
                listener.onItemSelected(position, imageFolder);
            }
            GalleryBottomSheet.this.dismiss();
        }
    }
}
