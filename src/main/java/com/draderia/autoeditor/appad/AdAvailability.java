/*
 * Single query reporting whether an ad source can be used right now.
 */
package com.draderia.autoeditor.appad;

public interface AdAvailability {
    boolean isAvailable();
}
