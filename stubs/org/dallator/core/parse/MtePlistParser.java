package org.dallator.core.parse;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stand-in for the maker's native plist parser (MtePlistParser): parses XML property lists with
 * XmlPullParser into MteDict trees.
 */
public class MtePlistParser {

    /**
     * Parses the plist at path: an asset path when assets is given, else a file path. The root dict
     * or array comes back as an MteDict; an unreadable or malformed file gives null.
     */
    public MteDict parse(String path, AssetManager assets) {
        if (path == null) {
            return null;
        }
        try (InputStream in = assets != null ? assets.open(path) : new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                    Object root = readValue(parser);
                    return root instanceof MteDict ? (MteDict) root : null;
                }
                event = parser.next();
            }
            return null;
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            return null;
        }
    }

    /** Reads the element the parser stands on (its start tag) up to its end tag. */
    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tag = parser.getName();
        switch (tag) {
            case "dict": {
                MteDict dict = new MteDict(MteDict.DICT_TYPE.TYPE_DICT);
                String key = null;
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else {
                        Object value = readValue(parser);
                        if (key != null) {
                            dict.put(key, value);
                        }
                        key = null;
                    }
                }
                return dict;
            }
            case "array": {
                MteDict array = new MteDict(MteDict.DICT_TYPE.TYPE_ARRAY);
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    array.add(readValue(parser));
                }
                return array;
            }
            case "true":
            case "false":
                nextTag(parser);
                return tag;
            default:
                return parser.nextText();
        }
    }

    /** Moves to the next start or end tag, skipping text and comments. */
    private static int nextTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event;
        do {
            event = parser.next();
        } while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_TAG
                && event != XmlPullParser.END_DOCUMENT);
        return event;
    }
}
