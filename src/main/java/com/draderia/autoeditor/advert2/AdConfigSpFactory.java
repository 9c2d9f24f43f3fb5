/*
 * Creates the MmkvStore named "ad_config" on the running application, as the one shared Kotlin
 * function object that AdSpConfig passes to its lazy initializer.
 */
package com.draderia.autoeditor.advert2;

import com.draderia.library.common.util.MmkvStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.dallator.library.application.BaseApplication;

final class AdConfigSpFactory extends Lambda implements Function0 {
    public static final AdConfigSpFactory INSTANCE;

    /**
     * Each call builds a new store; AdSpConfig keeps only the first one, through its lazy.
     */
    public final MmkvStore create() {
        return new MmkvStore(BaseApplication.getApplication(), "ad_config");
    }

    @Override
    public Object invoke() {
        return this.create();
    }

    AdConfigSpFactory() {
        super(0);
    }

    static {
        AdConfigSpFactory factory = new AdConfigSpFactory();
        INSTANCE = factory;
    }
}
