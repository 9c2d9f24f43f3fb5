/*
 * Shows a list of tutorial entries and, when one is tapped, a preview with its title, image and a
 * looping video. initItems joins four parallel static resource arrays by index, and the result
 * goes to TutorialAdapter, whose ItemClickListener routes taps to showItem. The previewShowing
 * flag ties showItem, hidePreview and the back key together, so back closes an open preview before
 * it leaves the activity. onStop and onResume pause and resume the preview video.
 */
package com.elrovan.core.app;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.callerix.editor.binding.ItemListBinding;
import com.elrovan.core.app.tutorial.TutorialAdapter;
import com.elrovan.core.app.tutorial.TutorialItem;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class TutorialActivity extends AppCompatActivity {

    ItemListBinding binding;
    private boolean previewShowing;

    private List<TutorialItem> items;
    TutorialAdapter adapter;

    /**
     * Parallel arrays: entry i takes its image, title, video and description from index i of each,
     * so all four must keep the same length and order.
     */
    static int[] imageIds = new int[]{
            R.drawable.a7u,
            R.drawable.a7t,
            R.drawable.a85,
            R.drawable.a7v,
            R.drawable.a7z,
            R.drawable.a7m,
            R.drawable.a8c,
            R.drawable.a7s,
            R.drawable.a86,
            R.drawable.a89,
    };
    static int[] titleIds = new int[]{
            R.string.hn,
            R.string.hv,
            R.string.e3,
            R.string.d_,
            R.string.h8,
            R.string.di,
            R.string.i9,
            R.string.dj,
            R.string.i2,
            R.string.dr,
    };
    static int[] videoIds = new int[]{
            org.dallator.core.filtergl.R.raw.Animation_AppCompat_Tooltip,
            org.dallator.core.filtergl.R.raw.Animation_AppCompat_DropDownUp,
            R.raw.k,
            R.raw.l,
            R.raw.c,
            R.raw.b,
            R.raw.n,
            org.dallator.core.filtergl.R.raw.Animation_AppCompat_Dialog,
            R.raw.f,
            R.raw.m,
    };
    static int[] descriptionIds = new int[]{
            R.string.ii,
            R.string.g3,
            R.string.tt,
            R.string.da,
            R.string.lx,
            R.string.ln,
            R.string.m7,
            R.string.lo,
            R.string.m1,
            R.string.z7,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      setContentView((binding = ItemListBinding.inflate(getLayoutInflater())).getRoot());

        initItems();

      binding.imageView.setOnClickListener(this::onBackClick);
      // The preview area starts hidden until an item is picked.
      binding.includedLayout.frame.setVisibility(View.GONE);

        adapter = new TutorialAdapter(this);
        // The adapter reports taps through ItemClickListener, which opens the preview for the
        // tapped item.
        adapter.setClickListener(new ItemClickListener());
        binding.recyclerView.setAdapter(adapter);
        adapter.setItems(items);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void initItems() {
        items = new ArrayList<>();
        // imageIds drives the loop while the other three arrays are read with the same index, so a
        // shorter array would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < imageIds.length; i++) {
            TutorialItem it = new TutorialItem();
            it.iconResId = imageIds[i];
            it.label = getString(titleIds[i]);
            // The count field carries the video's raw resource id, which showItem turns into a
            // playable URI.
            it.count = videoIds[i];
            it.name = getString(descriptionIds[i]);
            items.add(it);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a playing video is paused, so onResume can continue it.
        if (binding.includedLayout.videoView.isPlaying()) {
            binding.includedLayout.videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one before any preview video has been set.
        if (!binding.includedLayout.videoView.isPlaying()) {
            binding.includedLayout.videoView.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // An open preview consumes the back press, so one press closes it and a second press
        // leaves the activity.
        if (previewShowing) {
            hidePreview();
            return;
        }
        super.onBackPressed();
    }

    public class ItemClickListener {
        public void selectItem(TutorialItem item) {
            // A null item leaves the preview state unchanged.
            if (item == null) {
                return;
            }
            showItem(item);
        }
    }

    private void showItem(TutorialItem item) {
        previewShowing = true;
      binding.includedLayout.getRootView().setVisibility(View.VISIBLE);
      binding.includedLayout.label.setText(item.label);
      binding.includedLayout.iconOne.setImageResource(item.iconResId);

      // The prepared listener is set before the URI so looping is switched on as soon as the
      // player is ready.
      binding.includedLayout.videoView.setOnPreparedListener(TutorialActivity::enableLooping);
      // The URI is the package name followed by the raw id, so an item whose count is resource id
      // N plays raw resource N of this app.
      binding.includedLayout.videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + item.count));
      binding.includedLayout.videoView.start();
      binding.includedLayout.iconTwo.setOnClickListener(this::onPreviewClick);
    }

    private static void enableLooping(MediaPlayer mediaPlayer) {
        mediaPlayer.setLooping(true);
    }

    private void onPreviewClick(View view) {
        hidePreview();
    }

    private void hidePreview() {
        previewShowing = false;
      binding.includedLayout.getRootView().setVisibility(View.GONE);
      // stopPlayback releases the player, so reopening needs a new setVideoURI, which showItem
      // always does.
      binding.includedLayout.videoView.stopPlayback();
    }
}
