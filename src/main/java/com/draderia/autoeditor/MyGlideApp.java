/*
 * Registers FilterImageLoader with Glide, so FilterKey models load as InputStream data that Glide
 * then decodes with its usual stream decoders.
 */
package com.draderia.autoeditor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.draderia.autoeditor.filter.model.entity.FilterKey;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import java.io.InputStream;

@GlideModule
public class MyGlideApp extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // append adds this loader after any loaders already registered for these types, so those
        // earlier loaders are tried first.
        registry.append(
                FilterKey.class,
                InputStream.class,
                new FilterImageLoader.Factory());
    }
}
