/*
 * Shows the device's photo albums in a two-column grid and reports the user's pick to an
 * AlbumChooseListener. reloadAlbums empties the list, then runs MediaStoreHelper.scanAlbums on an
 * io thread, and each batch it yields is appended to albums on the main thread and pushed to the
 * adapter. The chosen flag also serves as the scan's cancel signal, so picking an item stops
 * further scanning. On a resume after a pause, reloadData compares each album's stored
 * modification time with its folder's current one and rescans if any differ.
 */
package com.draderia.autoeditor.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.draderia.autoeditor.Logger;
import snapix.photoeditor.photoretouch.editingapps.R;

public class AlbumListFragment extends AlbumBaseFragment {

    /**
     * Shared with the adapter by reference, and changed only on the main thread.
     */
    private final List<PhotoFolder> albums = new ArrayList<>();

    /**
     * Set when the user picks an item and polled by the scan through isCancelled; cleared at the
     * start of each reload.
     */
    private boolean chosen = false;

    private AlbumChooseListener listener;

    private AlbumAdapter adapter;

    private void reloadAlbums() {

        // Empties the grid at once, so old albums are not shown while the scan runs.
        albums.clear();
        adapter.setItems(albums);
        adapter.notifyDataSetChanged();

        // Reset before the scan starts; otherwise a pick from the previous load would cancel the
        // new scan immediately.
        chosen = false;

        // A Single delivers only its first value, so onSuccess below runs once, after the first
        // batch; later batches reach the adapter through the main-thread posts in queryAlbums.
        io.reactivex.rxjava3.core.Single.create((io.reactivex.rxjava3.core.SingleOnSubscribe<Object>) emitter -> queryAlbums(emitter)).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.core.SingleObserver<Object>() {
            @Override public void onSubscribe(final io.reactivex.rxjava3.disposables.Disposable d) {
            }

            @Override public void onSuccess(final Object result) {
                adapter.setItems(albums);
                adapter.notifyDataSetChanged();
            }

            // Scan errors are dropped, and whatever batches already arrived stay in the grid.
            @Override public void onError(final Throwable e) {
            }
        });
    }

    private void queryAlbums(final io.reactivex.rxjava3.core.SingleEmitter emitter) throws Throwable {
        MediaStoreHelper.scanAlbums(activity, new MediaStoreHelper.AlbumLoadCallback() {
            @Override public void onAlbumsLoaded(final List<PhotoFolder> list_) {
                // The scan's last call hands null when no album was added since its last batch.
                if (list_ == null) {
                    return;
                }
                // The callback runs on the io thread, so albums is changed only on the main thread
                // to stay in step with the adapter.
                io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    albums.addAll(list_);
                    adapter.setItems(albums);
                    adapter.notifyDataSetChanged();
                });
                emitter.onSuccess(list_);
            }

            @Override public boolean isCancelled() {
                // Polled once per cursor row, so a pick stops the scan at the next row.
                return chosen;
            }
        });
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before reloadAlbums, because that method hands the list to the adapter straight
        // away.
        adapter = new AlbumAdapter(activity);
        reloadAlbums();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.at, container, false);

        RecyclerView albumList = root.findViewById(R.id.aae);
        albumList.setHasFixedSize(true);
        // Two columns match the cell width the adapter computes from half the screen.
        albumList.setLayoutManager(new GridLayoutManager(activity, 2));

        adapter.setListener(new AlbumItemCallback() {

            @Override
            public void onEmpty() {
                if (listener != null) {
                    // Marks a pick so the running scan, which polls this flag, stops.
                    chosen = true;
                    listener.onChoose();
                }

                Logger.logInfo("onItemChoose");
            }

            @Override
            public void bindItem(final RecyclerView.ViewHolder holder, final int position) {
                if (listener != null) {
                    chosen = true;
                    // Checked against albums because a click may arrive after reloadAlbums has
                    // cleared or shortened the list.
                    if (position >= 0 && position < albums.size()) {
                        PhotoFolder selected = albums.get(position);
                        listener.onPhotoChosen(selected.getBucketId(), selected.getName(), selected.getParentPath());
                    }
                }

                Logger.logInfo("onItemChoose viewHolder");
            }
        });

        albumList.setAdapter(adapter);

        return root;
    }

    @Override
    public void reloadData() {
        // Example: an album stored with lastModified 1000 whose parent folder now reports 2000
        // sets checkUpdate and triggers a full rescan; the new time is stored in either case.
        try {
            int count = albums.size();
            boolean checkUpdate = false;
            for (int i = 0; i < count; i++) {
                // Fills in a missing parent path from the cover image's path, so that the folder
                // can be checked below.
                if (albums.get(i).getParentPath() == null && albums.get(i).getPath() != null) {
                    albums.get(i).setParentPath(new File(albums.get(i).getPath()).getParent());
                }
                if (albums.get(i).getParentPath() != null) {
                    File file = new File(albums.get(i).getParentPath());
                    checkUpdate = checkUpdate | (albums.get(i).getLastModified() != file.lastModified());
                    albums.get(i).setLastModified(file.lastModified());
                }
            }
            if (checkUpdate) {
                reloadAlbums();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host: onPhotoChosen receives the picked album's bucket id, name and
     * parent directory, and onChoose is fired by the GridItem cell.
     */
    public interface AlbumChooseListener {

        void onPhotoChosen(String folderId, String folderName, String parentPath);

        void onChoose();
    }
}
