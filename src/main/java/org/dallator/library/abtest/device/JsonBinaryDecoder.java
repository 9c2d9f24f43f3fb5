/*
 * Decodes a token-prefixed binary stream into org.json values. readValue reads one token byte and
 * hands off to readers for nested arrays and objects, fixed-width numbers, length-prefixed strings
 * and a per-stream string dictionary. Containers recurse through readValue and learn where they
 * end from the token it writes into a one-element int array, because end tokens themselves decode
 * to null. The decoder keeps per-stream state (scratch buffer, dictionary, string cache), so
 * parseArray and parseObject each build a fresh instance, read one top-level value and then reset
 * it.
 */
package org.dallator.library.abtest.device;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes a compact binary JSON encoding into org.json objects.
 */
public class JsonBinaryDecoder {
    /**
     * Matches what InputStream.read returns at end of stream; readByte also returns it on an
     * IOException, and readValue turns it into an error.
     */
    public static final int END_OF_INPUT = -1;
    public static final int OBJECT_BEGIN = 123;
    public static final int OBJECT_END = 125;
    public static final int ARRAY_BEGIN = 91;
    public static final int ARRAY_END = 93;
    /**
     * TYPE_STRING_LEN strings carry a four-byte big-endian length, while TYPE_STRING strings carry
     * a one-byte length of 0 to 255.
     */
    public static final int TYPE_STRING_LEN = 1;
    public static final int TYPE_BYTE = 2;
    public static final int TYPE_SHORT = 3;
    public static final int TYPE_INT = 4;
    public static final int TYPE_LONG = 5;
    public static final int TYPE_FLOAT = 6;
    public static final int TYPE_DOUBLE = 7;
    public static final int TYPE_CHAR = 8;
    public static final int TYPE_BOOLEAN = 9;
    public static final int TYPE_RESERVED = 10;
    public static final int TYPE_STRING = 11;
    /**
     * TYPE_STRING_DICT introduces the dictionary that TYPE_DICT_REF and TYPE_DICT_REF_SHORT index
     * with a single byte.
     */
    public static final int TYPE_STRING_DICT = 12;
    public static final int TYPE_DICT_REF = 13;
    public static final int TYPE_DICT_REF_SHORT = 14;

    public static final Charset DEFAULT_CHARSET = Charset.defaultCharset();

    private byte[] scratchBytes;
    private ByteBuffer scratchBuffer;
    /**
     * Stays null until a TYPE_STRING_DICT token fills it, and a second dictionary in the same
     * stream is rejected.
     */
    private String[] stringDict = null;
    /**
     * Holds strings already decoded, matched by their raw bytes, so equal keys yield the same
     * String instance; it gains one entry per distinct string.
     */
    private ArrayList<StringRef> stringCache = new ArrayList<>();
    private ReadOptions options;

    public JsonBinaryDecoder(ReadOptions options) {
        // Sized at 64 / 8 = 8 bytes, the widest fixed-width value; readPrimitive refills this one
        // array for every long, float, double, char and boolean.
        scratchBytes = new byte[Double.SIZE / Byte.SIZE];
        scratchBuffer = ByteBuffer.wrap(scratchBytes);
        // Null options fall back to the defaults: a 65535-byte string limit, and closing the
        // stream after the top-level value.
        this.options = options != null ? options : new ReadOptions();
    }

    /**
     * Reads exactly the requested number of bytes into the scratch array, looping because one read
     * may return fewer, then interprets them big-endian (ByteBuffer's default order) as the type
     * named by clazz; for example 00 00 00 00 00 00 01 02 read as Long gives 258. End of input or
     * any other exception becomes a JSONException.
     */
    private Object readPrimitive(InputStream inputStream, Class clazz, int bytes) throws JSONException {

        try {
            int offset = 0;
            while (offset < bytes) {
                int n = inputStream.read(scratchBytes, offset, bytes - offset);
                if (n < 0) {
                    throw new IOException("End of input");
                }
                offset += n;
            }
            ((Buffer) scratchBuffer).rewind();

            if (clazz == Byte.class) {
                return scratchBuffer.get();
            }

            if (clazz == Short.class) {
                return scratchBuffer.getShort();
            }

            if (clazz == Integer.class) {
                return scratchBuffer.getInt();
            }

            if (clazz == Long.class) {
                return scratchBuffer.getLong();
            }

            if (clazz == Float.class) {
                return scratchBuffer.getFloat();
            }

            if (clazz == Double.class) {
                return scratchBuffer.getDouble();
            }

            if (clazz == Character.class) {
                return scratchBuffer.getChar();
            }

            if (clazz == Boolean.class) {
                // Any nonzero byte reads as true.
                return scratchBuffer.get() == 0 ? false : true;
            }

            return null;
        } catch (Exception e) {
            throw newError(e.getMessage());
        }

    }

