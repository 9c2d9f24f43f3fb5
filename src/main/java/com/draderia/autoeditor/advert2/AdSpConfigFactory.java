/*
 * Supplies the zero-argument initializer for AdSpConfig's singleton lazy. invoke builds a new
 * AdSpConfig, which the lazy calls once and then caches.
 */
package com.draderia.autoeditor.advert2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdSpConfigFactory extends Lambda implements Function0 {
    public static final AdSpConfigFactory INSTANCE;

    public final AdSpConfig create() {
        return new AdSpConfig(null);
    }

    @Override
    public Object invoke() {
        return this.create();
    }

    AdSpConfigFactory() {
        super(0);
    }

    static {
        AdSpConfigFactory factory = new AdSpConfigFactory();
        INSTANCE = factory;
    }
}
