/*
 * Shows the device's images in a four-column grid and lets the user narrow it to one folder,
 * called an album here. Once the view exists, all images load off the main thread into mImages,
 * the shared source for building albums and for filtering by album. The picker builds its albums
 * on first open, with an all-images entry first; a selection either restores the full list or
 * filters it on a background thread. Tapping an image either returns its path to the activity that
 * asked for one or opens an editor. Each subscription joins one CompositeDisposable that is
 * cleared with the view.
 */
package com.draderia.autoeditor.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callerix.editor.binding.BannerListBinding;
import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.view.EditorFunction;
import com.draderia.autoeditor.gallery.album.AlbumLocal;
import com.draderia.autoeditor.gallery.album.MediaLocation;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dallator.core.MTCore;

import snapix.photoeditor.photoretouch.editingapps.R;

public class GalleryFragment extends Fragment implements GalleryBottomSheet.OnItemSelectedListener, GalleryView {

    /**
     * Holds every subscription started here; clearing it in onDestroyView stops callbacks from
     * touching the binding after the view is gone, and the container stays usable if the view is
     * recreated.
     */
    private final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    private ImageRepository imageRepository;
    private BannerListBinding binding;
    private ImageAdapter adapter;
    /**
     * Set in onCreate by casting the host, so the fragment only works inside GalleryActivity;
     * onCreate runs before onViewCreated, so it is ready when the grid and repository are built.
     */
    private GalleryActivity activity;
    /**
     * Full image list from the last non-empty load; album building and album filtering both read
     * it, so neither does anything useful until loadImages has succeeded.
     */
    private List<MediaLocation> mImages;
    /**
     * Built on the first picker request and reused by later requests as long as it is non-empty.
     */
    private List<AlbumLocal> mAlbums;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onSaveInstanceState(savedInstanceState);
        binding = BannerListBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageRepository = new ImageRepository(requireContext());
        new GalleryAdapter(activity).setOnItemClickListener(this::onAlbumSelected);

