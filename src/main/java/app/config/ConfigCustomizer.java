/*
 * Hook that may adjust or replace each parsed entry, given its dict and index.
 */
package app.config;

import org.dallator.core.parse.MteDict;

public interface ConfigCustomizer {
    ConfigEntry customize(ConfigEntry entry, MteDict config, int index);
}
