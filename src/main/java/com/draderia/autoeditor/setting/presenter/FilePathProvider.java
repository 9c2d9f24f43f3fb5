/*
 * Zero-argument function that gives the reward file path: the files sub-cache directory with
 * RewardCodeInfo appended directly and no separator added. RewardsPresenter wraps it in a lazy
 * value.
 */
package com.draderia.autoeditor.setting.presenter;

import com.draderia.library.common.util.StorageDirUtils;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class FilePathProvider extends Lambda implements Function0 {

    public static final FilePathProvider INSTANCE = new FilePathProvider();

    FilePathProvider() {
        super(0);
    }

    public final String resolvePath() {
        return StorageDirUtils.getSubCacheDir("files") + "RewardCodeInfo";
    }

    @Override
    public Object invoke() {
        return this.resolvePath();
    }
}
