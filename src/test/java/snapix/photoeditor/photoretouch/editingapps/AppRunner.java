package snapix.photoeditor.photoretouch.editingapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.library.common.util.MmkvStore;

import org.json.JSONObject;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Starts the program as its host (a phone) does and drives it as a user would: the manifest's application and
 * providers, the host's devices (media store, storage, service binding, permissions), then the launcher activity or an
 * outside intent; each step of -Dapp.clicks in turn, with the clock advanced after it; then it prints the screen (its
 * views, shown dialogs and popups, toasts, intents to other apps, image files the run wrote) and writes its PNG.
 * Options and steps: README "Start the program". Run: tools/run-app.sh -Dapp.clicks=ge,aor (or mvn test -Dtest=AppRunner ...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppRunner {

    /** Clock slice after each step, and the bound of the clock advanced after one step (-Dapp.settleMs). */
    private static final long SLICE_MS = 50;
    private static final long SETTLE_MS = Long.getLong("app.settleMs", 5000);
    /** Real time that background threads get to post their results once the main thread is idle (-Dapp.quietMs). */
    private static final long QUIET_MS = Long.getLong("app.quietMs", 300);
    /** Real time that the app's own threads still running (a database read, a decode) get at most to post back. */
    private static final long BUSY_MS = 5000;
    /** Tasks due later than this after the main thread is idle (timers, ad refreshes) don't hold the step. */
    private static final long HORIZON_MS = 10_000;

    /** One activity on the host's stack. */
    private static final class Screen {
        final Activity activity;
        final ActivityController<? extends Activity> controller;
        /** The intent as the app started it (the key under which its result goes back). */
        final Intent request;
        final int requestCode;
        boolean resumed = true;
        boolean stopped;

        Screen(Activity activity, ActivityController<? extends Activity> controller, Intent request, int requestCode) {
            this.activity = activity;
            this.controller = controller;
            this.request = request;
            this.requestCode = requestCode;
        }
    }

    private static Application hostApp;
    private static HostMediaStore media;
    private static final List<Screen> stack = new ArrayList<>();
    private static final Set<String> denied = new HashSet<>();
    private static final List<Intent> outside = new ArrayList<>();
    private static final Map<String, String> baseline = new HashMap<>();
    private static Activity last;
    private static View held;
    private static float[] heldAt;
    private static long heldDown;
    private static Bitmap canvasBitmap;
    /** While set, a step's settling ends as soon as it holds (see runUntil). */
    private static BooleanSupplier stopWhen;
    private static int photoCount;

    // ---------------------------------------------------------------- host

    /** Installs the host's devices once per application (each Robolectric test has its own). */
    public static Application installHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app == hostApp) return app;
        hostApp = app;
        stack.clear();
        denied.clear();
        outside.clear();
        baseline.clear();
        last = null;
        held = null;
        photoCount = 0;
        // The display: frames come as the clock advances (an endless animation can't hold the clock still).
        ShadowChoreographer.setPaused(true);
        installProviders();
        HostStorage.install(app);
        media = HostMediaStore.install(app);
        HostServiceBinder.install(app);
        grantPermissions(app);
        // The media player prepares any source (a tool's help video) and plays it without frames or sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The system knows the app's icon (the manifest's android:icon), as the launcher shows it.
        if (app.getApplicationInfo().icon != 0) {
            shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        }
        return app;
    }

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

    /** Every permission the manifest asks for is granted, except those refused by name (deny). */
    private static void grantPermissions(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions == null) return;
        for (String permission : info.requestedPermissions) {
            if (!denied.contains(permission)) shadowOf(app).grantPermissions(permission);
        }
    }

    /** Refuses these permissions (full names, or the part after "android.permission."); all others stay granted. */
    public static void deny(String... permissions) throws Exception {
        Application app = installHost();
        for (String permission : permissions) {
            if (permission.trim().isEmpty()) continue;
            String name = permission.contains(".") ? permission.trim() : "android.permission." + permission.trim();
            denied.add(name);
            shadowOf(app).denyPermissions(name);
        }
    }

    /**
     * Starts as an upgrade (-Dapp.upgrade=true; HostApplication calls this as the application is made, before it
     * starts): the app's store holds what an install of the version before this one left there, as AppConfig reads it
     * (not a first run; VERSION_CODE one below this version's).
     */
    public static void upgrade(Context app) throws Exception {
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        MmkvStore.init(app);
        MmkvStore store = new MmkvStore(app, "APP_CONFIG_NAME");
        store.putBoolean("IS_FIRST_RUN", false);
        store.putInt("VERSION_CODE", versionCode - 1);
    }

    /** A JPEG of a made image (a gradient with shapes) in DCIM/Camera, indexed in the media store. */
    public static File addPhoto(int width, int height) throws Exception {
        installHost();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, width, height, Color.rgb(230, 170, 120), Color.rgb(60, 90, 170), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(245, 220, 190));
        canvas.drawOval(width * 0.3f, height * 0.2f, width * 0.7f, height * 0.65f, paint);
        paint.setColor(Color.rgb(40, 40, 40));
        canvas.drawCircle(width * 0.42f, height * 0.38f, Math.min(width, height) * 0.03f, paint);
        canvas.drawCircle(width * 0.58f, height * 0.38f, Math.min(width, height) * 0.03f, paint);
        paint.setColor(Color.rgb(200, 60, 70));
        canvas.drawRect(width * 0.44f, height * 0.5f, width * 0.56f, height * 0.53f, paint);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, String.format("IMG_%d_%dx%d.jpg", ++photoCount, width, height));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
        }
        bitmap.recycle();
        return index(file);
    }

    /** Copies an image file into DCIM/Camera (unless it is already in the host's storage) and indexes it. */
    public static File addPhoto(File source) throws Exception {
        installHost();
        File file = source.getAbsoluteFile();
        if (!file.getPath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/")) {
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            dir.mkdirs();
            file = new File(dir, source.getName());
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
        }
        ++photoCount;
        return index(file);
    }

    private static File index(File file) {
        // Newer photos are newer in the store (one second apart, as date_modified counts seconds).
        file.setLastModified(System.currentTimeMillis() + photoCount * 1000L);
        media.index(file, null);
        baseline.put(file.getAbsolutePath(), stamp(file));
        return file;
    }

    /** The media store's content URI of an indexed file. */
    public static Uri contentUri(File file) {
        try (Cursor cursor = hostApp.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                new String[] {file.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
    }

    /** Hands a push message's data to the app's messaging service, as the messaging client delivers it. */
    public static void push(Map<String, String> data) throws Exception {
        Application app = installHost();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        if (services.isEmpty()) throw new IllegalStateException("no messaging service in the manifest");
        Class<? extends Service> cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (Map.Entry<String, String> entry : data.entrySet()) message.putExtra(entry.getKey(), entry.getValue());
        int sender = app.getResources().getIdentifier("gcm_defaultSenderId", "string", app.getPackageName());
        if (sender != 0) message.putExtra("from", app.getString(sender));
        message.putExtra("google.message_id", "0:" + System.currentTimeMillis() + "%host");
        message.putExtra("google.sent_time", System.currentTimeMillis());
        Service service = Robolectric.buildService(cls, message).create().get();
        ReflectionHelpers.callInstanceMethod(service, "handleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, message));
        service.onDestroy();
        settle(SETTLE_MS);
    }

    // ---------------------------------------------------------------- start

    /** The launcher activity, built and shown; then each step in turn. */
    public static Activity start(String... steps) throws Exception {
        Application app = installHost();
        return startWith(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), steps);
    }

    /** Starts from an intent as the system would (resolved against the manifest); then each step in turn. */
    public static Activity startWith(Intent intent, String... steps) throws Exception {
        Application app = installHost();
        snapshotFiles();
        if (intent.getComponent() == null) {
            if (intent.getType() == null && intent.getData() != null && "content".equals(intent.getData().getScheme())) {
                intent.setDataAndType(intent.getData(), app.getContentResolver().getType(intent.getData()));
            }
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                throw new IllegalStateException("no activity of the app takes " + intent);
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        show(intent, intent, -1);
        settle(SETTLE_MS);
        return run(top(), steps);
    }

    /** Runs the steps on the current activity; returns the current activity after them. */
    public static Activity run(Activity current, String... steps) throws Exception {
        installHost();
        if (find(current) == null && !current.isFinishing()) {
            stack.add(new Screen(current, null, current.getIntent(), -1));
        }
        last = current;
        for (String step : steps) {
            step = step.trim();
            if (step.isEmpty()) continue;
            release();
            Activity activity = top();
            if (step.equals("back")) {
                back(activity);
            } else if (step.startsWith("wait:")) {
                advance(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("hold:")) {
                hold(lookup(activity, step.substring(5)));
            } else if (step.startsWith("drag:")) {
                String[] drag = step.split(":");
                drag(lookup(activity, drag[1]), Arrays.copyOfRange(drag, 2, 6));
            } else if (step.contains("#")) {
                clickItem(activity, step);
            } else {
                click(lookup(activity, step));
            }
            settle(SETTLE_MS);
        }
        return top();
    }

    /** Runs the steps as run does, the settling after each ended as soon as done holds (a state that lasts a while). */
    public static Activity runUntil(Activity current, BooleanSupplier done, String... steps) throws Exception {
        stopWhen = done;
        try {
            return run(current, steps);
        } finally {
            stopWhen = null;
        }
    }

    private static Activity top() {
        return stack.isEmpty() ? last : stack.get(stack.size() - 1).activity;
    }

    private static Screen find(Activity activity) {
        for (Screen screen : stack) if (screen.activity == activity) return screen;
        return null;
    }

    // ---------------------------------------------------------------- activities

    /** Shows an activity of the app as the system would, after the launch flags and launch mode of the manifest. */
    private static void show(Intent intent, Intent request, int requestCode) throws Exception {
        Application app = hostApp;
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (Screen screen : new ArrayList<>(stack)) screen.activity.finish();
            destroyFinished();
        }
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity.getClass().getName().equals(name)) continue;
            if (!clearTop && !(singleTop && i == stack.size() - 1)) break;
            for (int j = stack.size() - 1; j > i; j--) stack.get(j).activity.finish();
            if (singleTop) {
                destroyFinished();
                if (screen.controller != null) {
                    pause(screen);
                    screen.controller.newIntent(intent);
                }
                resume(screen);
                return;
            }
            screen.activity.finish();
            destroyFinished();
            break;
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) pause(below);
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Screen(controller.get(), controller, request, requestCode));
        last = controller.get();
        if (below != null && below.controller != null && !below.stopped && !below.activity.isFinishing()) {
            below.controller.saveInstanceState(new Bundle()).stop();
            below.stopped = true;
        }
    }

    private static void pause(Screen screen) {
        if (screen.resumed && screen.controller != null) screen.controller.pause();
        screen.resumed = false;
    }

    private static void resume(Screen screen) {
        if (screen.controller == null) return;
        if (screen.stopped) screen.controller.restart();
        if (!screen.resumed) screen.controller.resume();
        screen.stopped = false;
        screen.resumed = true;
    }

    /** Activities of the app that were started are shown; intents for other apps are kept and printed. */
    @SuppressWarnings("unchecked")
    private static void followStarted() throws Exception {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        List<Intent> started = ReflectionHelpers.getField(instrumentation, "startedActivities");
        List<ShadowActivity.IntentForResult> forResults = ReflectionHelpers.getField(instrumentation, "startedActivitiesForResults");
        for (int i = 0; i < started.size(); ) {
            Intent intent = started.get(i);
            if (outside.contains(intent)) {
                i++;
                continue;
            }
            int requestCode = i < forResults.size() ? forResults.get(i).requestCode : -1;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && !stack.isEmpty()) {
                started.remove(i);
                if (i < forResults.size()) forResults.remove(i);
                answerPermissions(intent);
                continue;
            }
            Intent launch = intent;
            if (intent.getComponent() == null) {
                ResolveInfo info = hostApp.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null && hostApp.getPackageName().equals(info.activityInfo.packageName)) {
                    launch = new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
            }
            if (launch.getComponent() == null || !hostApp.getPackageName().equals(launch.getComponent().getPackageName())) {
                outside.add(intent);
                i++;
                continue;
            }
            started.remove(i);
            if (i < forResults.size()) forResults.remove(i);
            show(launch, intent, requestCode);
        }
    }

    /** Finished activities are destroyed; the one below the top gets the result it asked for and comes back. */
    private static void destroyFinished() {
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity.isFinishing() && !screen.activity.isDestroyed()) continue;
            if (i == stack.size() - 1) topGone = true;
            stack.remove(i);
            if (screen.controller != null && !screen.activity.isDestroyed()) {
                pause(screen);
                if (!screen.stopped) screen.controller.stop();
                screen.controller.destroy();
            }
            if (screen.requestCode >= 0 && i > 0 && i == stack.size()) {
                ShadowActivity finished = shadowOf(screen.activity);
                shadowOf(stack.get(i - 1).activity).receiveResult(screen.request, finished.getResultCode(), finished.getResultIntent());
            }
        }
        if (topGone && !stack.isEmpty()) {
            Screen screen = stack.get(stack.size() - 1);
            last = screen.activity;
            resume(screen);
        }
    }

    /**
     * The system's permission dialog: a request (an intent to the permission controller) is answered at once, refused
     * permissions DENIED and the others GRANTED, with the result the activity's onRequestPermissionsResult reads.
     */
    private static void answerPermissions(Intent request) {
        String[] permissions = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (permissions == null) permissions = new String[0];
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            boolean refused = denied.contains(permissions[i]);
            if (!refused) shadowOf(hostApp).grantPermissions(permissions[i]);
            results[i] = refused ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Screen screen = stack.get(stack.size() - 1);
        pause(screen);
        shadowOf(screen.activity).receiveResult(request, Activity.RESULT_OK, result);
        resume(screen);
    }

    // ---------------------------------------------------------------- clock

    /** One slice of the clock: tasks due run, then the host answers what the app asked and draws the screen. */
    private static void slice() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(SLICE_MS, TimeUnit.MILLISECONDS);
        followStarted();
        destroyFinished();
        draw();
    }

    /** Advances the clock in slices until nothing is due soon (background threads given QUIET_MS), at most bound ms. */
    private static void settle(long bound) throws Exception {
        for (long t = 0; t < bound; t += SLICE_MS) {
            slice();
            if (stopWhen != null && stopWhen.getAsBoolean()) return;
            if (!quiet()) continue;
            long until = System.currentTimeMillis() + QUIET_MS, cap = System.currentTimeMillis() + BUSY_MS;
            while (quiet() && (System.currentTimeMillis() < until || busy() && System.currentTimeMillis() < cap)) {
                Thread.sleep(10);
            }
            if (quiet()) return;
        }
    }

    /**
     * Whether a thread that the app started (it has the app's class loader) is running rather than waiting; one that
     * sits in a native call (a poll, a socket read) waits for the outside.
     */
    private static boolean busy() {
        ClassLoader app = Thread.currentThread().getContextClassLoader();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            StackTraceElement[] stack = entry.getValue();
            if (thread != Thread.currentThread() && thread.getState() == Thread.State.RUNNABLE
                    && thread.getContextClassLoader() == app && stack.length > 0 && !stack[0].isNativeMethod()) return true;
        }
        return false;
    }

    private static boolean quiet() {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        if (!looper.isIdle()) return false;
        // A frame asked for (a layout, a draw, an animation step) comes with the next advance of the clock.
        if (ReflectionHelpers.<Boolean>getField(android.view.Choreographer.getInstance(), "mFrameScheduled")) return false;
        Duration next = looper.getNextScheduledTaskTime();
        return next.isZero() || next.toMillis() - SystemClock.uptimeMillis() > HORIZON_MS;
    }

    /** wait:MS advances the clock MS ms in slices, whatever is due. */
    private static void advance(long ms) throws Exception {
        for (long t = 0; t < ms; t += SLICE_MS) slice();
    }

    /** Draws the windows that changed, as the display would each frame. */
    private static void draw() {
        for (View root : windows(top())) {
            if (root.getWidth() <= 0 || root.getHeight() <= 0 || !root.isDirty()) continue;
            if (canvasBitmap == null || canvasBitmap.getWidth() < root.getWidth() || canvasBitmap.getHeight() < root.getHeight()) {
                DisplayMetrics metrics = hostApp.getResources().getDisplayMetrics();
                canvasBitmap = Bitmap.createBitmap(Math.max(metrics.widthPixels, root.getWidth()),
                        Math.max(metrics.heightPixels, root.getHeight()), Bitmap.Config.ARGB_8888);
            }
            // The frame's time, which the display sets before each draw: a view animation steps by it (left at 0, an
            // animation that a draw starts never ends). A window being removed has none.
            Object attached = ReflectionHelpers.getField(root, "mAttachInfo");
            if (attached != null) ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(canvasBitmap));
        }
    }

    // ---------------------------------------------------------------- windows and views

    /**
     * The shown windows of an activity, bottom first as they lie on screen: its own, then its dialogs and bottom sheets in
     * the order added, each with the popups attached to it just above it; a popup whose window is not among them (one
     * shown in onCreate, before its activity's window was added) on top.
     */
    public static List<View> windows(Activity activity) {
        List<View> result = new ArrayList<>();
        if (activity == null) return result;
        View decor = activity.getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        shown.add(decor);
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : new ArrayList<>(roots)) {
            if (root == decor || activityOf(root.getContext()) != activity) continue;
            if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) shown.add(root);
        }
        for (View window : shown) {
            if (isPopup(window)) continue;
            result.add(window);
            for (View popup : shown) {
                if (isPopup(popup) && ((WindowManager.LayoutParams) popup.getLayoutParams()).token == window.getWindowToken()) result.add(popup);
            }
        }
        for (View popup : shown) if (!result.contains(popup)) result.add(popup);
        return result;
    }

    private static boolean isPopup(View window) {
        int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
        return type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A view by resource entry name: in the topmost dialog / bottom sheet / popup first, then in the activity. */
    private static View lookup(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) throw new IllegalStateException("no id '" + name + "' in the resources");
        List<View> windows = windows(activity);
        View hidden = null;
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = shown(windows.get(i), id);
            if (view != null && view.isShown()) return view;
            if (hidden == null) hidden = view;
        }
        if (hidden != null) return hidden;
        throw new IllegalStateException("no view '" + name + "' on " + activity.getClass().getName());
    }

    /**
     * The first view with that id under root that is shown, or one drawn later over it (a screen opened on top of another
     * with the same bar), else the first one with it.
     */
    private static View shown(View root, int id) {
        View found = null;
        for (View view : shownWithId(root, id, new ArrayList<>())) {
            if (found == null || onScreen(view).intersect(onScreen(found))) found = view;
        }
        return found != null ? found : root.findViewById(id);
    }

    private static List<View> shownWithId(View root, int id, List<View> out) {
        return views(root, view -> view.getId() == id && view.isShown(), out);
    }

    /** The views under root (root first, then depth first) that match, added to out. */
    public static List<View> views(View root, Predicate<View> match, List<View> out) {
        if (match.test(root)) out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) views(group.getChildAt(i), match, out);
        }
        return out;
    }

    /** Where the view lies in its window. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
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
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        touch(view, time, MotionEvent.ACTION_DOWN, x, y);
        touch(view, time, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** hold:ID presses the view (touch down at its centre); the next step or the end releases it. */
    private static void hold(View view) {
        held = view;
        heldAt = new float[] {view.getWidth() / 2f, view.getHeight() / 2f};
        heldDown = SystemClock.uptimeMillis();
        touch(view, heldDown, MotionEvent.ACTION_DOWN, heldAt[0], heldAt[1]);
    }

    /**
     * drag:ID:X1:Y1:X2:Y2 (fractions of the view's size): a finger goes down on the window at that point of the view (the
     * view on top there takes it), rests 200 ms, moves to the end in 10 steps with a frame drawn after each, as a
     * display does while a finger moves, and lifts.
     */
    private static void drag(View view, String[] f) throws Exception {
        Rect at = onScreen(view);
        View root = view.getRootView();
        float x1 = at.left + Float.parseFloat(f[0]) * at.width(), y1 = at.top + Float.parseFloat(f[1]) * at.height();
        float x2 = at.left + Float.parseFloat(f[2]) * at.width(), y2 = at.top + Float.parseFloat(f[3]) * at.height();
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x1, y1);
        Thread.sleep(200);
        advance(SLICE_MS);
        for (int i = 1; i <= 10; i++) {
            touch(root, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            slice();
        }
        touch(root, down, MotionEvent.ACTION_UP, x2, y2);
    }

    /** Releases a held view (touch up where it went down). */
    public static void release() throws Exception {
        if (held == null) return;
        View view = held;
        held = null;
        touch(view, heldDown, MotionEvent.ACTION_UP, heldAt[0], heldAt[1]);
        settle(SETTLE_MS);
    }

    /** ID#N or ID#N/CHILD: the Nth item (0-based) of a RecyclerView, ListView or GridView, or a view inside it. */
    private static void clickItem(Activity activity, String step) throws Exception {
        String name = step.substring(0, step.indexOf('#'));
        String rest = step.substring(step.indexOf('#') + 1);
        String child = rest.contains("/") ? rest.substring(rest.indexOf('/') + 1) : null;
        int position = Integer.parseInt(child == null ? rest : rest.substring(0, rest.indexOf('/')));
        View list = firstList(lookup(activity, name));
        View item;
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            int count = recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
            if (position >= count) throw new IllegalStateException(name + " has " + count + " items, no #" + position);
            recycler.scrollToPosition(position);
            advance(SLICE_MS);
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder == null) throw new IllegalStateException(name + " shows no item #" + position);
            item = holder.itemView;
        } else if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            int count = adapterView.getAdapter() == null ? 0 : adapterView.getAdapter().getCount();
            if (position >= count) throw new IllegalStateException(name + " has " + count + " items, no #" + position);
            adapterView.setSelection(position);
            advance(SLICE_MS);
            item = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (item == null) throw new IllegalStateException(name + " shows no item #" + position);
            if (child == null && !item.hasOnClickListeners()) {
                adapterView.performItemClick(item, position, adapterView.getAdapter().getItemId(position));
                return;
            }
        } else {
            throw new IllegalStateException("'" + name + "' is no list: " + list.getClass().getName());
        }
        if (child != null) {
            int id = activity.getResources().getIdentifier(child, "id", activity.getPackageName());
            View target = id == 0 ? null : item.findViewById(id);
            if (target == null) throw new IllegalStateException("no view '" + child + "' in item #" + position + " of " + name);
            click(target);
        } else if (item.hasOnClickListeners()) {
            item.performClick();
        } else {
            // The list's own touch handling (item touch listeners) takes a tap at the item's centre.
            float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
            long time = SystemClock.uptimeMillis();
            touch(list, time, MotionEvent.ACTION_DOWN, x, y);
            touch(list, time, MotionEvent.ACTION_UP, x, y);
        }
    }

    /** The view itself if it is a list, else the first list inside it (a banner view that wraps its RecyclerView). */
    private static View firstList(View view) {
        if (view instanceof RecyclerView || view instanceof AdapterView || !(view instanceof ViewGroup)) return view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View list = firstList(group.getChildAt(i));
            if (list instanceof RecyclerView || list instanceof AdapterView) return list;
        }
        return view;
    }

    /** Back: the Back key goes to the topmost window (a dialog or popup, else the activity). */
    private static void back(Activity activity) {
        List<View> windows = windows(activity);
        View window = windows.get(windows.size() - 1);
        long time = SystemClock.uptimeMillis();
        window.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        window.dispatchKeyEvent(new KeyEvent(time, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    // ---------------------------------------------------------------- output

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
        if (view == held) out.append(" (held)");
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printViews(group.getChildAt(i), indent + "  ", out);
        }
    }

    /** The screen: the activity's window with its dialogs and popups drawn over it where their windows lie. */
    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Rect display = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        List<View> windows = windows(activity);
        for (View root : windows.subList(1, windows.size())) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity, root.getWidth(), root.getHeight(),
                    display, params.x, params.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the screen shows: its name, views, shown dialogs and popups, toasts, and intents for other apps. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : "") + "\n");
        List<View> windows = windows(activity);
        printViews(windows.get(0), "  ", out);
        for (View root : windows.subList(1, windows.size())) {
            out.append("Window over it: ").append(windowName(root)).append('\n');
            printViews(root, "  ", out);
        }
        for (Toast toast : shadowOf(hostApp).getShownToasts()) {
            out.append("Toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(toast), "text")).append('\n');
        }
        for (Intent intent : outside) out.append("Intent for another app: ").append(intent.toUri(0)).append('\n');
        for (String image : writtenImages()) out.append("Image written: ").append(image).append('\n');
        return out.toString();
    }

    /** A shown window's owner: its dialog's class, or a popup window. */
    private static String windowName(View root) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == root) return dialog.getClass().getName();
        }
        return root.getClass().getName().contains("PopupDecorView") ? "PopupWindow" : root.getClass().getName();
    }

    // ---------------------------------------------------------------- files written

    private static List<File> storageRoots() {
        List<File> roots = new ArrayList<>();
        roots.add(hostApp.getDataDir());
        roots.add(Environment.getExternalStorageDirectory());
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        roots.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        for (File dir : hostApp.getExternalFilesDirs(null)) if (dir != null) roots.add(dir);
        for (File dir : hostApp.getExternalCacheDirs()) if (dir != null) roots.add(dir);
        return roots;
    }

    private static String stamp(File file) {
        return file.lastModified() + ":" + file.length();
    }

    private static void walk(File dir, Map<String, File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) walk(file, out);
            else out.put(file.getAbsolutePath(), file);
        }
    }

    private static Map<String, File> storageFiles() {
        Map<String, File> files = new TreeMap<>();
        for (File root : storageRoots()) walk(root, files);
        return files;
    }

    private static void snapshotFiles() {
        for (Map.Entry<String, File> entry : storageFiles().entrySet()) baseline.put(entry.getKey(), stamp(entry.getValue()));
    }

    /**
     * The image files that the run wrote (new or changed since the start) in the app's storage and external storage,
     * outside the cache folders (Glide's thumbnails): "path WxH".
     */
    public static List<String> writtenImages() {
        List<String> images = new ArrayList<>();
        if (hostApp == null) return images;
        List<String> caches = new ArrayList<>();
        caches.add(hostApp.getCacheDir().getAbsolutePath() + "/");
        for (File dir : hostApp.getExternalCacheDirs()) if (dir != null) caches.add(dir.getAbsolutePath() + "/");
        for (Map.Entry<String, File> entry : storageFiles().entrySet()) {
            if (stamp(entry.getValue()).equals(baseline.get(entry.getKey()))) continue;
            if (caches.stream().anyMatch(entry.getKey()::startsWith) || !isImageFile(entry.getValue())) continue;
            BitmapFactory.Options options = HostMediaStore.bounds(entry.getValue());
            if (options.outWidth > 0) images.add(entry.getKey() + " " + options.outWidth + "x" + options.outHeight);
        }
        return images;
    }

    /** A JPEG, PNG, WebP, GIF, BMP or HEIF file by its first bytes (a raw pixel dump can pass for a WBMP). */
    private static boolean isImageFile(File file) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            if (in.readNBytes(head, 0, 12) < 12) return false;
        } catch (IOException e) {
            return false;
        }
        String ascii = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        return (head[0] == (byte) 0xFF && head[1] == (byte) 0xD8) || ascii.startsWith("\u0089PNG")
                || (ascii.startsWith("RIFF") && ascii.startsWith("WEBP", 8)) || ascii.startsWith("GIF8")
                || ascii.startsWith("BM") || ascii.startsWith("ftyp", 4);
    }

    // ---------------------------------------------------------------- command line

    /** -Dapp.intent=ACTION|URI[|MIME]: a short action is android.intent.action.ACTION; a file path is indexed first. */
    private static Intent outsideIntent(String spec) throws Exception {
        String[] parts = spec.split("\\|");
        String action = parts[0].contains(".") ? parts[0] : "android.intent.action." + parts[0].toUpperCase();
        String uriText = parts.length > 1 ? parts[1] : "";
        String type = parts.length > 2 ? parts[2] : null;
        Uri uri = uriText.isEmpty() ? null : Uri.parse(uriText);
        if (uriText.startsWith("/") || uriText.startsWith("file:")) {
            File file = addPhoto(new File(uriText.startsWith("file:") ? Uri.parse(uriText).getPath() : uriText));
            uri = contentUri(file);
            if (type == null) type = hostApp.getContentResolver().getType(uri);
        }
        Intent intent = new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType(type);
            if (uri != null) intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else if (type != null) {
            intent.setDataAndType(uri, type);
        } else {
            intent.setData(uri);
        }
        if (uri != null && "content".equals(uri.getScheme())) intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Test
    public void launch() throws Exception {
        installHost();
        deny(System.getProperty("app.deny", "").split(","));
        for (String path : System.getProperty("app.photos", "").split(",")) {
            if (!path.trim().isEmpty()) addPhoto(new File(path.trim()));
        }
        for (String size : System.getProperty("app.photo", "").split(",")) {
            if (size.trim().isEmpty()) continue;
            String[] wh = size.trim().toLowerCase().split("x");
            addPhoto(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
        }
        String pushed = System.getProperty("app.push", "");
        if (!pushed.isEmpty()) {
            JSONObject json = new JSONObject(pushed);
            Map<String, String> data = new LinkedHashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, json.getString(key));
            }
            push(data);
        }
        String[] steps = System.getProperty("app.clicks", "").split(",");
        String intent = System.getProperty("app.intent", "");
        Activity activity = intent.isEmpty() ? start(steps) : startWith(outsideIntent(intent), steps);
        System.out.println(describe(activity));
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/app.png"));
        screenshot(activity, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        release();
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppRunner.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
