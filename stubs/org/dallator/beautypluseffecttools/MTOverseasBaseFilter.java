package org.dallator.beautypluseffecttools;

import org.dallator.core.MTFilterGLRender;

/**
 * Stand-in for the base of the maker's native GL effect filters (MTOverseasBaseFilter): a filter
 * renderer that holds a native handle set by its subclass (0: none). No shaders run; it draws nothing.
 */
public class MTOverseasBaseFilter extends MTFilterGLRender {

    protected long nativeInstance;

    public boolean isNativeInit() {
        return nativeInstance != 0;
    }

    /** Loads the base filter libraries through the tree's loader, which only logs what it can't load. */
    public void loadMTFilterLibrary() {
        loadFilterGLLibrary();
    }
}
