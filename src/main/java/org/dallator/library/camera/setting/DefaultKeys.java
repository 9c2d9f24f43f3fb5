/*
 * Holds the placeholder type and subtype used when none is given and as the last lookup level. The
 * checks use equals, so null never counts as a default.
 */
package org.dallator.library.camera.setting;

public class DefaultKeys {

    private static final String TYPE_DEFAULT = "tDef";
    private static final String SUBTYPE_DEFAULT = "sDef";

    public static String getSubtypeDefault() {
        return SUBTYPE_DEFAULT;
    }

    public static boolean isSubtypeDefault(String subtype) {
        return SUBTYPE_DEFAULT.equals(subtype);
    }

    public static String getTypeDefault() {
        return TYPE_DEFAULT;
    }

    public static boolean isTypeDefault(String type) {
        return TYPE_DEFAULT.equals(type);
    }

}
