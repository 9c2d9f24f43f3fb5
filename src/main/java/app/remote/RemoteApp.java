/*
 * Holds one process-wide app object that owns a small registry of service providers and hands them
 * out by class. getInstance reads options from resources and calls initializeApp, which switches
 * to the application context, builds the object once under LOCK and then runs initialize on every
 * call. The constructor wires four providers wrapped in Lazy, and the remote-config factory pulls
 * in the installation store, A/B testing and analytics providers. While the user is still locked,
 * initialize defers to a receiver for the user-unlocked broadcast, which calls initialize again
 * when that broadcast arrives.
 */
package app.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.analytics.AnalyticsHub;
import app.remote.device.ProcessUtils;
import app.remote.device.UserState;
import app.remote.exec.BackgroundExecutors;
import app.remote.installation.InstallationStore;
import app.remote.provider.Provider;
import app.util.Lazy;
import app.util.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import org.dallator.remote.abt.component.AbtComponent;
import org.dallator.remote.config.RemoteConfigClient;

public final class RemoteApp {
    /**
     * Guards creation of instance and the re-initialize step run from the unlock receiver.
     */
    private static final Object LOCK = new Object();
    /**
     * Runs commands by posting them to a Handler on the main looper.
     */
    private static final Executor mainExecutor = new MainThreadExecutor();
    private static RemoteApp instance;

    private final RemoteOptions options;
    private final Context appContext;
    /**
     * Maps a service class to the provider that builds it; filled in the constructor and only read
     * afterwards, by get.
     */
    private final Map<Class<?>, Provider<?>> services = new HashMap<>(3);

    protected RemoteApp(Context context, RemoteOptions options) {
        this.appContext = Preconditions.checkNotNull(context);
        this.options = Preconditions.checkNotNull(options);

        // Each factory captures the constructor's context argument, which initializeApp has
        // already swapped for the application context when one exists.
        Provider<InstallationStore> installationStore = new Lazy<>(new Provider<InstallationStore>() {
            @Override
            public InstallationStore get() {
                return new InstallationStore(context);
            }
        });

        Provider<AnalyticsHub> analyticsHub = new Lazy<>(new Provider<AnalyticsHub>() {
            @Override
            public AnalyticsHub get() {
                return new AnalyticsHub(context, BackgroundExecutors.getExecutor());
            }
        });

        // Depends on the analytics provider, so building this component also calls
        // analyticsHub.get().
        Provider<AbtComponent> abTesting = new Lazy<>(new Provider<AbtComponent>() {
            @Override
            public AbtComponent get() {
                return new AbtComponent(context, analyticsHub.get().getPropertyStore());
            }
        });

        Provider<RemoteConfigClient> remoteConfig = new Lazy<>(new Provider<RemoteConfigClient>() {
            @Override
            public RemoteConfigClient get() {
                // Resolves three other providers inside this factory, so asking for
                // RemoteConfigClient may first build the installation store, the A/B component and
                // the analytics hub.
                return new RemoteConfigClient(context, RemoteApp.this,
                        installationStore.get().getInstallationId(),
                        abTesting.get().get("frc"),
                        analyticsHub.get().getPropertyStore(),
                        analyticsHub.get().getAbTesting());
            }
        });

        // Keys are the classes callers pass to get; a class not put here has no provider.
        services.put(InstallationStore.class, installationStore);
        services.put(AbtComponent.class, abTesting);
        services.put(AnalyticsHub.class, analyticsHub);
        services.put(RemoteConfigClient.class, remoteConfig);
    }

    /**
     * Returns null, after logging a warning, when RemoteOptions.fromContext finds no usable
     * options; that null is not stored, so a later call tries again. Once instance is set, it is
     * returned without taking the lock.
     */
    public static RemoteApp getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    RemoteOptions options = RemoteOptions.fromContext(context);
                    if (options == null) {
                        Log.w("RemoteApp", "RemoteApp failed to initialize because no default options were found.");
                        return null;
                    }

                    instance = initializeApp(context, options);
                }
            }
        }
        return instance;
    }

    /**
     * Options are used only on the first call; once instance exists, later calls ignore the given
     * options and just rerun initialize. For example, initializeApp(ctx, a) followed by
     * initializeApp(ctx, b) leaves getOptions() returning a.
     */
    public static RemoteApp initializeApp(Context context, RemoteOptions options) {
        // Falls back to the given context only when it has no application context.
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    Preconditions.checkNotNull(context, "Application context cannot be null.");

                    instance = new RemoteApp(context, options);
                }
            }
        }

        // Runs outside the lock and on every call, including repeat calls for an instance that
        // already exists.
        instance.initialize();
        return instance;
    }

    /**
     * Unlike getInstance, never builds the instance; it throws IllegalStateException naming the
     * current process when nothing has been initialized.
     */
    public static RemoteApp requireInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    throw new IllegalStateException("RemoteApp 尚未初始化，当前进程： " + ProcessUtils.getProcessName() + ". 请确保已经正确调用了 RemoteApp.initializeApp(Context) .");
                }
            }
        }
        return instance;
    }

    private void initialize() {
        // While the user is locked, work is deferred to the unlock broadcast; otherwise onUnlocked
        // runs at once.
        if (!UserState.isUserUnlocked(appContext)) {
            UnlockReceiver.register(appContext);
        } else {
            onUnlocked();
        }
    }

    private void onUnlocked() {

    }

    /**
     * Looks up the provider by exact class and returns its get() result through an unchecked cast;
     * for a class missing from services, services.get returns null and the call throws
     * NullPointerException.
     */
    public <T> T get(Class<T> clazz) {
        return (T) services.get(clazz).get();
    }

    public RemoteOptions getOptions() {
        return options;
    }

    /**
     * Each execute posts the command to the main looper's queue, so commands run later on the main
     * thread in the order they were posted.
     */
    private static class MainThreadExecutor implements Executor {
        private static final Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }

    private static class UnlockReceiver extends BroadcastReceiver {
        /**
         * Only compareAndSet from null writes this field, so at most one receiver is ever
         * registered in a process.
         */
        private static AtomicReference<UnlockReceiver> pending = new AtomicReference<>();
        private final Context context;

        public UnlockReceiver(Context context) {
            this.context = context;
        }

        static void register(Context context) {
            registerOnUnlock(context);
        }

        private static void registerOnUnlock(Context context) {
            // The get check skips creating a receiver when one is already pending; compareAndSet
            // settles a race between two callers so that only one registers.
            if (pending.get() == null) {
                UnlockReceiver receiver = new UnlockReceiver(context);
                if (pending.compareAndSet(null, receiver)) {
                    IntentFilter filter = new IntentFilter(Intent.ACTION_USER_UNLOCKED);
                    context.registerReceiver(receiver, filter);
                }
            }
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads instance once without the lock, then checks it again under LOCK before
            // rerunning initialize.
            RemoteApp app = instance;
            if (app != null) {
                synchronized (LOCK) {
                    if (instance != null) {
                        instance.initialize();
                    }
                }
            }
            // Unregisters whether or not an instance existed, so this receiver handles the
            // broadcast only once.
            unregister();
        }
    }
}
