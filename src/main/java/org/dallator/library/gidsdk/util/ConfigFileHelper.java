/*
 * Reads the optional file GidConfig.xml from the SDK storage root into a map of string pairs. It
 * returns null when the root is unknown, the file is missing or parsing fails.
 * GidSettings.testConfigExists is set as soon as the file is found, even if parsing later fails.
 */
package org.dallator.library.gidsdk.util;

import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import org.dallator.library.abtest.logging.Logger;
import org.dallator.library.gid.base.GidSettings;
import org.dallator.library.abtest.device.IoUtils;
import org.xmlpull.v1.XmlPullParser;

public class ConfigFileHelper {
    private static final String TAG = "ConfigFileHelper";

    public static Map<String, String> readConfigFile() {
        String rootPath = GidSettings.Storage.getRootDir();
        if (rootPath == null) {
            return null;
        }

        File testConfigFile = new File(rootPath + File.separator + "GidConfig.xml");
        if (!testConfigFile.exists()) {
            Logger.info(TAG, "testConfigFile not exist");
            return null;
        }

        GidSettings.testConfigExists = true;
        Map<String, String> testItem = new HashMap<String, String>(16);
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(testConfigFile));
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(bis, "UTF-8");

            int evtType = xmlParser.getEventType();
            while(evtType != XmlPullParser.END_DOCUMENT ) {
                switch(evtType){
                    case XmlPullParser.START_TAG:
                        // Only the first attribute of a tag is read, and its value becomes the map
                        // key with the tag's text as the value. For example, <item
                        // name="a">1</item> maps a to 1. A later tag with the same first-attribute
                        // value overwrites the earlier entry.
                        if (xmlParser.getAttributeCount() > 0) {
                            String value = xmlParser.getAttributeValue(0);
                            // nextText throws if the element holds child tags, and then the whole
                            // read returns null.
                            String key = xmlParser.nextText();
                            testItem.put(value, key);
                        }

                        break;
                    default:
                        break;
                }
                evtType = xmlParser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug(TAG, e.toString());
            return null;
        } finally {
            IoUtils.closeQuietly(bis);
        }
        return testItem;
    }
}
