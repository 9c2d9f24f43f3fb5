package snapix.photoeditor.photoretouch.editingapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program as its host does: the manifest's application, its providers, then the launcher activity;
 * clicks the view ids named in -Dapp.clicks (resource entry names, comma separated), following each activity that
 * a step starts; prints the views on screen and writes a PNG of the screen to -Dapp.screenshot.
 * Run: tools/run-app.sh -Dapp.clicks=id1,id2 (or mvn test -Dtest=AppRunner -Dapp.clicks=...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppRunner {

    /** Robolectric does not create the manifest's providers; the host does, before the first activity. */
    public static void installProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) return;
        for (ProviderInfo provider : info.providers) {
            Class<?> cls = Class.forName(provider.name);
            Robolectric.buildContentProvider(cls.asSubclass(android.content.ContentProvider.class)).create(provider);
        }
    }

    /** The launcher activity, built and shown; then each click in turn, following the activities that start. */
    public static Activity start(String... clicks) throws Exception {
        installProviders();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = follow(show(intent));
        for (String click : clicks) {
            if (click.isEmpty()) continue;
            Resources res = activity.getResources();
            int id = res.getIdentifier(click, "id", context.getPackageName());
            View view = id == 0 ? null : activity.findViewById(id);
            if (view == null) throw new IllegalStateException("no view '" + click + "' on " + activity.getClass().getName());
            click(view);
            shadowOf(Looper.getMainLooper()).idle();
            activity = follow(activity);
        }
        return activity;
    }

    /**
     * A tap: a view with a click listener is clicked; otherwise the tap goes down and up at the view's centre, so that
     * the clickable view under it (a row's inner layout) takes it, as a finger's would.
     */
    public static void click(View view) {
        if (view.hasOnClickListeners() || view.getWidth() == 0) {
            view.performClick();
            return;
        }
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Shows each activity that the current one starts, as the system would. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = show(next);
        }
        return activity;
    }

    public static void printViews(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" text=\"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent + "  ", out);
        }
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launch() throws Exception {
        Activity activity = start(System.getProperty("app.clicks", "").split(","));
        StringBuilder views = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        printViews(activity.getWindow().getDecorView(), "  ", views);
        System.out.println(views);
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppRunner.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
