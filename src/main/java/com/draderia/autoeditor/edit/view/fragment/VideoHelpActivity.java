/*
 * Shows one tutorial video with its icon, name and label, chosen by an int extra. onCreate wires
 * the close and tutorial buttons and fills the videos list. initItem then builds the tutorial map,
 * and updateView turns the extra into a map key, closing the screen when no entry matches. The
 * clip loops once it is prepared. onResume and onPause start and pause it, and onDestroy stops
 * playback.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.callerix.editor.binding.VideoCardBinding;
import com.draderia.autoeditor.common.entity.VideoHelp;
import com.draderia.autoeditor.edit.view.widget.VideoAdapter;
import com.draderia.autoeditor.smooth.tools.SmoothTools;
import com.elrovan.core.app.TutorialActivity;
import com.elrovan.core.app.tutorial.TutorialItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dallator.core.filtergl.R;

public class VideoHelpActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Name of the int extra that selects the tutorial. When it is absent, updateView treats it as
     * the last list index, which maps to key 0.
     */
    public static final String FROM_KEY = "EXTRA_FROM";
    VideoCardBinding binding;
    /**
     * Filled by initItem and keyed by the value updateView derives from FROM_KEY. A key without an
     * entry closes the activity.
     */
    Map<Integer, TutorialItem> tutorialItems;

    /**
     * updateView reads the list's size to build its key, so adding or removing entries shifts
     * which tutorial each extra value selects.
     */
    private final List<VideoHelp> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as content before any of its views are used below.
        binding = VideoCardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.firstLayout.setOnClickListener(v -> {
            finish();
        });
        binding.secondImageView.setOnClickListener(v -> {
            // Opens the full tutorial screen and finishes this one, so going back does not return
            // here.
            startActivity(new Intent(this,
                    TutorialActivity.class));
            finish();
        });

        // Base android.resource URI for this package. Each entry appends a resource id as text.
        String sb = "android.resource://" + getPackageName() + "/";
        videos.add(new VideoHelp(29, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(28, Uri.parse(sb + "2131820552")));

        VideoHelp videoHelp;
        if (SmoothTools.isAvailable()) {
            videoHelp = new VideoHelp(27, Uri.parse(sb + "2131820545"));
        } else {
            videoHelp = new VideoHelp(27, Uri.parse(sb + "2131820545"));
        }
        videos.add(videoHelp);

        videos.add(new VideoHelp(26, Uri.parse(sb + "2131820551")));
        videos.add(new VideoHelp(25, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(24, Uri.parse(sb + "2131820554")));
        videos.add(new VideoHelp(23, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(22, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(21, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(20, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(19, Uri.parse(sb + "2131820553")));
        videos.add(new VideoHelp(18, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(17, Uri.parse(sb + "2131820555")));
        videos.add(new VideoHelp(16, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(15, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(14, Uri.parse(sb + "2131820546")));
        videos.add(new VideoHelp(13, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(12, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(11, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(10, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(9, Uri.parse(sb + "2131820557")));
        videos.add(new VideoHelp(8, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(7, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(6, Uri.parse(sb + "2131820550")));
        videos.add(new VideoHelp(5, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(4, Uri.parse(sb + "2131820549")));
        videos.add(new VideoHelp(3, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(2, Uri.parse(sb + "2131820556")));

        videos.add(new VideoHelp(1, Uri.parse(sb + "2131820545")));
        videos.add(new VideoHelp(0, Uri.parse(sb + "2131820545")));

        // initItem must run first, because updateView reads tutorialItems and the map is null
        // until initItem creates it.
        initItem();
        updateView();
    }

    /**
     * Map keys are the values updateView computes and can differ from an item's own first
     * argument; key 12, for example, holds an item built with 10. The value passed to setCount
     * later names the video resource.
     */
    private void initItem() {
        tutorialItems = new HashMap<>();
        tutorialItems.put(3, new TutorialItem(3, snapix.photoeditor.photoretouch.editingapps.R.drawable.a7t, getString(snapix.photoeditor.photoretouch.editingapps.R.string.hv), getString(snapix.photoeditor.photoretouch.editingapps.R.string.g3)).setCount(R.raw.Animation_AppCompat_DropDownUp));
        tutorialItems.put(5, new TutorialItem(5, snapix.photoeditor.photoretouch.editingapps.R.drawable.a85, getString(snapix.photoeditor.photoretouch.editingapps.R.string.e3), getString(snapix.photoeditor.photoretouch.editingapps.R.string.tt)).setCount(snapix.photoeditor.photoretouch.editingapps.R.raw.k));
        tutorialItems.put(6, new TutorialItem(6, snapix.photoeditor.photoretouch.editingapps.R.drawable.a7u, getString(snapix.photoeditor.photoretouch.editingapps.R.string.hn), getString(snapix.photoeditor.photoretouch.editingapps.R.string.ii)).setCount(R.raw.Animation_AppCompat_Tooltip));
        tutorialItems.put(12, new TutorialItem(10, snapix.photoeditor.photoretouch.editingapps.R.drawable.a7v, getString(snapix.photoeditor.photoretouch.editingapps.R.string.hw), getString(snapix.photoeditor.photoretouch.editingapps.R.string.lt)).setCount(snapix.photoeditor.photoretouch.editingapps.R.raw.l));
        tutorialItems.put(15, new TutorialItem(12, snapix.photoeditor.photoretouch.editingapps.R.drawable.a7z, getString(snapix.photoeditor.photoretouch.editingapps.R.string.h8), getString(snapix.photoeditor.photoretouch.editingapps.R.string.lx)).setCount(snapix.photoeditor.photoretouch.editingapps.R.raw.c));
        tutorialItems.put(18, new TutorialItem(15, snapix.photoeditor.photoretouch.editingapps.R.drawable.a7m, getString(snapix.photoeditor.photoretouch.editingapps.R.string.di), getString(snapix.photoeditor.photoretouch.editingapps.R.string.ln)).setCount(snapix.photoeditor.photoretouch.editingapps.R.raw.b));
        tutorialItems.put(20, new TutorialItem(17, snapix.photoeditor.photoretouch.editingapps.R.drawable.a8c, getString(snapix.photoeditor.photoretouch.editingapps.R.string.i9), getString(snapix.photoeditor.photoretouch.editingapps.R.string.m7)).setCount(snapix.photoeditor.photoretouch.editingapps.R.raw.n));
        tutorialItems.put(23, new TutorialItem(20, snapix.photoeditor.photoretouch.editingapps.R.drawable.a7s, getString(snapix.photoeditor.photoretouch.editingapps.R.string.dj), getString(snapix.photoeditor.photoretouch.editingapps.R.string.lo)).setCount(R.raw.Animation_AppCompat_Dialog));
        tutorialItems.put(25, new TutorialItem(23, snapix.photoeditor.photoretouch.editingapps.R.drawable.a86, getString(snapix.photoeditor.photoretouch.editingapps.R.string.i2), getString(snapix.photoeditor.photoretouch.editingapps.R.string.m1)).setCount(snapix.photoeditor.photoretouch.editingapps.R.raw.f));
    }

    private void updateView() {
        Intent intent = getIntent();
        // Reverses the extra into a key. With 30 list entries, an extra of 26 gives 29 - 26 = 3
        // and an extra of 4 gives key 25. A missing extra defaults to 29 and gives key 0, which
        // has no entry.
        TutorialItem tutorialItem = tutorialItems.get(videos.size()-1 - intent.getIntExtra(FROM_KEY, videos.size()-1));
        // No tutorial for this key, so the screen closes before the video view is touched.
        if(tutorialItem == null) {
            finish();
            return;
        }
        // The item's count field, set through setCount in initItem, is appended as the raw video's
        // resource id.
        binding.videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + tutorialItem.count));
        // Looping is switched on once the player is prepared, so the clip repeats until it is
        // paused or stopped.
        binding.videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        binding.videoView.start();

        binding.firstImageView.setImageResource(tutorialItem.iconResId);
        binding.secondTextView.setText(tutorialItem.label);
        binding.firstTextView.setText(tutorialItem.name);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Restarts playback on returning to the screen after onPause has paused it.
        if (!binding.videoView.isPlaying()) {
            binding.videoView.start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses rather than stops, so onResume can continue the same video.
        if (binding.videoView.isPlaying()) {
            binding.videoView.pause();
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the video player before the activity is torn down.
        binding.videoView.stopPlayback();
        super.onDestroy();
    }

    public void clearTutorial() {
    }

    public void moveThis(int position) {
        // The lookup returns null when no view is laid out at that position, and then nothing
        // happens. The cast assumes the holders are VideoAdapter.VideoHolder.
        VideoAdapter.VideoHolder viewHolder = (VideoAdapter.VideoHolder) binding.recyclerView.findViewHolderForAdapterPosition(position);
        if(null != viewHolder) {
            // Posting defers startPlayback until the item view's message queue runs it.
            viewHolder.itemView.post(viewHolder::startPlayback);
        }
    }

    public void triggerHolderAt(int position) {
        VideoAdapter.VideoHolder viewHolder = (VideoAdapter.VideoHolder) binding.recyclerView.findViewHolderForAdapterPosition(position);
        if(null != viewHolder) {
            viewHolder.itemView.post(viewHolder::startPlayback);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
