/*
 * Static helpers around the Android package manager, activity manager and launcher broadcasts.
 * They look up installed packages, read this app's own package info and manifest meta-data, and
 * start other apps or open files. They also add or remove launcher shortcuts, check whether the
 * app is in the foreground and format memory figures. Most helpers get their context from
 * BaseApplication.getBaseApplication(), so that application object must exist before they run; the
 * rest use the Context passed in. Most failures are caught inside the method and returned as null,
 * "", 0 or false rather than thrown, so callers must check the result.
 */
package org.dallator.library.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.dallator.library.application.BaseApplication;
import com.draderia.library.common.util.FileHelper;
import org.dallator.library.util.Debug.Debug;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Creates a Context for another installed package with CONTEXT_IGNORE_SECURITY. If the package
     * is not found, it prints the stack trace and returns null.
     */
    public static Context createPackageContext(Context context,String packageName){
        Context ctx = null;
        try {
            ctx = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ctx;
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(String packageName){
        // Looks the package up with flags 0 through the application's PackageManager. An unknown
        // name gives null with no logging; getPackageInfoOrNull does the same lookup but prints
        // the stack trace.
        PackageInfo packageInfo = null;
        try{
            PackageManager pm = BaseApplication.getBaseApplication().getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, 0);
        }catch (PackageManager.NameNotFoundException e){
        }
        return packageInfo;
    }

    /**
     * Any exception from the lookup is printed and swallowed. Null comes back both then and when
     * the package has no launcher entry point.
     */
    public static Intent getLaunchIntent(Context context, String packageName){
        Intent intent = null;
        try {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static PackageInfo getPackageInfoOrNull(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getBaseApplication().getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 获取包名
     * @return 包名
     */
    public static String getAppPackageName() {
        PackageInfo info = getAppPackageInfo();
        // Both getters below rely on getAppPackageInfo, which is null whenever the lookup threw,
        // so callers get "" or 0 instead of an exception.
        return info == null ? "" : info.packageName;
    }

    /**
     * 获取版本名
     * @return 版本名
     */
    public static String getVersionName() {
        PackageInfo info = getAppPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 获取版本号
     * @return 版本号
     */
    public static int getVersionCode() {
        PackageInfo info = getAppPackageInfo();
        // Reads the int versionCode field, so 0 means the info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 创建桌面快捷方式
     *
     * @param userPresent 当前用户环境
     * @param activity 显示UI的Activity类
     * @param nameId 快捷方式名称的字符串id
     * @param iconId 快捷方式图标的Drawbale id
     */
    public static void createDesktopShortcut(Context userPresent,
                                             Class<?> activity, int nameId, int iconId) {
        Debug.log(TAG, " createDeskShortCut !!!");

        // The shortcut's target: a MAIN/LAUNCHER intent aimed at the given activity class in
        // userPresent's package.
        Intent shortCutIntent = new Intent();
        shortCutIntent.setClass(userPresent, activity);
        shortCutIntent.setAction(Intent.ACTION_MAIN);
        shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent it = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // The icon is resolved against userPresent, but the name below comes from
        // BaseApplication's resources, so nameId must exist there.
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource
                .fromContext(userPresent, iconId);

        it.putExtra(Intent.EXTRA_SHORTCUT_NAME, BaseApplication.getBaseApplication().getResources()
                .getString(nameId));
        it.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);
        // 不允许重复创建
        it.putExtra("duplicate", false);
        // 快捷方式的图标
        it.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        // Sent as a plain broadcast; the method learns nothing about whether a launcher acted on
        // it.
        userPresent.sendBroadcast(it);
    }

    /**
     * 删除桌面快捷方式.
     * @param pkgName 快捷方式所显示UI的Activity类的类名
     * @param nameId 快捷方式名称的字符串id
     */
    public static void removeDesktopShortcut(String pkgName, int nameId) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        // 属性
        Intent shortcutIntent = new Intent();
        // The package half of the ComponentName is always this application's package, and pkgName
        // fills the class half. Callers must therefore pass the activity's fully qualified class
        // name, the one createDesktopShortcut targeted.
        shortcutIntent.setComponent(new ComponentName(BaseApplication.getBaseApplication().getPackageName(),
                pkgName));
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                ResourceUtils.getString(nameId));
        // 指定意图
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 发送广播以删除快捷图标
        BaseApplication.getBaseApplication().sendBroadcast(shortcut);
    }

    public static void openFileDefault(String path) {
        // A null authority makes openFile fall back to "<package>.fileprovider".
        openFile(path, null);
    }

    /**
     * 调用文件管理器打开文件
     *
     * @param path 文件路径
     */
    public static void openFile(String path, String authority) {
        try {
            // The MIME type stays "" when there is no extension. MimeTypeMap returns null for
            // unknown extensions, so type can also be null; for "pdf" it gives application/pdf.
            String extension = FileHelper.getExtension(path);
            String type = "";
            if(!TextUtils.isEmpty(extension)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N &&  BaseApplication.getBaseApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N){
                // setFlags replaces any flags already set. The read grant lets the receiving app
                // open the content URI. NEW_TASK is needed because the activity is started from
                // the application context, not an Activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                String auth = BaseApplication.getBaseApplication().getPackageName()+".fileprovider";
                if(!TextUtils.isEmpty(authority)) auth = authority;
                // If no authority matches, or the path is outside the provider's configured paths,
                // this throws; the catch below logs it and nothing opens.
                Uri uri = FileProvider.getUriForFile(BaseApplication.getBaseApplication(),
                        auth, new File(path));
                intent.setDataAndType(uri, type);
            }else{
                Uri uri = Uri.fromFile(new File(path));
                intent.setDataAndType(uri, type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            BaseApplication.getBaseApplication().startActivity(intent);
        } catch(Exception e) {
            Debug.printException(e);
        }
    }

    /**
     * 判断是否在前台展示
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = null;
        // From Lollipop on, only the first entry of getRunningAppProcesses is checked. It counts
        // as foreground when its importance is IMPORTANCE_FOREGROUND and its processName equals
        // the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager
                    .getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo ti = null;
            if (list != null && list.size() > 0) {
                ti = list.get(0);
            }
            if (null != ti
                    && ti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                currentPackageName = ti.processName;
            }
        } else {
            // Before Lollipop, the package of the top activity of the most recent task is compared
            // instead.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager
                    .getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ActivityManager.RunningTaskInfo cn = runningTaskInfos.get(0);
                if (cn != null && cn.topActivity != null) {
                    currentPackageName = cn.topActivity.getPackageName();
                }
            }
        }

        return currentPackageName != null
                && currentPackageName.equals(context.getPackageName());
    }

    public static String getMemoryUsage() {
        // Example: total 64 MiB, free 16 MiB, native heap 10 MiB gives used=48.000,
        // exernalMem=10.000, totalUsed=58.000. Used is heap total minus free, after both are
        // converted to MiB.
        double usedMem = Runtime.getRuntime().totalMemory();
        double freeMem = Runtime.getRuntime().freeMemory();
        double maxMem = Runtime.getRuntime().maxMemory();
        double exernalMem = android.os.Debug.getNativeHeapAllocatedSize();
        exernalMem = exernalMem / 1024/ 1024;

        DecimalFormat formater = new DecimalFormat("0.000");

        usedMem = usedMem / (1024 * 1024);
        freeMem = freeMem / (1024 * 1024);
        maxMem = maxMem / (1024 * 1024);
        usedMem -= freeMem;

        String memory = "[Memery State] [used]=" + formater.format(usedMem)
                + "[exernalMem]=" + formater.format(exernalMem)
                + " [totalUsed]=" + formater.format(usedMem + exernalMem)
                + " [maxMem]=" + formater.format(maxMem);

        return memory;
    }

    /**
     * 启动应用.
     */
    public static boolean launchApp(Context context, String pkgName) {
        // Returns true only after startActivity was called. A null context or a package with no
        // launch intent logs a warning and returns false. Exceptions from startActivity itself are
        // not caught.
        if (context != null) {
            // Get the launch intent for the given package name
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            } else {
                Debug.warn("launch App, the get Intent is null. Make sure the app has installed.");
            }
        } else {
            Debug.warn("launch App context is null");
        }
        return false;
    }


    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = BaseApplication.getBaseApplication().getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A null result from the lookup above means the package name is not known to the
        // PackageManager.
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @Description 获取应用的包信息
     */
    public static PackageInfo getAppPackageInfo() {
        PackageInfo info = null;
        // Any Exception, not just NameNotFoundException, is swallowed here and gives null.
        try {
            PackageManager manager = BaseApplication.getBaseApplication().getPackageManager();
            info = manager.getPackageInfo(BaseApplication.getBaseApplication().getPackageName(), 0);
        } catch (Exception e) {
        }
        return info;
    }

    /**
     * 获取应用级别的 {@link android.content.pm.ApplicationInfo meta's data}
     * @param key 属性key
     * @return key对应的属性值，若不存在，则返回false
     */
    public static boolean getMetaDataBoolean(String key) {
        try {
            // GET_META_DATA is required for metaData to be filled. With no meta-data in the
            // manifest, metaData is null and the NullPointerException is caught, so the result is
            // false, the same as for a missing key.
            PackageManager packageManager = BaseApplication.getBaseApplication().getPackageManager();
            // 获取应用信息
            ApplicationInfo appInfo = packageManager.getApplicationInfo(BaseApplication.getBaseApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.printException(e);
        } catch (Exception ex) {
            Debug.printException(ex);
        }
        return false;
    }

    /**
     * 获取应用级别的 {@link android.content.pm.ApplicationInfo meta's data}
     * @param key 属性key
     * @return key对应的属性值，若不存在，则返回null
     */
    public static String getMetaDataString(String key) {
        try {
            PackageManager packageManager = BaseApplication.getBaseApplication().getPackageManager();
            // 获取应用信息
            ApplicationInfo appInfo = packageManager.getApplicationInfo(BaseApplication.getBaseApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
            // A missing key, missing meta-data or failed lookup all end as null.
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Debug.printException(e);
        } catch (Exception ex) {
            Debug.printException(ex);
        }
        return null;
    }

    /**
     * 获取应用的label
     *
     * @param packageName 应用的包名
     * @return 应用的label
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            // The intent has no category, so any MAIN activity of the package matches, and the
            // label comes from the first one the PackageManager lists. With no match, next()
            // throws NoSuchElementException, which is logged, and null is returned.
            Intent localIntent = new Intent("android.intent.action.MAIN", null);
            localIntent.setPackage(packageName);
            PackageManager localPackageManager = context.getPackageManager();
            List<ResolveInfo> localList = localPackageManager.queryIntentActivities(localIntent, 0);
            return localList.iterator().next().loadLabel(localPackageManager).toString();
        } catch (Exception localException) {
            Debug.logException(localException);
        }
        return null;
    }
}
