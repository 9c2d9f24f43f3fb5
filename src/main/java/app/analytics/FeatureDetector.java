/*
 * Answers at runtime whether optional libraries are on the classpath. Each check touches that
 * library's class literals inside a try block. If a class is missing, resolving its literal throws
 * an error, which the catch turns into false; otherwise the answer is true. The result is cached
 * in a nullable Boolean, so once a probe completes, later calls return the stored answer. The
 * shared set only collects the probed classes; it is written under the class lock and never read
 * in this class.
 */
package app.analytics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashSet;
import java.util.Set;

import org.dallator.library.abtest.ABTestingManager;
import org.dallator.library.analytics.Teemo;
import org.dallator.library.analytics.extend.TeemoExtend;

/**
 * 功能检测器
 */
public final class FeatureDetector {

    /**
     * Sized for ten entries; the four checks add eight classes in total (three, two, two and one).
     */
    private static final Set<Class> requiredClasses = new HashSet<>(10);
    /**
     * Null means not yet checked; true or false is the cached outcome.
     */
    private static Boolean advertisingIdAvailable = null;
    private static Boolean teemoAvailable = null;
    private static Boolean firebaseAvailable = null;
    private static Boolean legacyAvailable = null;

    private static Boolean abTestingAvailable = null;

    /**
     * Static-only class: any instantiation, including by reflection, fails.
     */
    private FeatureDetector() {
        throw new UnsupportedOperationException();
    }

    public static boolean isFirebaseAvailable() {
        if (firebaseAvailable == null) {
            try {
                // The lock guards only the set, since HashSet is not thread-safe; the Boolean flag
                // is assigned outside it.
                synchronized (FeatureDetector.class) {
                    requiredClasses.add(FirebaseAnalytics.class);
                    requiredClasses.add(com.google.firebase.analytics.connector.AnalyticsConnector.class);
                    requiredClasses.add(com.google.firebase.analytics.connector.AnalyticsConnectorImpl.class);
                }
                firebaseAvailable = true;
            } catch (Throwable t) {
                // Catching Throwable is what turns a missing class, which surfaces as an Error
                // rather than an Exception, into false.
                firebaseAvailable = false;
            }
        }

        return firebaseAvailable;
    }

    public static boolean isAdvertisingIdAvailable() {
        if (advertisingIdAvailable == null) {
            try {
                synchronized (FeatureDetector.class) {
                    requiredClasses.add(AdvertisingIdClient.class);
                    requiredClasses.add(AdvertisingIdClient.Info.class);
                }
                advertisingIdAvailable = true;
            } catch (Throwable t) {
                advertisingIdAvailable = false;
            }
        }

        return advertisingIdAvailable;
    }

    public static boolean isAbTestingAvailable() {
        if (abTestingAvailable == null) {
            try {
                synchronized (FeatureDetector.class) {
                    requiredClasses.add(TeemoExtend.class);
                    requiredClasses.add(ABTestingManager.class);
                }
                abTestingAvailable = true;
            } catch (Throwable t) {
                abTestingAvailable = false;
            }
        }

        return abTestingAvailable;
    }

    public static boolean isTeemoAvailable() {
        if (teemoAvailable == null) {
            try {
                synchronized (FeatureDetector.class) {
                    requiredClasses.add(Teemo.class);
                }
                teemoAvailable = true;
            } catch (Throwable t) {
                teemoAvailable = false;
            }
        }

        return teemoAvailable;
    }
}
