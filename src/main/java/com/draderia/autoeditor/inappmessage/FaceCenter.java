/*
 * Keeps one shared hub for in-app messages pushed through Firebase Cloud Messaging. On first use
 * it builds topic names from the app package, version, installer, language and country, subscribes
 * to them, and keeps the raw names for matching. handleMessage parses a JSON array of messages and
 * drops any whose exclude list hits a known channel or whose target list misses them all. It
 * stores the rest on an io thread and, back on the main thread, records the id, tracks receipt and
 * posts a notification. The other members hold host-supplied ad loaders, analytics, listeners and
 * views, plus static helpers that read or add stored messages through the view model.
 */
package com.draderia.autoeditor.inappmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelStoreOwner;

import com.draderia.autoeditor.inappmessage.database.FcmNotificationSource;
import com.draderia.autoeditor.inappmessage.database.FcmNotificationViewModel;
import com.draderia.autoeditor.inappmessage.database.Injection;
import com.draderia.autoeditor.inappmessage.database.Message;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.elrovan.core.app.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

import snapix.photoeditor.photoretouch.editingapps.R;

public class FaceCenter {

    public static final String EXTRA_PARAM = "msc_param";

    private final String TAG = "FcmNotificationCenter";

    private static FaceCenter instance;

    private Class mainActivityClass;
    private Class firstMessageActivityClass;
    private ViewGroup detailContainerView;
    private BannerHost bannerAdView;

    private NativeAdLoader nativeAdLoader;
    private BannerManager insideListNativeAdLoader;
    private BannerImageLoader imageLoader;

    private FcmNotificationAnalytics messageAnalytics;
    private FirebaseMessageListener firebaseMessageListener;

    /**
     * Raw channel names in insertion order without duplicates; isExcluded and isTargeted match
     * against these. Entries that the subscribe filter skips still stay in this set.
     */
    private Set<String> channels;
    /**
     * Read after each message is stored; when false, messages are still saved but no system
     * notification is posted.
     */
    private boolean showNoti = true;
    private boolean enableFeatured = false;
    /**
     * Kept sorted ascending by setInsideListNativeAdLoader; empty until that is called.
     */
    private int[] insideAdItemPositions = new int[0];

    private ActivityCallback interAdLoader;

    /**
     * Channel names must exist before subscribing, because subscribeDefaultChannels iterates the
     * channels set; the notification channel is created once, together with the shared instance.
     */
    private FaceCenter(Context context) {
        initDefaultChannels(context);
        subscribeDefaultChannels();
        NotificationHelper.createChannel(context);
    }

    /**
     * The instance is created under the class lock, so concurrent first calls build only one; only
     * the first caller's context seeds the channels, and later contexts are ignored.
     */
    public static FaceCenter get(Context context) {
        synchronized (FaceCenter.class) {
            if (instance == null) {
                instance = new FaceCenter(context);
            }
            return instance;
        }
    }

    /**
     * When none is set, returns a new do-nothing callback on each call without storing it, so
     * callers never receive null.
     */
    public ActivityCallback getInterAdLoader() {
        if (interAdLoader == null) {
            return new ActivityCallback() {
                @Override
                public void onActivityAvailable(Activity activity) {

                }
            };
        } else {
            return interAdLoader;
        }
    }

    public BannerHost getBannerAdView() {
        return bannerAdView;
    }

    public FaceCenter setBannerAdView(BannerHost bannerAdView) {
        this.bannerAdView = bannerAdView;
        return this;
    }

    public static String getProcessName(Context context) {
        return MessageUtils.getProcessName(context);
    }

