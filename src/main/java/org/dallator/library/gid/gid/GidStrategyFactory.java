/*
 * Returns PrimaryGidStrategy when InsideListAdLoader reports support for the application,
 * otherwise FallbackGidStrategy. The same config is passed to either one.
 */
package org.dallator.library.gid.gid;

import android.app.Application;

import org.dallator.library.gid.base.GidConfig;
import org.dallator.library.gid.base.InsideListAdLoader;
import org.dallator.library.gid.base.strategy.FallbackGidStrategy;
import org.dallator.library.gid.base.strategy.GidStrategy;
import org.dallator.library.gid.base.strategy.PrimaryGidStrategy;

public class GidStrategyFactory {
    public static GidStrategy createGidStrategy(final Application application, final GidConfig config) {
        if (InsideListAdLoader.isSupported(application)) {
            return new PrimaryGidStrategy(config);
        } else {
            return new FallbackGidStrategy(config);
        }
    }
}
