/*
 * Lists the images of one media bucket in a grid and passes a tapped image to an
 * OnImageSelectListener. The bucket is given by id and path, from the arguments or the saved
 * state. reloadImages queries MediaStore on an io thread while a non-cancelable progress dialog
 * shows, then fills images on the main thread. A tap resolves the image file, rejects images whose
 * size cannot be read and asks for confirmation when the aspect ratio is extreme. The folder's
 * modification time is recorded at each query, so reloadData reloads only when the folder has
 * changed, and onResume leaves the screen once the folder is gone or empty.
 */
package com.draderia.autoeditor.album;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.image.ImageManager;
import org.dallator.library.locale.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ImageGridFragment extends AlbumBaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    protected int cellSize;
    protected int cellSpacing;
    private ImageGridAdapter adapter;
    private ProgressDialog progressDialog;
    private OnImageSelectListener listener;
    /**
     * May be null until queryImages resolves it from bucketPath.
     */
    private String bucketId;
    private String bucketPath;
    /**
     * Changed only on the main thread; the adapter reads it directly.
     */
    private List<PhotoItem> images = new ArrayList<>();
    /**
     * Computed after each query; false makes any later onResume, other than the first, go back.
     */
    private boolean folderAvailable = true;
    /**
     * Folder modification time from the last query, compared in reloadData; starts at -1 before
     * any query.
     */
    private long folderModified = -1;
    /**
     * Lets the first onResume, which follows creation, pass without the folder check.
     */
    private boolean firstLoad = true;

    /**
     * The first button's callback selects the image at the captured position; the second only
     * dismisses.
     */
    private void showConfirm(String message, final int itemPosition) {
        AppTools.showConfirmDialog(activity, null, message, getString(R.string.sm), (dialog, which) -> onConfirmed(itemPosition, dialog, which), getString(R.string.f3), (dialog, which) -> dismissDialog(dialog, which), null, false);
    }

    /**
     * Runs when the user accepts an extreme aspect ratio and selects the image just as a normal
     * tap would.
     */
    private void onConfirmed(int itemPosition, DialogInterface dialog, int which) {
        dialog.dismiss();

        if (listener != null) {
            listener.onSelect(images.get(itemPosition), itemPosition);
        }

        adapter.notifyDataSetChanged();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showAlert(String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.sm, (dialog, which) -> dismissAlert(dialog, which)).show();
    }

    private void reloadImages() {
        // Without a folder path there is nothing to query and nothing to compare modification
        // times against.
        if (bucketPath == null) {
            return;
        }

        if (progressDialog != null) {
            // The message text is recoloured right after show(), once the dialog's views exist.
            progressDialog.show();
            ((TextView) progressDialog.findViewById(android.R.id.message)).setTextColor(getResources().getColor(android.R.color.black));
        }

        // Emptied and redrawn before the query, so the grid does not show earlier images while
        // loading.
        images.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The query runs on an io thread and its result arrives on the main thread, where images
        // and the adapter are touched.
        io.reactivex.rxjava3.core.Single.create((io.reactivex.rxjava3.core.SingleOnSubscribe<Object>) emitter -> queryImages(emitter)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.SingleObserver<Object>() {
            @Override
            public void onSubscribe(final io.reactivex.rxjava3.disposables.Disposable d) {
            }

            @Override public void onSuccess(final Object result) {
                // Adds the queried images, redraws and hides the progress dialog.
                images.addAll((List<PhotoItem>) result);
                adapter.notifyDataSetChanged();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            // On failure the grid stays empty and only the dialog is closed.
            @Override public void onError(final Throwable e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void queryImages(final io.reactivex.rxjava3.core.SingleEmitter emitter) throws Throwable {
        // Resolved from the path only when no id came in through the arguments or the saved state.
        if (bucketId == null) {
            bucketId = MediaStoreHelper.queryBucketId(bucketPath, activity);
        }

        List<PhotoItem> photoItems = MediaStoreHelper.queryBucketImages(activity, bucketId);
        // Baseline for reloadData, taken at query time so that only later changes trigger a
        // reload.
        folderModified = new File(bucketPath).lastModified();
        emitter.onSuccess(photoItems);
        // Set after the result is emitted; onResume reads it.
        folderAvailable = isFolderAvailable();
    }

    /**
     * False when the path does not exist or is a directory with no listable entries; an existing
     * path that is not a directory counts as available.
     */
    private boolean isFolderAvailable() {
        File folder = new File(bucketPath);
        if (!folder.exists()) {
            return false;
        }
        if (folder.isDirectory()) {
            return !(folder.listFiles() == null || folder.listFiles().length == 0);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, and the arguments only fill values that are still null;
        // the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            bucketId = savedInstanceState.getString("mBucketId");
            bucketPath = savedInstanceState.getString("mBucketPath");
        }

        if (bucketId == null) {
            bucketId = getArguments().getString("mBucketId");
        }
        if (bucketPath == null) {
            bucketPath = getArguments().getString("mBucketPath");
        }

        cellSize = getResources().getDimensionPixelSize(R.dimen.id);
        cellSpacing = getResources().getDimensionPixelSize(R.dimen.ie);

        // Cannot be cancelled by touch or back, so it stays until the query succeeds or fails.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.th));

        // Created before reloadImages, which notifies it.
        adapter = new ImageGridAdapter();

        reloadImages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ao, container, false);
        GridView gridView = root.findViewById(R.id.d7);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the file path through MediaStore from the stored content Uri instead of using
        // the stored path.
        String path = MediaStoreHelper.getPathFromUri(activity, images.get(position).getUri());
        if (FileHelper.fileExists(path)) {
            // Read only the bounds to reject undecodable images and confirm extreme aspect ratios
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, so the width and height are filled in without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // BitmapFactory leaves -1 in the bounds when it cannot decode the file, and a 0 side
            // is treated the same way.
            if (options.mCancel || options.outWidth == 0 || options.outHeight == 0 || options.outWidth == -1 || options.outHeight == -1) {
                showAlert(getString(R.string.a26));
            } else {
                double ratio = (double) options.outWidth / options.outHeight;
                // The limits are 3.5 and its reciprocal 2/7. 4000x1000 gives 4.0 and 1000x4000
                // gives 0.25, so both ask for confirmation, while 3000x1000 gives 3.0 and is
                // selected directly.
                if (ratio > 3.5d || ratio < 0.2857142857142857d) {
                    showConfirm(getString(R.string.a25), position);
                    return;
                } else if (listener != null) {
                    listener.onSelect(images.get(position), position);
                }
                // Redrawn after a direct selection; with no listener, nothing else happens.
                adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        // Reached when the resolved path is null or the file is missing.
        showAlert(getString(R.string.a27));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves the screen when the last query found the folder missing or empty, except on the
        // first resume after creation.
        if (!folderAvailable && !firstLoad) {
            activity.onBackPressed();
        }
        firstLoad = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mBucketId", bucketId);
        outState.putString("mBucketPath", bucketPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void reloadData() {
        // Stays 0 without a path. File.lastModified also returns 0 for a missing folder, so
        // deleting a folder last queried at time 5000 reloads once and stores 0.
        long modifiedNow = 0;
        if (bucketPath != null) {
            modifiedNow = new File(bucketPath).lastModified();
        }
        if (folderModified != modifiedNow) {
            folderModified = modifiedNow;
            reloadImages();
        }
    }

    public interface OnImageSelectListener {
        void onSelect(PhotoItem photoItem, int position);
    }

    /**
     * Reads images from the enclosing fragment and gives every cell the same height.
     */
    public class ImageGridAdapter extends BaseAdapter {
        private int thumbnailHeight = 0;
        /**
         * One params object shared by every cell, since all cells are the same size.
         */
        private RelativeLayout.LayoutParams layoutParams;

        public ImageGridAdapter() {
            // For a display 1080 px wide, thumbnails are 1080 / 4 = 270 px tall.
            thumbnailHeight = DensityUtils.getDisplayWidth() / 4;
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, thumbnailHeight);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            if (images != null) {
                return images.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageHolder holder;
            if (convertView == null) {
                // A new cell gets a holder stored as its view tag, so recycled cells skip
                // findViewById.
                convertView = LayoutInflater.from(activity).inflate(R.layout.ap, (ViewGroup) null);
                holder = new ImageHolder();
                holder.cover = convertView.findViewById(R.id.d8);
                holder.cover.setLayoutParams(layoutParams);
                holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);

                convertView.setTag(holder);
            } else {
                holder = (ImageHolder) convertView.getTag();
            }

            // A recycled cell whose image height no longer matches gets the shared params again.
            if (holder.cover.getLayoutParams().height != thumbnailHeight) {
                holder.cover.setLayoutParams(layoutParams);
            }
            ImageManager.getInstance().load(convertView.getContext(), holder.cover, images.get(position).getPath());
            return convertView;
        }

        class ImageHolder {
            ImageView cover;
        }
    }
}