    /**
     * A null context is ignored; otherwise starts the message list activity with no extras.
     */
    public static void open(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, InappMessageActivity.class);
        context.startActivity(intent);
    }

    /**
     * The owner must be a Fragment or itself a Context such as an Activity, or the cast throws
     * ClassCastException; a Fragment that is not attached yields a null context. A new view model
     * comes from the factory on every call, and the list is observed for the owner's lifecycle.
     */
    public static void getAllMessage(LifecycleOwner owner, Observer<List<Message>> observer) {
        Context context = (owner instanceof Fragment)
                ? ((Fragment) owner).getContext()
                : (Context) owner;
        FcmNotificationViewModel model = Injection.provideViewModelFactory(context).create(FcmNotificationViewModel.class);
        model.getAllMessage().observe(owner, observer);
    }

    /**
     * Same owner rule as getAllMessage; the caller's observer receives the new row id or the
     * error, on whatever threads the view model's Single uses.
     */
    public static void addMessage(ViewModelStoreOwner owner, Message message, io.reactivex.rxjava3.core.SingleObserver<Long> observer) {
        Context context = (owner instanceof Fragment)
                ? ((Fragment) owner).getContext()
                : (Context) owner;
        FcmNotificationViewModel model = Injection.provideViewModelFactory(context).create(FcmNotificationViewModel.class);
        model.addMessage(message).subscribe(observer);
    }

    public static void handleClickMessage(Context context, Message msg) {
        MessageUtils.showMessage(context, msg);
    }

    public FaceCenter setFirstMessageActivityClassForOpen(Class clazz) {
        this.firstMessageActivityClass = clazz;
        return this;
    }

    /**
     * Example: package p, version code 7, version name 1.0, installer i and locale en-US give all,
     * p, p_7, p_1.0, i, p_i, en, US, en_US in that order. With an empty country the set also gets
     * "" and "en_".
     */
    private void initDefaultChannels(Context context) {
        channels = new LinkedHashSet<>();
        String packageName = context.getPackageName();
        String installerSource = MessageUtils.getInstallerSource(context);
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toUpperCase();

        Log.i(TAG, "initDefaultChannels: language = " + language);
        Log.i(TAG, "initDefaultChannels: country = " + country);

        channels.add("all");
        channels.add(packageName);
        channels.add(packageName + "_" + MessageUtils.getVersionCode(context));
        channels.add(packageName + "_" + MessageUtils.getVersionName(context));
        channels.add(installerSource);
        channels.add(packageName + "_" + installerSource);
        channels.add(language);
        channels.add(country);
        channels.add(language + "_" + country);
    }

    /**
     * Each channel is subscribed under its sanitized form; values that sanitize to empty, "_" or a
     * single space are skipped. Each channel has its own try, so an exception on one does not stop
     * the others.
     */
    void subscribeDefaultChannels() {
        for (String channel : channels) {
            try {
                String safeString = MessageUtils.sanitizeUrl(channel);
                if (!TextUtils.isEmpty(safeString)
                        && !TextUtils.equals("_", safeString)
                        && !TextUtils.equals(" ", safeString)) {
                    FirebaseMessaging.getInstance().subscribeToTopic(safeString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the defaults, a topic joins channels only when its sanitized form passes the filter.
     * The raw topic is stored while the sanitized one is subscribed, so exclude and target
     * matching uses the unsanitized name. Returns this for chaining.
     */
    public FaceCenter subscribeChannels(String... channels) {
        for (String topic : channels) {
            try {
                String safeString = MessageUtils.sanitizeUrl(topic);
                if (!TextUtils.isEmpty(safeString)
                        && !TextUtils.equals("_", safeString)
                        && !TextUtils.equals(" ", safeString)) {
                    this.channels.add(topic);
                    FirebaseMessaging.getInstance().subscribeToTopic(safeString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    boolean isShowNoti() {
        return showNoti;
    }

    public FaceCenter setShowNoti(boolean showNoti) {
        this.showNoti = showNoti;
        return this;
    }

    public Class getFirstMessageActivityClassForOpen() {
        return firstMessageActivityClass;
    }

    public FaceCenter setEnableFeatured(boolean enableFeatured) {
        this.enableFeatured = enableFeatured;
        return this;
    }

    /**
     * Created once and cached, unlike the loaders that hand out a new do-nothing object per call;
     * the anonymous subclass overrides nothing, so BannerImageLoader's own behaviour applies.
     */
    BannerImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new BannerImageLoader() {

            };
        }

        return imageLoader;
    }

    public FaceCenter setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    FcmNotificationAnalytics getMessageAnalytics() {
        return messageAnalytics;
    }

    public FaceCenter setMessageAnalytics(FcmNotificationAnalytics messageAnalytics) {
        this.messageAnalytics = messageAnalytics;
        return this;
    }

    /**
     * The positions array is sorted ascending in place, so an array the caller passed is reordered
     * too, then kept by reference; e.g. positions 8, 2, 5 are stored as [2, 5, 8].
     */
    public FaceCenter setInsideListNativeAdLoader(BannerManager insideListNativeAdLoader, int... positions) {
        this.insideListNativeAdLoader = insideListNativeAdLoader;
        Arrays.sort(positions);
        this.insideAdItemPositions = positions;
        return this;
    }

    public int[] getInsideAdItemPositions() {
        return insideAdItemPositions == null ? new int[0] : insideAdItemPositions;
    }

    /**
     * When unset, returns a new object whose getBanners gives null and whose insertItem does
     * nothing, so callers must handle a null banner list.
     */
    public BannerManager getInsideListNativeAdLoader() {
        if (insideListNativeAdLoader == null) {
            return new BannerManager() {
                @Override
                public List<ViewGroup> getBanners() {
                    return null;
                }

                @Override
                public void insertItem(BannerItem item, int position) {

                }
            };
        } else {
            return insideListNativeAdLoader;
        }
    }

    /**
     * When unset, returns a new loader that reports no ad loaded and ignores load requests.
     */
    NativeAdLoader getNativeAdLoader() {
        if (nativeAdLoader == null) {
            return new NativeAdLoader() {
                @Override
                public boolean isAdLoaded() {
                    return false;
                }

                @Override
                public void load(ViewGroup adView) {

                }
            };
        } else {
            return nativeAdLoader;
        }
    }

    public FaceCenter setNativeAdLoader(NativeAdLoader nativeAdLoader) {
        this.nativeAdLoader = nativeAdLoader;
        return this;
    }

    public FaceCenter setInterAdLoader(ActivityCallback callback) {
        this.interAdLoader = callback;
        return this;
    }

    /**
     * When unset, returns a new listener whose two callbacks do nothing; it is not stored.
     */
    FirebaseMessageListener getFirebaseMessageListener() {
        if (firebaseMessageListener == null) {
            return new FirebaseMessageListener() {

                @Override
                public void onMessageReceived(RemoteMessage remoteMessage) {

                }

                @Override
                public void onNewToken(String token) {

                }

            };
        } else {
            return firebaseMessageListener;
        }
    }

    public FaceCenter setFirebaseMessageListener(FirebaseMessageListener listener) {
        this.firebaseMessageListener = listener;
        return this;
    }

    Class getMainActivityClass() {
        return mainActivityClass;
    }

    public FaceCenter setMainActivity(Class activityClass) {
        this.mainActivityClass = activityClass;
        return this;
    }

    /**
     * Inserts one introductory message, built from string resources with an empty param and a deep
     * link holding MainActivity's class name. The pref flag is written right after subscribing,
     * without waiting for the insert, so later calls return early even while that insert is still
     * pending.
     */
    public void dumpFirstDataIfPossible(Context context) {
        NotificationPrefs prefs = NotificationPrefs.getInstance(context);
        if (prefs.getBoolean("first_data_has_dump", false)) {
            return;
        }

        FcmNotificationViewModel model = Injection.provideViewModelFactory(context).create(FcmNotificationViewModel.class);
        Message message = new Message();
        message.setTime(System.currentTimeMillis());
        message.setBody(context.getString(R.string.fcm_notification_dump_data_desc));
        message.setParam("");
        message.setTitle(context.getString(R.string.fcm_notification_dump_data_title));
        message.setDeepLink(MainActivity.class.getName());
        message.setButton(context.getString(R.string.fcm_notification_dump_data_action));

        // Subscription happens on the main-thread scheduler and the result is discarded; which
        // thread the insert itself uses depends on addMessage.
        model.addMessage(message)
                .subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();

        prefs.setBoolean("first_data_has_dump", true);
    }

    /**
     * Expects a JSON array; each element is read with getString and parsed by Gson into a Message.
     * All elements are parsed before any dispatch, so one malformed element throws out of the loop
     * and the whole batch is dropped, leaving only a stack trace.
     */
    public void handleMessage(Context context, String messages) {
        try {
            JSONArray jsonArray = new JSONArray(messages);
            List<Message> messageList = new ArrayList<>();
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                String json = jsonArray.getString(i);
                Message message = gson.fromJson(json, Message.class);
                messageList.add(message);
            }

            dispatchMessages(context, messageList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared instance and its analytics are looked up once for the whole batch. Exclusion is
     * checked before targeting, so any matching exclude topic drops a message even when a target
     * also matches; e.g. with channels {all, en, US}, excludes [US] and targets [en] skip it. Each
     * message runs in its own try, so one failure does not stop the rest.
     */
    private void dispatchMessages(Context context, List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        FaceCenter faceCenter = FaceCenter.get(context);
        FcmNotificationAnalytics messageAnalytics = faceCenter.getMessageAnalytics();

        for (Message message : messages) {
            try {
                if (isExcluded(message.getExcludeTopics())) {
                    Log.i(TAG, "handleMessage [1]: " + message.getTitle());
                    continue;
                }

                if (!isTargeted(message.getTargetTopics())) {
                    Log.i(TAG, "handleMessage [2]: " + message.getTitle());
                    continue;
                }

                Log.i(TAG, "handleMessage [3]: " + message.getTitle());
                // Any read flag or time from the payload is overwritten, so the stored row is
                // unread and stamped with the time it was handled here.
                message.setRead(false);
                message.setTime(System.currentTimeMillis());

                FcmNotificationSource notificationSource = Injection.provideMessageSource(context);
                // Store the message in the background, then notify on the main thread with its new id
                io.reactivex.rxjava3.core.Single.<Long>create(emitter -> saveMessage(notificationSource, message, emitter))
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.rxjava3.core.SingleObserver<Long>() {
                            @Override
                            public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {

                            }

                            // Runs on the main thread. The id is set before showNotification, so
                            // the message handed to it carries the stored row id; analytics runs
                            // only when set, and the notification only when showNoti is true.
                            @Override
                            public void onSuccess(Long id) {
                                message.setId(id);
                                if (messageAnalytics != null) {
                                    messageAnalytics.trackMessageReceived("FCM_RECEIVED");
                                }

                                if (faceCenter.isShowNoti()) {
                                    NotificationHelper.showNotification(context, message);
                                }

                            }

                            // Insert failures land here, including exceptions thrown by
                            // insertMessage, which Single.create routes to onError; such a message
                            // is neither tracked nor notified.
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the io scheduler through subscribeOn; insertMessage is called synchronously and its
     * returned row id is emitted.
     */
    private static void saveMessage(FcmNotificationSource notificationSource
            , Message message
            , io.reactivex.rxjava3.core.SingleEmitter emitter) throws Throwable {

        long id = notificationSource.insertMessage(message);
        emitter.onSuccess(id);
    }

    /**
     * Same owner rule as getAllMessage; counts for status 0 are observed for the owner's
     * lifecycle.
     */
    public void countUnreadMessage(LifecycleOwner owner, Observer<Integer> observer) {
        Context context = (owner instanceof Fragment)
                ? ((Fragment) owner).getContext()
                : (Context) owner;

        FcmNotificationViewModel model = Injection.provideViewModelFactory(context).create(FcmNotificationViewModel.class);

        model.countMessageByStatus(0).observe(owner, observer);
    }

    /**
     * True as soon as any exclude topic equals one of the raw channel names; a null or empty list
     * excludes nothing.
     */
    private boolean isExcluded(List<String> excludes) {
        if (excludes != null && !excludes.isEmpty()) {
            for (String exclude : excludes) {
                if (channels.contains(exclude)) {
                    Log.i(TAG, "isExclude: " + exclude);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null or empty target list targets every device; otherwise at least one target must be in
     * channels. E.g. targets [fr, FR] with channels {all, en, US, en_US} return false.
     */
    private boolean isTargeted(List<String> targets) {
        if (targets != null && !targets.isEmpty()) {
            for (String target : targets) {
                Log.i(TAG, "isTarget: " + target);
                if (channels.contains(target)) {
                    Log.i(TAG, "isTarget contains: " + target);
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Delegates to dumpFirstDataIfPossible, so calls after the first return early through its pref
     * flag.
     */
    public void prepare(Context context) {
        dumpFirstDataIfPossible(context);
    }

    public ViewGroup getDetailContainerView() {
        return detailContainerView;
    }

    /**
     * The view set here is moved into each detail screen by that screen's setUpToolbar, so only
     * one screen holds it at a time.
     */
    public FaceCenter setDetailContainerView(ViewGroup detailContainerView) {
        this.detailContainerView = detailContainerView;
        return this;
    }

    /**
     * Callback contract for raw messaging events; getFirebaseMessageListener returns a do-nothing
     * implementation when none is set.
     */
    public interface FirebaseMessageListener {

        void onMessageReceived(RemoteMessage remoteMessage);

        void onNewToken(String token);
    }
}