        // The adapter must exist before loading starts, because the load callback hands the list
        // to it.
        setupRecyclerView();
        loadImages();
    }

    private void onAlbumSelected(AlbumLocal album, int position) {
        showAlbum(album);
    }

    private void setupRecyclerView() {
        // Starts empty rather than null, so the picker and filter guards see no images until the
        // load fills it.
        mImages = new ArrayList<>();
        adapter = new ImageAdapter(activity);
        // Four columns; GridSpacingDecoration hard-codes the same count, so both must change
        // together.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        binding.recyclerView.addItemDecoration(
            new GridSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.x5)
            )
        );
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onImageSelected);
        // Tapping the empty-state text opens the camera.
        binding.emptyText.setOnClickListener(this::onCameraClicked);
    }

    private void onImageSelected(MediaLocation image, int position) {
        openImage(image);
    }

    private void onCameraClicked(View view) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Filters off the main thread and then shows the result, while the title changes at once,
     * before filtering ends.
     */
    public void showAlbum(AlbumLocal album) {
        if (album == null) { return; }

        binding.progressBar.setVisibility(View.VISIBLE);
        Single.<List<MediaLocation>>create(emitter -> filterImagesByAlbum(album, emitter))
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<MediaLocation>>() {
                @Override public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {disposables.add(d);}

                @Override
                public void onSuccess(List<MediaLocation> list) {
                    binding.progressBar.setVisibility(View.GONE);
                    // ImageAdapter.setImages ignores empty lists, so an empty result has to show
                    // the empty state here, and the grid keeps its previous images underneath.
                    if (list.isEmpty()) {
                        setEmptyVisible(true);
                        return;
                    }
                    if (adapter != null) {
                        adapter.setImages(list);
                    }
                }

                // Also reached when mImages is empty, since filterImagesByAlbum fails in that
                // case.
                @Override public void onError(Throwable e) {
                    e.printStackTrace();
                    binding.progressBar.setVisibility(View.GONE);
                    setEmptyVisible(true);
                }
            });

        activity.setTitle(album.name);
    }

    /**
     * Matches on the parent folder of the album's cover image. An album without a cover falls back
     * to the parent folder's name, where folders that share a name end up in the same result.
     */
    private void filterImagesByAlbum(AlbumLocal album, SingleEmitter<List<MediaLocation>> emitter) throws Throwable {
        // Fails instead of emitting an empty list, so showAlbum's onError shows the empty state.
        if (mImages == null || mImages.isEmpty()) {
            emitter.onError(new NullPointerException());
            return;
        }

        List<MediaLocation> images = new ArrayList<>();
        // coverPath is absolute when it comes from buildAlbums, so its parent compares directly
        // with each image's absolute parent; a cover at /sdcard/DCIM/a.jpg gives /sdcard/DCIM,
        // which matches /sdcard/DCIM/b.jpg but not /sdcard/DCIM/Sub/c.jpg.
        String albumDir = album.coverPath == null ? null : new File(album.coverPath).getParent();
        for (MediaLocation image : mImages) {
            String filePath = image.file.getParent();
            // Images with no parent folder can't belong to any album and are skipped.
            if (filePath == null) { continue; }

            if (albumDir != null
                ? TextUtils.equals(albumDir, image.file.getAbsoluteFile().getParent())
                : TextUtils.equals(album.name, new File(filePath).getName())) {
                images.add(image);
            }

        }

        emitter.onSuccess(images);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (GalleryActivity) getActivity();
    }

    private void openImage(MediaLocation image) {
        String imagePath = image.file.getPath();
        // A file that fails MTCore.checkImage shows a toast and opens nothing.
        if (! MTCore.checkImage(imagePath)) {
            Toast.makeText(requireActivity(), R.string.ip, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // When the gallery was opened to pick an image for the editor, the absolute path goes
            // back as EXTRA_PATH with RESULT_OK and the gallery closes; an exception here also
            // closes it, with a toast and no result.
            if (activity.isImageRequestFromEdit()) {
                Logger.logInfo("isRequestImage");
                Intent data = new Intent();
                data.putExtra("EXTRA_PATH", image.file.getAbsolutePath());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(requireActivity(), R.string.ip, Toast.LENGTH_SHORT).show();
            activity.finish();

            return;
        }

        // The default target is EditActivity; a non-empty function_name extra on the launching
        // intent swaps in that function's editor intent, and an exception while doing so keeps the
        // default.
        Intent intent = new Intent(activity, EditActivity.class);
        try {
            String eventFunction = requireActivity().getIntent().getStringExtra("function_name");
            if (!TextUtils.isEmpty(eventFunction)) {
                Logger.logInfo(eventFunction);
                intent = EditorFunction.getIntentEditorFunction(activity, eventFunction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logInfo("no event function");
        // Both possible targets get the same extras, whichever intent was chosen.
        intent.putExtra("IS_IN_DEEPLINK", false);

        intent.putExtra("EXTRA_PATH", image.file.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Loads every device image through the repository, off the main thread.
     */
    private void loadImages() {
        binding.progressBar.setVisibility(View.VISIBLE);
        imageRepository.loadImages()
            .compose(RxSchedulers.ioToMainTransformer())
            .subscribe(new SingleObserver<List<MediaLocation>>() {
                @Override public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onSuccess(List<MediaLocation> list) {
                    binding.progressBar.setVisibility(View.GONE);
                    // An empty result keeps the previous mImages and shows the empty state; the
                    // repository also reports a library with no images as an error, which onError
                    // handles the same way.
                    setEmptyVisible(list.isEmpty());
                    if (list.isEmpty()) { return; }
                    mImages = new ArrayList<>(list);

                    if (adapter != null) {
                        adapter.setImages(mImages);
                    }
                }

                @Override public void onError(Throwable e) {
                    binding.progressBar.setVisibility(View.GONE);
                    setEmptyVisible(true);
                }
            });
    }

    /**
     * Does nothing until images are loaded; on the first call it only starts building albums, and
     * loadAlbums opens the picker itself once they are ready.
     */
    private void showAlbumPicker() {
        if (mImages == null || mImages.isEmpty()) {
            return;
        }

        if (mAlbums == null || mAlbums.isEmpty()) {
            loadAlbums();
            return;
        }

        GalleryBottomSheet picker = new GalleryBottomSheet(activity);
        picker.setListener(this);
        picker.showItems(mAlbums);
    }

    private void loadAlbums() {
        binding.progressBar.setVisibility(View.VISIBLE);
        Single.create(this::buildAlbums)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<AlbumLocal>>() {
                @Override public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {disposables.add(d);}

                @Override public void onSuccess(List<AlbumLocal> data) {
                    binding.progressBar.setVisibility(View.GONE);
                    if (data.isEmpty()) { return; }
                    mAlbums = new ArrayList<>(data);

                    GalleryBottomSheet picker = new GalleryBottomSheet(requireContext());
                    // The outer fragment is the listener, so a selection reaches onItemSelected.
                    picker.setListener(GalleryFragment.this);
                    picker.showItems(mAlbums);
                }

                @Override public void onError(Throwable e) {
                    e.printStackTrace();
                    binding.progressBar.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Groups mImages by parent folder path and emits an all-images album followed by one album per
     * folder. Folder albums follow HashMap iteration order, which is not fixed; each takes its
     * first image in mImages as cover and its size as count. Images in /a (2) and /b (1) give the
     * all-images album (3), then a (2) and b (1) in either order. mImages must be non-empty,
     * because the all-images cover reads element 0.
     */
    private void buildAlbums(SingleEmitter<List<AlbumLocal>> emitter) throws Throwable {
        List<AlbumLocal> albums = new ArrayList<>();
        HashMap<String, List<MediaLocation>> albumMap = new HashMap<>();

        for (MediaLocation image : mImages) {
            String path = image.file.getParent();
            List<MediaLocation> values;

            if (albumMap.containsKey(path)) {
                values = albumMap.get(path);
                if (values != null) {
                    values.add(image);
                }
            } else {
                values = new ArrayList<>();
                values.add(image);
                albumMap.put(path, values);
            }
        }

        AlbumLocal allAlbum = new AlbumLocal();
        allAlbum.name = getString(R.string.c7);
        allAlbum.coverPath = mImages.get(0).file.getAbsolutePath();
        allAlbum.childCount = mImages.size();
        albums.add(allAlbum);

        for (String key : albumMap.keySet()) {
            List<MediaLocation> values = albumMap.get(key);
            if (values == null) { continue; }

            AlbumLocal album = new AlbumLocal();
            album.childCount = values.size();
            album.coverPath = values.get(0).file.getAbsolutePath();
            // The name is only the folder's last segment, but filterImagesByAlbum matches on the
            // cover's folder, so folders that share a name still stay apart.
            album.name = new File(key).getName();
            albums.add(album);
        }

        emitter.onSuccess(albums);
    }

    /**
     * Shows listContainer when should is true and hides it otherwise, and always hides the
     * progress bar.
     */
    public void setEmptyVisible(boolean should) {
        binding.listContainer.setVisibility(should ? View.VISIBLE : View.GONE);
        binding.progressBar.setVisibility(View.GONE);
    }

    @Override public void openAlbumPicker() {
        showAlbumPicker();
    }

    @Override public void onItemSelected(int position, AlbumLocal album) {
        if (mImages == null || mImages.isEmpty()) {
            return;
        }

        // Entry 0 is the all-images album from buildAlbums; filtering it by its cover's folder
        // would narrow it to one folder, so the full list is restored directly.
        if (position == 0) {
            activity.setTitle(album.name);
            adapter.setImages(mImages);
            return;
        }

        showAlbum(album);
    }

    @Override public Fragment asFragment() {
        return this;
    }

    @Override public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Gives every cell in a four-column grid the same total side inset, three quarters of spacing,
     * and makes each gap between neighbours exactly one spacing. With spacing 8, columns 0 to 3
     * get left/right insets of 0/6, 2/4, 4/2 and 6/0, so the gaps are 6+2, 4+4 and 2+6, each 8.
     */
    private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            int row = pos / 4;
            int column = pos % 4;
            if (column == 0) {
                outRect.left = 0;
                outRect.right = spacing * 3 / 4;
            }
            if (column == 1) {
                outRect.left = spacing / 4;
                outRect.right = spacing * 2 / 4;
            }
            if (column == 2) {
                outRect.left = spacing * 2 / 4;
                outRect.right = spacing / 4;
            }
            if (column == 3) {
                outRect.left = spacing * 3 / 4;
                outRect.right = 0;
            }

            // Rows after the first get a full spacing on top, which forms the vertical gap.
            outRect.top = (row == 0) ? 0 : spacing;

            // spanCount here holds the last row index: with 10 items it is 9/4 = 2, so positions 8
            // and 9 get triple spacing at the bottom.
            int spanCount = (state.getItemCount() - 1) / 4;
            if (row == spanCount) { outRect.bottom = spacing * 3; }
        }
    }
}
