/*
 * Shows a grid of four built-in drawable images and reports which cell was tapped. onCreateView
 * inflates the layout, attaches a GridAdapter and registers the fragment as the grid's click
 * listener. onItemClick then forwards the tapped position to the listener set through
 * setOnImageClickListener. The adapter makes every cell a quarter of the screen width tall and
 * recycles cells through a tag-stored holder.
 */
package com.draderia.autoeditor.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draderia.library.image.ImageManager;
import org.dallator.library.locale.DensityUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FixedImageGridFragment extends AlbumBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Optional receiver of taps; while it is null, clicks are ignored.
     */
    private OnImageClickListener listener;

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ao, container, false);
        GridView gridView = rootView.findViewById(R.id.d7);
        // requireContext throws if the fragment is not attached, so the adapter is only built
        // while attached.
        gridView.setAdapter(new GridAdapter(requireContext()));
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onImageClick(position);
        }
    }

    @Override
    protected void reloadData() {
    }

    public interface OnImageClickListener {
        void onImageClick(int pos);
    }

    private class GridAdapter extends BaseAdapter {
        private Context context;
        /**
         * Cell height in pixels, one quarter of the screen width; for example, 1080 px wide gives
         * 270 px.
         */
        private int itemHeight = 0;

        /**
         * One LayoutParams object is shared by every cell, so all cells get the same height.
         */
        private RelativeLayout.LayoutParams layoutParams;

        public GridAdapter(Context context){
            this.context = context;
            itemHeight = DensityUtils.getScreenWidth() / 4;
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        }

        @Override
        public int getCount() {
            // Fixed at four, matching the four drawable branches in getView.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // The position doubles as both the item and its id, since there is no backing data
            // list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.ap, null);
                holder = new ImageHolder();
                holder.image = (ImageView) view.findViewById(R.id.d8);
                holder.image.setLayoutParams(layoutParams);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The holder rides on the view's tag so a recycled view skips findViewById.
                view.setTag(holder);
            } else {
                holder = (ImageHolder) view.getTag();
            }

            // A recycled view may carry a different height, so the shared params are reapplied
            // whenever the height differs.
            if (holder.image.getLayoutParams().height != itemHeight) {
                holder.image.setLayoutParams(layoutParams);
            }

            // Positions 0 to 3 each map to one drawable; any other position would load nothing,
            // but getCount never yields one.
            if (position == 0){
                ImageManager.getInstance().load(context, holder.image, R.drawable.aad);
            } else if (position == 1){
                ImageManager.getInstance().load(context, holder.image, R.drawable.aae);
            } else if (position == 2){
                ImageManager.getInstance().load(context, holder.image, R.drawable.aaf);
            } else if (position == 3){
                ImageManager.getInstance().load(context, holder.image, R.drawable.aag);
            }

            return view;
        }

        private class ImageHolder {
            ImageView image;
        }
    }
}
