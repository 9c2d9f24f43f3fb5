/*
 * Keeps a stack of open dict and array containers and a stack of keys waiting for their values.
 * Each finished value goes into the container on top, under the most recent key when that
 * container is a dict. When no container is open, the value becomes the document root. Text is
 * gathered between tags and trimmed at each end tag.
 */
package com.draderia.library.plist;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * SAX handler that builds a PlistDocument from an XML property list.
 */
public class PlistHandler extends DefaultHandler {
    private PlistDocument plist;
    private final Deque<PlistObject> containers = new ArrayDeque<>();
    private final Deque<String> pendingKeys = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();

    public PlistDocument getPlist() {
        return plist;
    }

    @Override
    public void startDocument() {
        plist = new PlistDocument();
        containers.clear();
        pendingKeys.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing at every start tag drops the white space between elements, so endElement sees
        // only the text of the leaf that is closing.
        text.setLength(0);
        if ("dict".equals(qName)) {
            containers.push(new PlistDict());
        } else if ("array".equals(qName)) {
            containers.push(new PlistArray());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        text.setLength(0);
        switch (qName) {
            case "key":
                pendingKeys.push(value);
                break;
            case "dict":
            case "array":
                // The container is popped before add looks for a parent, so it goes into the
                // enclosing container or becomes the root, never into itself.
                add(containers.pop());
                break;
            case "string":
            case "date":
            case "data":
                add(new PlistString(value));
                break;
            case "integer":
            case "real":
                // Integers and reals both go through Double.parseDouble. An empty element counts
                // as 0, and text that is not a number throws NumberFormatException out of the
                // parse.
                add(new PlistInteger(value.isEmpty() ? 0 : Double.parseDouble(value)));
                break;
            case "true":
                // Booleans are stored as the numbers 1 and 0, so they are read back with intValue
                // or getValue.
                add(new PlistInteger(1));
                break;
            case "false":
                add(new PlistInteger(0));
                break;
            default:
                // Other tags, such as the plist tag itself, add nothing; its single child reaches
                // add with no container open and becomes the root.
                break;
        }
    }

    private void add(PlistObject object) {
        PlistObject parent = containers.peek();
        if (parent instanceof PlistDict) {
            ((PlistDict) parent).put(pendingKeys.isEmpty() ? "" : pendingKeys.pop(), object);
        } else if (parent instanceof PlistArray) {
            ((PlistArray) parent).add(object);
        } else {
            plist.setRoot(object);
        }
    }
}
