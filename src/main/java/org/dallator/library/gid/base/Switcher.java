package org.dallator.library.gid.base;

/**
 * Features of the GID SDK that the app can switch off.
 */
public enum Switcher {
    NETWORK
}
