package com.draderia.autoeditor.pixpay.billing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class SuspiciousAppDetector {

    private static List<String> suspiciousPackages = Arrays.asList(
            "com.appsara.app",
            "com.sampledev.sharedprefseditor",
            "apps.sampleuser.hack",
            "cc.madkite.freedom",
            "com.leo.playcard",
            "ru.aaaaaaac.installer",
            "ru.HUounqZv.qGDvALdrY",
            "com.psychedelicwallpaperslaland"
    );

    public static boolean containsSuspiciousApp(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if (suspiciousPackages.contains(packageInfo.packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
