package org.dallator.beautypluseffecttools;

import android.content.Context;

/**
 * Stand-in for the loader of the maker's native effect tools library (BPEffectCoreLibrary): nothing
 * native is loaded; the init is accepted.
 */
public class BPEffectCoreLibrary {

    public static void ndkInit(Context context) {
    }
}