    private String readString(InputStream inputStream, int byteLen, boolean useCache) throws JSONException {

        // Checked before allocating, so a large declared length fails here instead of allocating
        // that many bytes.
        if (byteLen > options.maxStringBytes) {
            throw new JSONException("string bytes length " + byteLen + " exceeded configured value " + options.maxStringBytes);
        }

        try {
            byte[] bytes = new byte[byteLen];
            int n = 0;
            int offset = 0;

            // Loops because one read may return fewer bytes than requested.
            while (offset < byteLen && (n = inputStream.read(bytes, offset, byteLen - offset)) > 0) {
                offset += n;
            }

            String value = null;

            // Linear scan that compares bytes against every cached entry, so its cost grows with
            // the number of distinct strings seen in this stream.
            if (useCache) {
                int cacheSize = stringCache.size();
                for (int i = 0; i < cacheSize; i++) {
                    if (stringCache.get(i).matches(bytes)) {
                        value = stringCache.get(i).value;
                        break;
                    }
                }
            }

            // A miss, or a call with useCache false as used for dictionary entries, decodes with
            // the platform default charset and appends the pair, so later cached reads of the same
            // bytes return this instance.
            if (value == null) {
                value = new String(bytes, 0, byteLen, DEFAULT_CHARSET);
                stringCache.add(new StringRef(bytes, value));
            }

            return value;
        } catch (Exception e) {
            e.printStackTrace();
            throw newError(e.getMessage());
        }
    }

    /**
     * Collects values until readValue reports ARRAY_END through arrayLen; the null returned for
     * the end token is dropped and not added to the list.
     */
    private JSONArray readArray(InputStream inputStream) throws JSONException {

        ArrayList<Object> list = new ArrayList<>();
        int[] arrayLen = new int[1];

        for (; ; ) {
            Object value = readValue(inputStream, arrayLen);
            if (arrayLen[0] == ARRAY_END) {
                return new JSONArray(list);
            }
            list.add(value);
        }
    }

