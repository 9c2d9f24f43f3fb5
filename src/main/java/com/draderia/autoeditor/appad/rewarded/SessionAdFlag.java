/*
 * AdAvailability singleton whose private flag starts false and is never assigned in this class, so
 * isAvailable returns false.
 */
package com.draderia.autoeditor.appad.rewarded;

import com.draderia.autoeditor.appad.AdAvailability;

public class SessionAdFlag implements AdAvailability {


    private boolean enabled = false;

    public static final AdAvailability INSTANCE = new SessionAdFlag();

    private SessionAdFlag(){}

    @Override
    public boolean isAvailable() {
        return enabled;
    }
}
