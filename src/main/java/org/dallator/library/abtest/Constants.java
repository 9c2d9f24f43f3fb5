/*
 * Shared numeric limits for allocation unit size and retry count.
 */
package org.dallator.library.abtest;

public class Constants {

    public static final int MIN_ALLOC_UNIT = 16;
    public static final int MAX_ALLOC_UNIT = 32;
    public final static byte MAX_RETRY_COUNT = 3;

}
