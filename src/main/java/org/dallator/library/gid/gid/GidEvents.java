/*
 * Public static strings naming the mdid-changed and gid-info-changed events.
 */
package org.dallator.library.gid.gid;

public class GidEvents {
    public static String mdidChangedEvent = "MDID_CHANGED_EVENT";
    public static String gidInfoChangedEvent = "GID_INFO_CHANGED_EVENT";
}
