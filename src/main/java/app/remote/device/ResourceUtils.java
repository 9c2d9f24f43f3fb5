/*
 * Looks up a bool, integer or string resource by name in the context's own package, returning a
 * boxed value or null so that absence differs from false, zero or a real string.
 */
package app.remote.device;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源相关的工具类
 */
public final class ResourceUtils {

    public static Boolean getBoolean(Context context, String name) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        // getIdentifier returns 0 for an unknown name or type, which skips straight to null.
        int resId = resources.getIdentifier(name, "bool", context.getPackageName());
        if (resId != 0) {
            // Any exception from the typed getter is swallowed and becomes null.
            try {
                return resources.getBoolean(resId);
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    public static Integer getInteger(Context context, String name) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        int resId = resources.getIdentifier(name, "integer", context.getPackageName());
        if (resId != 0) {
            try {
                return resources.getInteger(resId);
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    public static String getString(Context context, String name) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        // Same lookup as getBoolean with type string; RemoteOptions.fromContext turns the null for
        // a missing app id into null options.
        int resId = resources.getIdentifier(name, "string", context.getPackageName());
        if (resId != 0) {
            try {
                return resources.getString(resId);
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }
}
