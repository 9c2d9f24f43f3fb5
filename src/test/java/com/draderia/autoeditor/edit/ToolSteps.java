package com.draderia.autoeditor.edit;

import android.app.Activity;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.penadjust.EditSession;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Steps the editor's tests share: the editor opened from home on a picked photo, taps inside one tool's page. */
public final class ToolSteps {

    private ToolSteps() {
    }

    /** Home, the picker, the first photo (640x480), then the steps. */
    public static Activity openEditor(String... steps) throws Exception {
        return openEditor(640, 480, steps);
    }

    /**
     * Home, the picker, the first photo (made at that size), then the steps. The host's native graphics runtime caches
     * its JNI class references on first use, and a first use from several picture threads at once aborts the process
     * (tools load thumbnails from the photo file in parallel): one decode on the main thread first, as a phone has them
     * at start.
     */
    public static Activity openEditor(int width, int height, String... steps) throws Exception {
        addPhoto(width, height);
        String[] all = new String[steps.length + 3];
        all[0] = "ge";
        all[1] = "aor";
        all[2] = "aad#0";
        System.arraycopy(steps, 0, all, 3, steps.length);
        return AppRunner.start(all);
    }

    /** A photo for the picker, decoded once on the main thread (see openEditor). */
    public static void addPhoto() throws Exception {
        addPhoto(640, 480);
    }

    private static void addPhoto(int width, int height) throws Exception {
        File photo = AppRunner.addPhoto(width, height);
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

    /** The size of the editor's current image, "none" before it is loaded. */
    public static String size(Activity editor) {
        EditSession session = session(editor);
        return session.getEditBitmap() == null ? "none" : session.getWidth() + "x" + session.getHeight();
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
        return tap(activity, view);
    }

    /** A tap after ClickGuard's window, which a real-time timer closes (500 ms), then the clock runs on. */
    public static Activity tap(Activity activity, View view) throws Exception {
        Thread.sleep(550);
        AppRunner.click(view);
        return AppRunner.run(activity, "wait:600");
    }

    /** The runner's steps (a tap by id, a drag, a hold) after ClickGuard's window, as {@link #tap(Activity, View)}. */
    public static Activity tap(Activity activity, String... steps) throws Exception {
        Thread.sleep(550);
        return AppRunner.run(activity, steps);
    }

    /** Gives background work real time until done, at most about ten seconds. */
    public static void until(Activity activity, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppRunner.run(activity, "wait:100");
        }
    }

    /**
     * The screens a test opens, finished and destroyed after it (or when {@link #close} is called), as the end of a
     * process would: an activity left alive stays subscribed to the EventBus and takes later events.
     */
    public static final class Screens implements TestRule {
        private final List<Activity> opened = new ArrayList<>();

        @Override
        public Statement apply(Statement test, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    AppRunner.installHost().registerActivityLifecycleCallbacks(new Created());
                    try {
                        test.evaluate();
                    } finally {
                        close();
                    }
                }
            };
        }

        /** Finishes every screen opened so far and lets the clock run on until they are gone. */
        public void close() throws Exception {
            Activity last = null;
            for (Activity activity : opened) {
                if (!activity.isDestroyed()) {
                    activity.finish();
                    last = activity;
                }
            }
            if (last != null) AppRunner.run(last, "wait:50");
        }

        private final class Created implements Application.ActivityLifecycleCallbacks {
            @Override public void onActivityCreated(Activity activity, Bundle saved) { opened.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle out) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        }
    }
}
