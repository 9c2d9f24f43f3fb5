package org.dallator.library.channel;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONTokener;

/**
 * A JSONTokener over the whole text of a Reader (Android's JSONTokener takes only a String).
 */
class ReaderJsonTokener extends JSONTokener {

    ReaderJsonTokener(Reader reader) throws IOException {
        super(readAll(reader));
    }

    private static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int count;
        while ((count = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, count);
        }
        return sb.toString();
    }
}
