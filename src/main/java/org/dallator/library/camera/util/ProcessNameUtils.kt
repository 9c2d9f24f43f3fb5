/*
 * Resolves process names. getProcessName reads the process name from the application info and
 * falls back to the package name. getCurrentProcessName tries three ways in order:
 * Application.getProcessName on API 28 and up, reflection on ActivityThread below that, then
 * matching its own pid in ActivityManager's running processes. It returns null when none of them
 * yields a name.
 */
package org.dallator.library.camera.util

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

class ProcessNameUtils {
    companion object {
        fun getProcessName(context:Context): String{
            return context.applicationInfo.processName ?: context.packageName
        }

        fun getCurrentProcessName(context: Context): String? {
            val p = Build.VERSION.SDK_INT
            if (p >= Build.VERSION_CODES.P) {
                return Application.getProcessName()
            }

            try {
                @SuppressLint("PrivateApi") val activityThread = Class.forName("android.app.ActivityThread", false, ProcessNameUtils::class.java.classLoader)

                // From API 18 the static currentProcessName is called directly; older versions
                // first fetch the current ActivityThread instance and call getProcessName on it.
                val result = if (p >= 18) {
                    val currentProcessName = activityThread.getDeclaredMethod("currentProcessName")
                    currentProcessName.isAccessible = true
                    currentProcessName.invoke(null)
                } else {
                    val currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread")
                    currentActivityThread.isAccessible = true
                    val getProcessName = activityThread.getDeclaredMethod("getProcessName")
                    getProcessName.isAccessible = true
                    getProcessName.invoke(currentActivityThread.invoke(null))
                }

                // A non-String result, such as null, or any Throwable from reflection falls
                // through to the pid lookup.
                if (result is String) {
                    return result
                }
            } catch (e: Throwable) {
                // Ignore
            }

            var myPid = Process.myPid()

            val activityManager: ActivityManager? = (context.getSystemService(Context.ACTIVITY_SERVICE)) as ActivityManager

            if (activityManager != null) {
                val processInfoList = activityManager.runningAppProcesses

                // A null or empty process list, or no entry with this pid, ends in a null return.
                if (!processInfoList.isNullOrEmpty()) {
                    for (i in processInfoList.indices) {
                        val appProcess = processInfoList[i]

                        if (appProcess.pid == myPid) {
                            return appProcess.processName
                        }
                    }
                }
            }

            return null
        }
    }
}
