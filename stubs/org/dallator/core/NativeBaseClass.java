package org.dallator.core;

/**
 * Stand-in for the base of the maker's core SDK classes with native methods (NativeBaseClass): its
 * image-effects library load has no library to load here.
 */
public class NativeBaseClass {

    public static void loadImageEffectsLibrary() {
    }
}
