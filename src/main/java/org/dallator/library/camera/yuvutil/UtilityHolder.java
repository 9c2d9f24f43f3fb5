/*
 * Holds no members, and its private constructor prevents any instantiation.
 */
package org.dallator.library.camera.yuvutil;

public final class UtilityHolder {

    private UtilityHolder() {
    }

}
