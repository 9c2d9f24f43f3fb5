package org.dallator.mtlab.MTAiInterface.common;

/**
 * Stand-in for the native-call helper of the maker's AI engine (MTAiEngineNativeBase). There is no
 * library to reload here: the call runs once, and an UnsatisfiedLinkError is left to the caller.
 */
public class MTAiEngineNativeBase {

    public static void handleUnsatisfiedLinkError(Runnable runnable) {
        runnable.run();
    }
}
