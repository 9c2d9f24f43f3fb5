/*
 * Reads a plist whose root holds one dict per entry and turns each dict into a ConfigEntry. The AR
 * and Filter folder names are resolved against the plist's own directory. The filter plist is
 * looked up on the file system first and in the app assets otherwise. Keys read with a -1 default
 * distinguish absent from present, and any exception makes the whole call return null.
 */
package app.config;

import android.content.res.AssetManager;

import java.io.File;

import org.dallator.core.parse.MteDict;
import org.dallator.core.parse.MtePlistParser;

public class PlistConfigParser {
    public static ConfigEntry[] parseConfigs(String configPath, AssetManager am, ConfigCustomizer customizer) {
        MtePlistParser parser = new MtePlistParser();
        MteDict root;
        try {
            root = parser.parse(configPath, am);
            // A missing or empty root gives null rather than an empty array.
            if (root == null || root.size() == 0) {
                return null;
            }

            // Slots whose item is null stay null, so callers must skip null elements.
            ConfigEntry configs[] = new ConfigEntry[root.size()];
            for (int i = 0; i < root.size(); i++) {
                MteDict config = (MteDict) root.objectForIndex(i);
                if (config != null) {
                    ConfigEntry entry = new ConfigEntry();
                    // Example: configPath a/b/list.plist gives the base a/b/, and an AR value x
                    // gives a/b/x/configuration.plist; the AR path is stored without checking that
                    // the file exists.
                    int last = configPath.lastIndexOf("/");
                    // Without a slash the base path is empty, i.e. the root.
                    String path = "";
                    if (last != -1) {
                        path = configPath.substring(0, last + 1);
                    }
                    String arPath = (String) config.objectForKey("AR");
                    if (arPath != null) {
                        String confPath = path + arPath + "/configuration.plist";
                        entry.configPath = confPath;
                    }
                    String filterPath = (String) config.objectForKey("Filter");
                    if (filterPath != null) {
                        String confFilterPath = path + filterPath + "/filterConfig.plist";
                        // The first choice is the conventional filterConfig.plist inside the
                        // filter folder.
                        if (new File(confFilterPath).exists()) {
                            entry.filterPath = confFilterPath;
                        } else if (new File(configPath).exists()) {
                            File filterFile = new File(path+filterPath);
                            if (filterFile.exists() && filterFile.isDirectory()) {
                                File[] files = filterFile.listFiles();
                                for (int j = 0; j < files.length; j++) {
                                    File childFile = files[j];
                                    String tempPath=childFile.getName();
                                    // The extension is the text after the last dot; a name without
                                    // a dot is compared as a whole.
                                    String fileType=tempPath.substring(tempPath.lastIndexOf(".")+1);
                                    if (fileType.equals("plist")) {
                                        entry.filterPath = path + filterPath +"/"+tempPath;
                                    }
                                }
                            }
                        } else {
                            // Otherwise the folder is treated as an asset path and the first
                            // .plist listed is taken; if none matches, filterPath stays unset.
                            String[] fileNames = am.list(path+filterPath);
                            for (int j = 0; j < fileNames.length; j++) {
                                String tempPath=fileNames[j];
                                String fileType=tempPath.substring(tempPath.lastIndexOf(".")+1);
                                if (fileType.equals("plist")) {
                                    entry.filterPath = path + filterPath +"/"+tempPath;
                                    break;

                                }
                            }
                        }
                    }
                    // VaildRatio is a string whose digits map to bits: 0 to 8, 1 to 1, 2 to 2 and
                    // 3 to 4. Example: "13" gives 1 | 4 = 5, "0" alone gives 8, and any other
                    // character is ignored.
                    entry.validRatio = 0;
                    String validRatio = (String) config.objectForKey("VaildRatio");
                    if (validRatio != null) {
                        if (validRatio.contains("0")) {
                            entry.validRatio |= 8;
                        }
                        if (validRatio.contains("1")) {
                            entry.validRatio |= 1;
                        }
                        if (validRatio.contains("2")) {
                            entry.validRatio |= 2;
                        }
                        if (validRatio.contains("3")) {
                            entry.validRatio |= 4;
                        }
                    }
                    // Keys read directly fall back to whatever MteDict returns for a missing key.
                    entry.multiFace = config.booleanValueForKey("MultiFace");
                    entry.ignoreFace = config.intValueForKey("IgnoreFace");
                    // When the key is present, its value is read as an int; for SpecialFace and
                    // SpecialStaticeMakeup, the boolean is mapped to 1 or 0.
                    if (config.objectForKey("isChangeFilterZorder") == null) {
                        entry.changeFilterZorder = -1;
                    } else {
                        entry.changeFilterZorder = config.intValueForKey("isChangeFilterZorder");
                    }
                    entry.atMusic = config.booleanValueForKey("ATMusic");
                    entry.arType = config.intValueForKey("ARType");
                    entry.needResetBgm = config.booleanValueForKey("IsNeedResetBGM");
                    entry.needResetSound = config.booleanValueForKey("IsNeedResetSound");
                    entry.backLightAlpha = config.booleanValueForKey("isBackLightAlpha");
                    entry.needFaceLiftChange = config.booleanValueForKey("isNeedFaceLiftChange");
                    entry.messageType = config.stringValueForKey("MessageType");
                    entry.messageWhat = config.stringValueForKey("MessageWhat");
                    if (config.objectForKey("SpecialFace") == null) {
                        entry.specialFace = -1;
                    } else {
                        entry.specialFace = config.booleanValueForKey("SpecialFace") ? 1 : 0;
                    }
                    if (config.objectForKey("SpecialStaticeMakeup") == null) {
                        entry.specialStaticMakeup = -1;
                    } else {
                        entry.specialStaticMakeup = config.booleanValueForKey("SpecialStaticeMakeup") ? 1 : 0;
                    }
                    if (config.objectForKey("DisableTouch") == null) {
                        entry.disableTouch = -1;
                    } else {
                        entry.disableTouch = config.intValueForKey("DisableTouch");
                    }

                    if (config.objectForKey("ChangeCamera") == null) {
                        entry.changeCamera = -1;
                    } else {
                        entry.changeCamera = config.intValueForKey("ChangeCamera");
                    }
                    if (config.objectForKey("FilterAlpha") == null) {
                        entry.filterAlpha = -1;
                    } else {
                        entry.filterAlpha = config.intValueForKey("FilterAlpha");
                    }
                    // The customizer may return a different entry object, and the dict is set on
                    // whatever it returns; a null return raises an exception that makes the whole
                    // call return null.
                    if (customizer != null) {
                        entry = customizer.customize(entry, config, i);
                    }

                    // Every entry receives the whole root dict, not its own item dict.
                    entry.dict = root;
                    configs[i] = entry;
                }
            }

            return configs;
        } catch (Exception e
        ) {
            // Any failure, such as a missing asset folder or an item that is not a dict, is
            // printed, and entries already parsed are discarded.
            e.printStackTrace();
        }
        return null;
    }
}
