package org.dallator.library.strategy;

import android.content.Context;

/**
 * Fallback device level, asked while the detector has no level of its own.
 */
public interface LevelResolver {
    int resolveStrategy(Context context);
}
