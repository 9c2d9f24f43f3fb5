/*
 * Reads an XML resource listing security programs and turns each entry that fits the current
 * device into an MTCamera.SecurityProgram carrying an intent to open it. findPrograms walks the
 * parser and hands each SecurityProgram element to parseProgram through an AttributeSet bound to
 * that same parser. parseProgram filters on Build.BRAND and Build.MANUFACTURER. It then either
 * matches an installed package or, for entries without a package name, targets this app's details
 * settings.
 */
package org.dallator.library.camera.security;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.camera.CameraResources;
import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.util.Logger;
import org.xmlpull.v1.XmlPullParser;

public class SecurityProgramFinder {
    /**
     * The application context is kept so this finder never holds on to an Activity.
     */
    private Context appContext;

    public SecurityProgramFinder(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Returns null when the brand or manufacturer check fails or when a named package is not
     * installed. The TypedArray is recycled before each of the three returns, as Android expects
     * after every obtainStyledAttributes.
     */
    private MTCamera.SecurityProgram parseProgram(final AttributeSet attributeSet) {
        TypedArray typedArray = appContext.obtainStyledAttributes(
                attributeSet,
                CameraResources.Styleable.MTCameraSecurityProgram
        );

        String name = typedArray.getString(CameraResources.Styleable.MTCameraSecurityProgram_name);
        String packageName = typedArray.getString(CameraResources.Styleable.MTCameraSecurityProgram_packageName);
        String boardName = typedArray.getString(CameraResources.Styleable.MTCameraSecurityProgram_brand);
        String manufacture = typedArray.getString(CameraResources.Styleable.MTCameraSecurityProgram_manufacturer);
        String appactivity = typedArray.getString(CameraResources.Styleable.MTCameraSecurityProgram_type);
        String value = typedArray.getString(CameraResources.Styleable.MTCameraSecurityProgram_value);

        boolean boardNameMatched = false;
        // An empty brand matches every device; otherwise it is compared case-insensitively with
        // Build.BRAND.
        if (TextUtils.isEmpty(boardName) || Build.BRAND.equalsIgnoreCase(boardName)) {
            boardNameMatched = true;
        }

        // True when the brand passed and the manufacturer attribute is either empty or equal to
        // Build.MANUFACTURER ignoring case; e.g. "abc" against a device reporting "ABC" still
        // passes.
        boolean modelNameMatched = boardNameMatched;
        if (!TextUtils.isEmpty(manufacture) && boardNameMatched) {
            if (!Build.MANUFACTURER.equalsIgnoreCase(manufacture)) {
                modelNameMatched = false;
            }
        }

        MTCamera.SecurityProgram program = null;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = appContext.getPackageManager();
            // Flags 0 returns basic info for all installed packages, which are scanned for an
            // exact, case-sensitive name match.
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);

            for (PackageInfo packageInfo : packages) {
                if (packageName.equals(packageInfo.packageName) && modelNameMatched) {
                    if (TextUtils.isEmpty(name)) {
                        name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    }

                    int version = packageInfo.versionCode;
                    String versionName = packageInfo.versionName;
                    // Returns null for a package with no launcher activity.
                    Intent intent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);

                    // 无启动入口时改为打开本应用的详情设置页
                    if (intent == null) {
                        intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The URI names this app's package, not the security program's, so the
                        // host app's own settings page opens.
                        intent.setData(Uri.parse("package:" + appContext.getPackageName()));
                    }

                    program = new MTCamera.SecurityProgram(
                            name,
                            intent,
                            version,
                            versionName,
                            packageName,
                            boardName,
                            manufacture,
                            appactivity,
                            value
                    );
                    typedArray.recycle();
                    return program;
                }
            }
        } else if (modelNameMatched) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + appContext.getPackageName()));

            program = new MTCamera.SecurityProgram(
                    name,
                    intent,
                    0,
                    null,
                    packageName,
                    boardName,
                    manufacture,
                    appactivity,
                    value
            );
            typedArray.recycle();
            return program;
        }

        typedArray.recycle();

        return program;
    }

    /**
     * Returns the list, possibly empty, when the root is SecurityPrograms. Returns null for any
     * other root, for a resource with no elements, or on any exception, so callers must check for
     * null.
     */
    public List<MTCamera.SecurityProgram> findPrograms(int programsId) {
        XmlResourceParser parser = null;
        try {
            Resources resources = appContext.getResources();
            parser = resources.getXml(programsId);
            // The wrapper reads the live parser, so it always shows the attributes of the element
            // the parser is currently on.
            AttributeSet attributeSet = Xml.asAttributeSet(parser);

            // 跳到第一个开始标签
            int type;
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    && type != XmlPullParser.END_DOCUMENT) {
            }

            if ("SecurityPrograms".equals(parser.getName())) {
                List<MTCamera.SecurityProgram> list = new ArrayList<>();

                while (true) {
                    type = parser.next();
                    if (type == XmlPullParser.END_DOCUMENT) {
                        return list;
                    }
                    // SecurityProgram tags are parsed at any depth, null results from parseProgram
                    // are dropped, and the loop ends only at END_DOCUMENT.
                    if (type == XmlPullParser.START_TAG && parser.getName().equals("SecurityProgram")) {
                        MTCamera.SecurityProgram program = parseProgram(attributeSet);
                        if (program != null) {
                            list.add(program);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Logger.isDebugEnabled()) {
                Logger.error("SecurityProgramsFinder", "Failed to find doubtful security guards: "
                        + e.getMessage());
            }
        } finally {
            if (parser != null) {
                // Closing releases the parser's resource, and finally runs it after a return or an
                // exception too.
                parser.close();
            }
        }

        return null;
    }

}
