/*
 * Provides a reusable transformer that runs a Single's work on the RxJava IO scheduler and
 * delivers its result on the Android main thread.
 */
package com.draderia.autoeditor.gallery;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;

public class RxSchedulers {
    /**
     * Raw types let this one helper serve every element type.
     */
    private static SingleSource applySchedulers(Single upstream) {
        return upstream.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static <T> SingleTransformer<T, T> ioToMainTransformer() {
        return upstream -> applySchedulers(upstream);
    }
}