    /**
     * Reads one top-level value, then closes the stream, even after an error, unless the options
     * say otherwise.
     */
    private Object readTopValue(InputStream inputStream) throws JSONException {
        try {
            return readValue(inputStream, null);
        } finally {
            if (options.closeStream) {
                IoUtils.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Decodes one top-level value with a fresh decoder and throws a JSONException if it is not an
     * array; a stream starting with OBJECT_BEGIN, for example, is read in full and then rejected.
     */
    public static JSONArray parseArray(InputStream inputStream, JsonBinaryDecoder.ReadOptions options) throws JSONException {
        JsonBinaryDecoder decoder = new JsonBinaryDecoder(options);
        Object value = decoder.readTopValue(inputStream);
        // reset drops the dictionary, cache and options, so this instance is not read from
        // afterwards.
        decoder.reset();
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        } else {
            throw new JSONException(value + " is not a JSONArray");
        }
    }

    /**
     * Combines four bytes, most significant first: 00 00 01 02 gives ((0<<8|0)<<8|1)<<8|2 = 258.
     * Read errors become a JSONException.
     */
    private int readInt(InputStream inputStream) throws JSONException {
        int n0;
        int n1;
        int n2;

        try {
            n0 = inputStream.read();
            n1 = inputStream.read();
            n2 = inputStream.read();
            return inputStream.read() | ((n0 << 8 | n1) << 8 | n2) << 8;
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Follows the same flow as parseArray but requires a JSONObject.
     */
    public static JSONObject parseObject(InputStream inputStream, JsonBinaryDecoder.ReadOptions options) throws JSONException {
        JsonBinaryDecoder decoder = new JsonBinaryDecoder(options);
        Object value = decoder.readTopValue(inputStream);
        decoder.reset();
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        } else {
            throw new JSONException(value + " is not a JSONObject");
        }
    }

    /**
     * Reads key tokens until OBJECT_END. A key is accepted only when readValue's code comes back
     * as TYPE_STRING, which comes from an inline one-byte-length string or a TYPE_DICT_REF lookup,
     * and the value is read right after it. Duplicate keys keep the last value because entries go
     * through a HashMap.
     */
    private JSONObject readObject(InputStream inputStream) throws JSONException {

        Map<String, Object> map = new HashMap<>();
        int[] objectLen = new int[1];

        for (; ; ) {
            Object key = readValue(inputStream, objectLen);
            if (objectLen[0] == OBJECT_END) {
                break;
            }

            // A dictionary block may appear where a key is expected; it fills stringDict without
            // adding an entry, and the loop moves on to the next key.
            if (objectLen[0] == TYPE_STRING_DICT) {
                continue;
            }

            if (objectLen[0] == TYPE_STRING) {
                Object value = readValue(inputStream, objectLen);
                map.put((String) key, value);
                continue;
            }

            // Any other token where a key is expected, including TYPE_STRING_LEN strings and
            // numbers, ends decoding with an error.
            if (key == null) {
                throw newError("Names cannot be null");
            } else {
                throw newError("Names must be strings, but " + key
                        + " is of type " + key.getClass().getName());
            }
        }

        return new JSONObject(map);
    }

    /**
     * Two bytes, high byte first: 01 02 gives 0x0102 = 258.
     */
    private short readShort(InputStream inputStream) throws JSONException {
        try {
            short s1 = (short) inputStream.read();
            short s2 = (short) inputStream.read();

            return (short) ((s1 << 8) | s2);
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Returns the next byte as 0 to 255, or -1 at end of stream or on an IOException; readValue
     * reports either as end of input.
     */
    private int readByte(InputStream inputStream) throws JSONException {
        try {
            return inputStream.read();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads one token and decodes the value it introduces. When readCode is given, its slot
     * receives the token (or the string kind, for dictionary references) before any error is
     * thrown, so callers can recognise end tokens and key types. Tokens with no case here, such as
     * ARRAY_END and OBJECT_END, return null.
     */
    public Object readValue(InputStream inputStream, int[] readCode) throws JSONException {
        int token = readByte(inputStream);

        if (readCode != null) {
            readCode[0] = token;
        }
        if (token == END_OF_INPUT) {
            throw newError("End of input");
        }

        if (token == ARRAY_BEGIN) {
            return readArray(inputStream);
        }

        if (token == OBJECT_BEGIN) {
            return readObject(inputStream);
        }

        switch (token) {
            case TYPE_BYTE:
                // The TYPE_BYTE value is the next unsigned byte as an Integer, 0 to 255.
                try {
                    return inputStream.read();
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            case TYPE_SHORT:
                return readShort(inputStream);
            case TYPE_INT:
                return readInt(inputStream);
            case TYPE_LONG:
                return readPrimitive(inputStream, Long.class, Long.SIZE / Byte.SIZE); // 8
            case TYPE_FLOAT:
                return readPrimitive(inputStream, Float.class, Float.SIZE / Byte.SIZE); // 4
            case TYPE_DOUBLE:
                return readPrimitive(inputStream, Double.class, Double.SIZE / Byte.SIZE); // 8
            case TYPE_CHAR:
                return readPrimitive(inputStream, Character.class, Character.SIZE / Byte.SIZE); // 2
            case TYPE_BOOLEAN:
                return readPrimitive(inputStream, Boolean.class, 1);
            case TYPE_STRING_LEN:
                // A four-byte length, followed by that many bytes, read through the cache.
                return readString(inputStream, readInt(inputStream), true);
            case TYPE_DICT_REF:
            case TYPE_DICT_REF_SHORT: {
                if (stringDict == null) {
                    throw new JSONException("misplaced key, no dict available");
                }
                // A TYPE_DICT_REF lookup is reported as TYPE_STRING so that readObject accepts it
                // as a key.
                if (readCode != null) {
                    readCode[0] = token == TYPE_DICT_REF ? TYPE_STRING : TYPE_STRING_LEN;
                }
                try {
                    int index = inputStream.read();
                    // The index is one unsigned byte and must be below the dictionary size; with
                    // three entries, index 3 is rejected.
                    if (index < 0 || index >= stringDict.length) {
                        throw new JSONException("string dict index " + index + " out of range");
                    }
                    return stringDict[index];
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            }
            case TYPE_STRING: {
                try {
                    // The one-byte length means strings of this kind hold at most 255 bytes.
                    int byteLen = inputStream.read();
                    return readString(inputStream, byteLen, true);
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            }
            case TYPE_STRING_DICT:
                if (stringDict != null) {
                    throw new JSONException("duplicated string dict");
                }
                int nStrings;
                try {
                    // One byte gives the entry count, 0 to 255; each entry is a four-byte length
                    // plus its bytes, decoded without looking in the cache.
                    nStrings = inputStream.read();
                    if (nStrings > -1) {
                        stringDict = new String[nStrings];
                    }
                    for (int i = 0; i < nStrings; i++) {
                        stringDict[i] = readString(inputStream, readInt(inputStream), false);
                    }
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            // After a dictionary is read, control continues into this case, so a TYPE_STRING_DICT
            // token yields null while leaving the dictionary set.
            default:
                return null;
        }
    }

    /**
     * The message is s followed by this decoder's string form.
     */
    public JSONException newError(String s) {
        return new JSONException(s + this);
    }

    public void reset() {
        stringDict = null;
        stringCache.clear();
        options = null;
    }


    /**
     * Pairs raw bytes with their decoded String; matches compares the lengths first, then each
     * byte.
     */
    private static class StringRef {
        byte[] bytes;
        String value;

        public StringRef(byte[] bytes, String value) {
            this.bytes = bytes;
            this.value = value;
        }

        public boolean matches(byte[] bytes) {
            if (this.bytes.length != bytes.length) {
                return false;
            }
            for (int i = 0; i < this.bytes.length; i++) {
                if (this.bytes[i] != bytes[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Chainable settings: maxStringBytes caps the declared length of any one string, and
     * closeStream makes readTopValue close the stream once reading ends.
     */
    public static class ReadOptions {
        public int maxStringBytes = 65535;
        public boolean closeStream = true;

        public ReadOptions setMaxStringBytes(int maxStringBytes) {
            this.maxStringBytes = maxStringBytes;
            return this;
        }

        public ReadOptions setCloseStream(boolean closeStream) {
            this.closeStream = closeStream;
            return this;
        }
    }
}
