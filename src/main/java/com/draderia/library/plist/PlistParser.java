/*
 * Runs a non-validating SAX parse of the stream into its PlistHandler, creating a default handler
 * when none was set, and hands out that handler's document as the result. The stream is closed
 * even when parsing throws, and any parse error reaches the caller.
 */
package com.draderia.library.plist;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an XML property list with the handler set on it; the stream is closed afterwards.
 */
public class PlistParser {
    private PlistHandler handler;

    public void setHandler(PlistHandler handler) {
        this.handler = handler;
    }

    public PlistHandler getHandler() {
        return handler;
    }

    public void parse(InputStream stream) throws Exception {
        if (handler == null) {
            handler = new PlistHandler();
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setValidating(false);
            factory.newSAXParser().parse(stream, handler);
        } finally {
            stream.close();
        }
    }

    public PlistDocument getResult() {
        // Null until setHandler or parse has supplied a handler.
        return handler == null ? null : handler.getPlist();
    }
}
