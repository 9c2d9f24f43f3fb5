/*
 * Reports whether the current user is unlocked, treating every release below Android N (API 24) as
 * unlocked.
 */
package app.remote.device;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public class UserState {
    public static boolean isUserUnlocked(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // direct boot mode API added in N
            return true;
        } else {
            return context.getSystemService(UserManager.class).isUserUnlocked();
        }
    }
}
