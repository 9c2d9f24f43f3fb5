package com.draderia.autoeditor.edit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.penadjust.EditSession;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Steps the editor's tool tests share: the editor opened from home on a picked photo, taps inside one tool's page. */
public final class ToolSteps {

    private ToolSteps() {
    }

    /**
     * Home, the picker, the first photo, then the steps. The host's native graphics runtime caches its JNI class
     * references on first use, and a first use from several picture threads at once aborts the process (tools load
     * thumbnails from the photo file in parallel): one decode on the main thread first, as a phone has them at start.
     */
    public static Activity openEditor(String... steps) throws Exception {
        addPhoto();
        String[] all = new String[steps.length + 3];
        all[0] = "ge";
        all[1] = "aor";
        all[2] = "aad#0";
        System.arraycopy(steps, 0, all, 3, steps.length);
        return AppRunner.start(all);
    }

    /** A photo for the picker, decoded once on the main thread (see openEditor). */
    public static void addPhoto() throws Exception {
        File photo = AppRunner.addPhoto(640, 480);
        try {
            BitmapFactory.decodeFile(photo.getPath());
        } catch (RuntimeException hostFileDescriptorAccess) {
            // The decode's clean-up needs java.io opened to the host; the runtime is set up by then.
        }
    }

    /** The editor opened with the steps, given time until the tool's page is there (it comes in after an animation). */
    public static Activity openTool(Class<? extends Fragment> tool, String... steps) throws Exception {
        Activity editor = openEditor(steps);
        until(editor, () -> fragment(editor, tool) != null);
        return editor;
    }

    public static EditSession session(Activity editor) {
        return ReflectionHelpers.getField(editor, "mEditController");
    }

    /** The first fragment of that class in the screen's fragment tree, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Taps a view of the tool's own page (other pages of the editor use the same ids); position >= 0 taps a list item. */
    public static Activity tapIn(Activity activity, Class<? extends Fragment> tool, int id, int position) throws Exception {
        View view = fragment(activity, tool).requireView().findViewById(id);
        if (position >= 0) view = ((RecyclerView) view).findViewHolderForAdapterPosition(position).itemView;
        AppRunner.click(view);
        return AppRunner.run(activity, "wait:300");
    }

    /** Gives background work real time until done, at most about ten seconds. */
    public static void until(Activity activity, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppRunner.run(activity, "wait:100");
        }
    }
}
