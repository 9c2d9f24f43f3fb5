/*
 * Rotates the ad requests of each ad slot across its configured platforms. Each platform serves up
 * to its own show limit before the rotation moves on. The helper also builds the matching ad
 * source for a chosen channel. Show counters for each platform, the index of the last platform
 * used and a failure count live in the shared "ad_config" store from AdSpConfig. Callers ask
 * getCurrentPlatform for a channel, then report a shown ad with consumePlatform, which raises the
 * counter and records the position so the next pick starts after it. When every platform is at its
 * limit, the counters reset and a new round begins.
 */
package com.draderia.autoeditor.advert2;

import com.draderia.autoeditor.advert.Platform;
import com.draderia.autoeditor.ad.source.AdConfig;
import com.draderia.autoeditor.ad.source.AdInfo;
import com.draderia.autoeditor.ad.source.AdSource;
import com.draderia.autoeditor.ad.source.FallbackAdInfo;
import com.draderia.autoeditor.ad.source.admob.AdMobBannerSource;
import com.draderia.autoeditor.ad.source.admob.AdMobInterstitialSource;
import com.draderia.autoeditor.ad.source.adx.AdxBannerSource;
import com.draderia.autoeditor.ad.source.adx.AdxInterstitialSource;
import com.draderia.autoeditor.ad.source.facebook.FacebookBannerSource;
import com.draderia.autoeditor.ad.source.facebook.FacebookInterstitialSource;
import com.draderia.autoeditor.ads.mopub.MopubAdapter;
import com.draderia.autoeditor.ads.mopub.MopubInterstitialAdapter;
import com.draderia.library.common.util.StringConcatUtils;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class PlatformChooserHelper {
    /**
     * Prefix of the counter key for each platform; the key joins this prefix, the slot id and the
     * platform index, so slot "s1" index 2 gives "KEY_HAS_SHOW_TIMESs12".
     */
    private final String keyShowTimes;
    private final String keyFailedTimes;
    private final String keySinglePlatformLeft;
    /**
     * Suffix of the key that holds the last-used index; it goes after the slot id.
     */
    private final String keyPrePlatformOrder;
    private final String logTag;
    /**
     * Slot settings by slot id. A slot id with no entry makes pickPlatform return "", and
     * getCurrentPlatform then falls back to its default.
     */
    private final HashMap<String, com.draderia.autoeditor.advert.AdSlot> adConfigs;

    private final int getShowTimes(com.draderia.autoeditor.advert.AdSlot config, int index) {
        // Returns 0 for a platform that has never been counted.
        return AdSpConfig.holder.getInstance().getSpConfig().getInt(this.keyShowTimes + config.getAdSlotId() + index, 0);
    }

    private final void setShowTimes(com.draderia.autoeditor.advert.AdSlot config, int index, int showTimes) {
        AdSpConfig.holder.getInstance().getSpConfig().putInt(this.keyShowTimes + config.getAdSlotId() + index, showTimes);
    }

    /**
     * Clears the counters for indices 0 to size-1 under config's own slot id, and clears the
     * failure count under adSlotId.
     */
    private final void resetShowTimes(List<Platform> platforms, com.draderia.autoeditor.advert.AdSlot config, String adSlotId) {
        AdLog.logError(this.logTag, "reset ad show times");
        int size = platforms.size();

        for (int i = 0; i < size; ++i) {
            this.setShowTimes(config, i, 0);
        }

        this.setFailedTimes(adSlotId, 0);
    }

    public final String getCurrentPlatform(String adSlotId, String defaultPlatform) {
        // The stored index defaults to -1, so a slot with no history starts its scan at index 0.
        int savedOrder = this.getPrePlatformOrder(adSlotId);
        String nextPlatform = this.pickPlatform(adSlotId, savedOrder + 1);
        // An empty result means no platform can serve, and the caller's default is returned
        // unchanged.
        if (nextPlatform.length() > 0) {
            AdLog.logDebug(this.logTag, StringConcatUtils.concat("getCurrentPlatform = ", adSlotId, "-", nextPlatform));
            defaultPlatform = nextPlatform;
        }

        return defaultPlatform;
    }

    // Picks the next platform that still has show times left, starting after the last used one
    private final String pickPlatform(String adSlotId, int savedOrder) {
        com.draderia.autoeditor.advert.AdSlot config = this.adConfigs.get(adSlotId);
        List platforms;
        if (config != null) {
            platforms = config.getPlatforms();
        } else {
            platforms = null;
        }

        try {
            // An empty list or a negative start skips straight to returning "".
            if (platforms != null && !platforms.isEmpty() && savedOrder >= 0) {
                int lastIndex = platforms.size() - 1;
                int index = 0;
                // wrap around to the first platform once past the end of the list
                if (savedOrder > lastIndex) {
                    // Example: with 3 platforms and index 2 used last, the start is 3, which
                    // becomes 0.
                    savedOrder = 0;
                }

                int size = platforms.size();

                // First pass, from the start to the end. A platform qualifies only when its limit
                // is above 0 and above its counter, so a platform with a limit of 0 is never
                // picked.
                for (int i = savedOrder; i < size; ++i) {
                    int maxShowTimes = ((Platform) platforms.get(i)).getShowTimes();
                    int shownTimes = this.getShowTimes(config, i);
                    if (maxShowTimes > 0 && maxShowTimes > shownTimes) {
                        AdLog.logInfo(this.logTag, "request adSlotId = " + adSlotId);
                        AdLog.logInfo(this.logTag, "request platforms = " + ((Platform) platforms.get(i)).getPlatform());
                        return ((Platform) platforms.get(i)).getPlatform();
                    }
                }

                // Second pass, over the platforms before the start, so that the whole list is
                // covered once. Example: limits [2,1,0], counters [1,1,0], start 1: index 1 is
                // full and index 2 has limit 0, so index 0, with 1 < 2, is chosen.
                if (savedOrder > 0) {
                    AdLog.logInfo(this.logTag, "foreach 0 ~ " + savedOrder);

                    for (; index < savedOrder; ++index) {
                        int maxShowTimes = ((Platform) platforms.get(index)).getShowTimes();
                        int shownTimes = this.getShowTimes(config, index);
                        if (maxShowTimes > 0 && maxShowTimes > shownTimes) {
                            AdLog.logInfo(this.logTag, "request adSlotId = " + adSlotId);
                            AdLog.logInfo(this.logTag, "request platforms = " + ((Platform) platforms.get(index)).getPlatform());
                            return ((Platform) platforms.get(index)).getPlatform();
                        }
                    }
                }

                // every platform has used up its show times: start a new round
                this.resetShowTimes(platforms, config, adSlotId);
                // After the reset every counter is 0. The scan starts again at savedOrder and wraps
                // around to the platforms before it.
                int newSize = platforms.size();

                // Example: limits [2,1,0] with counters [2,1,0] and start 1 fail both passes;
                // after the reset, index 1 has 0 < 1 and is returned. This pass finds nothing only
                // when every limit is 0 or below.
                for (int k = 0; k < newSize; ++k, savedOrder = (savedOrder + 1) % newSize) {
                    int maxShowTimes = ((Platform) platforms.get(savedOrder)).getShowTimes();
                    int shownTimes = this.getShowTimes(config, savedOrder);
                    if (maxShowTimes > 0 && maxShowTimes > shownTimes) {
                        AdLog.logInfo(this.logTag, "request platforms = " + ((Platform) platforms.get(savedOrder)).getPlatform());
                        return ((Platform) platforms.get(savedOrder)).getPlatform();
                    }
                }
            }
        } catch (Exception e) {

        }

        // Reached when the slot is unknown, when every limit is 0 or below, or when an exception
        // was thrown above, which is swallowed.
        return "";

    }

    /**
     * Counts one show for the first platform whose name equals adChannel (null-safe). It stores
     * that platform's index as the last one used, so the next getCurrentPlatform starts after it.
     * For an unknown slot or a channel not in the list, it changes nothing and returns false.
     */
    public final boolean consumePlatform(String adSlotId, String adChannel) {
        List platforms;
        com.draderia.autoeditor.advert.AdSlot config = this.adConfigs.get(adSlotId);
        if (config != null) {
            platforms = config.getPlatforms();
        } else {
            platforms = null;
        }

        if (platforms != null) {
            int size = platforms.size();

            for (int i = 0; i < size; ++i) {
                if (Intrinsics.areEqual(((Platform) platforms.get(i)).getPlatform(), adChannel)) {
                    // Example: counter 1 becomes 2; if the limit is 2, this platform is skipped
                    // until the next reset.
                    int showTimes = this.getShowTimes(config, i) + 1;
                    this.setShowTimes(config, i, showTimes);
                    AdLog.logInfo(this.logTag, "consume platforms = " + adSlotId + " " + adChannel + " " + showTimes);
                    // Keyed by the slot config's own id rather than by the adSlotId argument.
                    this.savePrePlatformOrder(config.getAdSlotId(), i);
                    return true;
                }
            }
        }

        return false;
    }

    public final void setFailedTimes(String adSlotId, int failedTimes) {
        AdLog.logError(this.logTag, "setAdFailedTimes = " + failedTimes);
        // Stored under "KEY_HAS_FAILED_TIMES" followed by the slot id; resetShowTimes sets it back
        // to 0.
        AdSpConfig.holder.getInstance().getSpConfig().putInt(this.keyFailedTimes + adSlotId, failedTimes);
    }

    private final int getPrePlatformOrder(String adSlotId) {
        return AdSpConfig.holder.getInstance().getSpConfig().getInt(adSlotId + this.keyPrePlatformOrder, -1);
    }

    private final void savePrePlatformOrder(String adSlotId, int order) {
        AdLog.logInfo(this.logTag, "setPrePlatformOrder = " + adSlotId + " - " + order);
        AdSpConfig.holder.getInstance().getSpConfig().putInt(adSlotId + this.keyPrePlatformOrder, order);
    }

    /**
     * Maps a channel name to an ad source built with handlers: an AdConfig gets a banner source
     * and a FallbackAdInfo gets an interstitial one. An unknown channel, another AdInfo type or a
     * null adInfo gives null.
     */
    public final AdSource createAdapter(String channel, AdInfo adInfo, String handlers) {
        AdSource source = null;
        if (adInfo instanceof AdConfig) {
            // Each case number is the String hashCode of the literal checked inside that case; the
            // equals check rejects other strings with the same hash.
            switch (channel.hashCode()) {
                case 3260:
                    if (channel.equals("fb")) {
                        source = new FacebookBannerSource((AdConfig) adInfo, handlers);
                    }

                    return source;
                case 96437:
                    if (channel.equals("adx")) {
                        source = new AdxBannerSource((AdConfig) adInfo, handlers);
                    }

                    return source;
                case 92638173:
                    if (channel.equals("adMob")) {
                        source = new AdMobBannerSource((AdConfig) adInfo, handlers);
                    }

                    return source;
                case 104081947:
                    // A match here leaves the switch and is returned below.
                    if (channel.equals("mopub")) {
                        source = new MopubAdapter((AdConfig) adInfo, handlers);
                    }
            }
        } else if (adInfo instanceof FallbackAdInfo) {
            switch (channel.hashCode()) {
                case 3260:
                    if (channel.equals("fb")) {
                        source = new FacebookInterstitialSource(adInfo, handlers);
                    }
                    break;
                case 96437:
                    if (channel.equals("adx")) {
                        source = new AdxInterstitialSource(adInfo, handlers);
                    }
                    break;
                case 92638173:
                    if (channel.equals("adMob")) {
                        source = new AdMobInterstitialSource(adInfo, handlers);
                    }
                    break;
                case 104081947:
                    if (channel.equals("mopub")) {
                        source = new MopubInterstitialAdapter(adInfo, handlers);
                    }
                    break;
            }
        }

        return source;
    }

    private PlatformChooserHelper() {
        this.keyShowTimes = "KEY_HAS_SHOW_TIMES";
        this.keyFailedTimes = "KEY_HAS_FAILED_TIMES";
        this.keySinglePlatformLeft = "KEY_IS_SINGLE_PLATFROM_LEFT";
        this.keyPrePlatformOrder = "pre_platform_order";
        String simpleName = PlatformChooserHelper.class.getSimpleName();
        Intrinsics.checkExpressionValueIsNotNull(simpleName, "PlatformChooserHelper::class.java.simpleName");
        this.logTag = simpleName;
        this.adConfigs = new HashMap<>(10);
    }

    /**
     * Entry point used by PlatformChooserFactory; the marker argument is ignored.
     */
    public PlatformChooserHelper(DefaultConstructorMarker marker) {
        this();
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    public static final class PlatformChooserHolder {
        /**
         * Every call returns the one helper that instanceLazy caches.
         */
        public final PlatformChooserHelper getInstance() {
            Lazy instance = PlatformChooserHelper.getInstanceLazy();
            PlatformChooserHolder companion = PlatformChooserHelper.Companion;
            KProperty property = delegatedProperties[0];
            return (PlatformChooserHelper) instance.getValue();
        }

        public PlatformChooserHolder(DefaultConstructorMarker marker) {
            this();
        }

        private PlatformChooserHolder() {
        }

        static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PlatformChooserHolder.class), "instance", "getInstance()Lcom/draderia/autoeditor/advertmediation/PlatformChooserHelper;"))};
    }

    public static final PlatformChooserHelper.PlatformChooserHolder Companion = new PlatformChooserHolder(null);
    private static final Lazy instanceLazy;

    static {
        // SYNCHRONIZED makes concurrent first calls share a single helper, which
        // PlatformChooserFactory builds.
        instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, PlatformChooserFactory.INSTANCE);
    }
}
