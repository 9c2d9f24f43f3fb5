/*
 * Supplies the initializer for PlatformChooserHelper's singleton lazy. invoke builds a new helper,
 * which the synchronized lazy calls once, on the first getInstance, and then caches.
 */
package com.draderia.autoeditor.advert2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PlatformChooserFactory extends Lambda implements Function0 {
    public static final PlatformChooserFactory INSTANCE;

    public final PlatformChooserHelper createHelper() {
        return new PlatformChooserHelper(null);
    }

    @Override
    public Object invoke() {
        return this.createHelper();
    }

    PlatformChooserFactory() {
        super(0);
    }

    static {
        PlatformChooserFactory factory = new PlatformChooserFactory();
        INSTANCE = factory;
    }
}
