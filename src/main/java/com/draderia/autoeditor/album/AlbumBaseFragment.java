/*
 * Keeps a reference to the host activity for subclasses and calls reloadData when the fragment
 * resumes after it has been paused. Subclasses implement reloadData to refresh what they show.
 */
package com.draderia.autoeditor.album;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class AlbumBaseFragment extends Fragment {
    protected Activity activity;

    private boolean pausedPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set in onAttach, so it is ready before a subclass's onCreate body runs after
        // super.onCreate.
        activity = requireActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausedPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reload when coming back after a pause, not on the first resume
        if (pausedPending) {
            pausedPending = false;
            reloadData();
        }
    }

    /**
     * Called on each resume that follows a pause, on the main thread.
     */
    protected abstract void reloadData();
}
