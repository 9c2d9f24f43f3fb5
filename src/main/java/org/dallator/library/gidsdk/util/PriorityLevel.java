/*
 * Defines five fixed priority levels, THREE through SEVEN, as shared instances. The private
 * constructor allows no others, so level only holds 3 to 7.
 */
package org.dallator.library.gidsdk.util;

public final class PriorityLevel {
    public static final PriorityLevel SEVEN = new PriorityLevel(7);
    public static final PriorityLevel SIX = new PriorityLevel(6);
    public static final PriorityLevel FIVE = new PriorityLevel(5);
    public static final PriorityLevel FOUR = new PriorityLevel(4);
    public static final PriorityLevel THREE = new PriorityLevel(3);

    public final int level;

    private PriorityLevel(int newLevel) {
        level = newLevel;
    }
}
