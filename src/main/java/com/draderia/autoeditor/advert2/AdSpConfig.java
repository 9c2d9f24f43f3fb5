/*
 * Provides one process-wide holder of the "ad_config" MmkvStore, and creates both the holder and
 * the store on first use. instance() and holder.getInstance() read the same synchronized lazy,
 * whose initializer is AdSpConfigFactory. getSpConfig then reads a second lazy, built from
 * AdConfigSpFactory. PlatformChooserHelper keeps its counters in this store.
 */
package com.draderia.autoeditor.advert2;

import com.draderia.library.common.util.MmkvStore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AdSpConfig {

    private final Lazy spConfig;

    private AdSpConfig() {
        // Kotlin's lazy with no mode given is synchronized, so concurrent first calls still build
        // only one store.
        this.spConfig = LazyKt.lazy(AdConfigSpFactory.INSTANCE);
    }

    public final MmkvStore getSpConfig() {
        Lazy lazy = this.spConfig;
        KProperty property = delegatedProperties[0];
        return (MmkvStore) lazy.getValue();
    }

    /**
     * Entry point used by AdSpConfigFactory; the marker argument is ignored.
     */
    public AdSpConfig(DefaultConstructorMarker marker) {
        this();
    }

    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AdSpConfig.class), "mSpConfig", "getMSpConfig()Lcom/draderia/library/common/util/SPConfig;"))};

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    public static AdSpConfig instance() {
        return holder.getInstance();
    }

    public static final class InstanceHolder {
        private InstanceHolder() {
        }

        public final AdSpConfig getInstance() {
            Lazy lazy = getInstanceLazy();
            KProperty property = delegatedProperties[0];
            return (AdSpConfig) lazy.getValue();
        }

        public InstanceHolder(DefaultConstructorMarker marker) {
            this();
        }

        static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(InstanceHolder.class), "instance", "getInstance()Lcom/draderia/autoeditor/advertmediation/AdSpConfig;"))};
    }

    public static final InstanceHolder holder;
    private static final Lazy instanceLazy;

    static {
        holder = new AdSpConfig.InstanceHolder(null);
        // SYNCHRONIZED makes concurrent first calls to instance() share a single AdSpConfig.
        instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AdSpConfigFactory.INSTANCE);
    }
}
