/*
 * Serializes org.json values into a compact tagged byte format held in a ByteArrayOutputStream.
 * Each value is a one-byte tag followed by one of three things: a fixed-size big-endian payload, a
 * length-prefixed encoded string, or a one-byte dictionary index. Arrays are bracketed by the raw
 * bytes '[' and ']', objects by '{' and '}'. A char state machine enforces call order ('i'
 * initial, 'a' in an array, 'k' when an object expects a key, 'o' when it expects a value, 'd'
 * after the outermost container closes), and containerStack records the open containers.
 * encodeArray and encodeObject first collect up to 255 distinct strings into a dictionary, written
 * right after the opening bracket, so repeated strings cost two bytes.
 */
package org.dallator.library.abtest.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBinaryEncoder {

    /**
     * Tag bytes that precede each value in the output; their numbers define the format.
     */
    private static final int TAG_STRING = 0x01;
    private static final int TAG_BYTE = 0x02;
    private static final int TAG_SHORT = 0x03;
    private static final int TAG_INT = 0x04;
    private static final int TAG_LONG = 0x05;
    private static final int TAG_FLOAT = 0x06;
    private static final int TAG_DOUBLE = 0x07;
    private static final int TAG_CHAR = 0x08;
    private static final int TAG_BOOLEAN = 0x09;
    private static final int TAG_NULL = 0x0A;
    private static final int TAG_KEY = 0x0B;
    private static final int TAG_DICT = 0x0C;
    private static final int TAG_KEY_IN_DICT = 0x0D;
    private static final int TAG_VALUE_IN_DICT = 0x0E;
    /**
     * The dictionary size and each index are written as one unsigned byte, which caps the
     * dictionary at 255 entries.
     */
    public static final int MAX_DICT_SIZE = 255;
    /**
     * Current position in the grammar; it decides which calls are legal next.
     */
    private char state;
    private ByteArrayOutputStream out;
    /**
     * Set once by setStringDictionary. A string's position in this list is the index written in
     * place of the string.
     */
    private ArrayList<String> stringDict;
    /**
     * One char per open container, 'a' for arrays and 'k' for objects. Its new top is restored
     * into state when a container closes.
     */
    private final StringBuilder containerStack = new StringBuilder(4);

    public JsonBinaryEncoder() {
        this(4000);
    }

    public JsonBinaryEncoder(int capacity) {
        this.state = 'i';
        this.stringDict = null;
        this.out = new ByteArrayOutputStream(capacity);
    }

    /**
     * Closing is allowed only when the state matches the container, 'a' for arrays or 'k' for
     * objects. An object whose last key has no value yet (state 'o') cannot be closed.
     */
    private JsonBinaryEncoder endContainer(char c, char mark) throws JSONException {
        if (this.state != c) {
            final String errorMessage = c == 'a' ? "Misplaced endArray." : "Misplaced endObject.";
            throw new JSONException(errorMessage);
        }
        this.popContainer(c);
        this.out.write(mark);
        return this;
    }

    /**
     * Common path for a value. It checks that a value may go here, then writes the tag, an
     * optional 4-byte big-endian length, and the payload. A null payload writes the tag alone, as
     * for nulls.
     */
    private JsonBinaryEncoder writeTagged(int tag, byte[] data, boolean includeLen) throws JSONException {
        if (this.state != 'o' && this.state != 'a') {
            throw new JSONException("Value out of sequence.");
        } else {
            try {
                this.out.write(tag);
                if (data != null) {
                    if (includeLen) {
                        writeInt32(this.out, data.length);
                    }

                    this.out.write(data, 0, data.length);
                }
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            // A value inside an object completes a key/value pair, so the object waits for the
            // next key. Inside an array the state stays 'a'.
            if (this.state == 'o') {
                this.state = 'k';
            }

            return this;
        }
    }

    /**
     * ByteBuffer is big-endian by default, so payloads match writeInt32's byte order.
     * dataByteCount must be at least the type's size, or put throws BufferOverflowException;
     * writeValue passes the exact size.
     */
    private JsonBinaryEncoder writeNumber(Object number, Class class_name, int dataByteCount) throws JSONException {
        int typeTag;
        ByteBuffer baos = ByteBuffer.allocate(dataByteCount);
        if (class_name == Byte.class) {
            typeTag = TAG_BYTE;
            baos.put((Byte) number);
        } else if (class_name == Short.class) {
            typeTag = TAG_SHORT;
            baos.putShort((Short) number);
        } else if (class_name == Integer.class) {
            typeTag = TAG_INT;
            baos.putInt((Integer) number);
        } else if (class_name == Long.class) {
            typeTag = TAG_LONG;
            baos.putLong((Long) number);
        } else if (class_name == Float.class) {
            typeTag = TAG_FLOAT;
            baos.putFloat((Float) number);
        } else if (class_name == Double.class) {
            typeTag = TAG_DOUBLE;
            baos.putDouble((Double) number);
        } else {
            if (class_name != Character.class) {
                throw new JSONException("unsupported number class");
            }

            typeTag = TAG_CHAR;
            baos.putChar((Character) number);
        }

        return this.writeTagged(typeTag, baos.array(), false);
    }

    /**
     * Writes four bytes, most significant first; for example 300 becomes 00 00 01 2C.
     */
    private static void writeInt32(OutputStream stream, int num) throws IOException {
        stream.write(num >> 24 & 255);
        stream.write(num >> 16 & 255);
        stream.write(num >> 8 & 255);
        stream.write(num & 255);
    }

    /**
     * Two-byte big-endian form. The short -200 is 0xFF38, so it is written as FF then 38.
     */
    private static void writeInt16(OutputStream stream, short num) throws IOException {
        stream.write(num >> 8 & 255);
        stream.write(num & 255);
    }

    /**
     * Walks the array depth first, adding each string element not already present, in order of
     * first appearance, until dict holds limit entries. Numbers, booleans and nulls are skipped,
     * and elements that cannot be read are logged and skipped.
     */
    private static void collectArrayStrings(JSONArray jsonArray, ArrayList<String> dict, int limit) {
        int length = jsonArray.length();

        for (int i = 0; i < length && dict.size() < limit; ++i) {
            Object elem;
            try {
                elem = jsonArray.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            if (elem instanceof String) {
                if (!dict.contains(elem)) {
                    dict.add((String) elem);
                    // Returns as soon as the limit is reached. Enclosing calls stop as well,
                    // because both collectors' loops check dict.size() < limit.
                    if (dict.size() >= limit) {
                        return;
                    }
                }
            } else if (elem instanceof JSONObject) {
                collectObjectStrings((JSONObject) elem, dict, limit);
            } else if (elem instanceof JSONArray) {
                collectArrayStrings((JSONArray) elem, dict, limit);
            }
        }

    }

    /**
     * Works like collectArrayStrings, but also adds each key before looking at its value. A key
     * therefore enters the dictionary ahead of any strings inside its value.
     */
    private static void collectObjectStrings(JSONObject jsonObject, ArrayList<String> dict, int limit) {
        Iterator names = jsonObject.keys();

        while (names.hasNext() && dict.size() < limit) {
            String key = (String) names.next();
            if (!dict.contains(key)) {
                dict.add(key);
                if (dict.size() >= limit) {
                    return;
                }
            }
            Object val;
            try {
                val = jsonObject.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            if (val instanceof String) {
                String str = (String) val;
                if (!dict.contains(str)) {
                    dict.add(str);
                    if (dict.size() >= limit) {
                        return;
                    }
                }
            } else if (val instanceof JSONObject) {
                collectObjectStrings((JSONObject) val, dict, limit);
            } else if (val instanceof JSONArray) {
                collectArrayStrings((JSONArray) val, dict, limit);
            }
        }

    }

    /**
     * Builds a complete array in one call. It opens the array, writes the dictionary right after
     * '[', then writes each element through writeValue, which uses dictionary indexes for matching
     * strings and writes nested containers inline.
     */
    public static final byte[] encodeArray(JSONArray array) throws JSONException {
        JsonBinaryEncoder encoder = new JsonBinaryEncoder();
        encoder.beginArray();
        ArrayList<String> stringDict = new ArrayList<String>();
        // The limit equals MAX_DICT_SIZE, so setStringDictionary's size check cannot fail here.
        collectArrayStrings(array, stringDict, 255);

        try {
            encoder.setStringDictionary(stringDict);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }

        for (int i = 0, length = array.length(); i < length; i++) {
            Object value = array.opt(i);
            encoder.writeValue(value);
        }

        encoder.endArray();
        return encoder.toByteArray();
    }

    /**
     * Same as encodeArray for an object: the dictionary follows '{', then each key/value pair is
     * written.
     */
    public static final byte[] encodeObject(JSONObject jsonObject) throws JSONException {
        JsonBinaryEncoder encoder = new JsonBinaryEncoder();
        Iterator keys = jsonObject.keys();
        encoder.beginObject();
        ArrayList<String> stringDict = new ArrayList<String>();
        collectObjectStrings(jsonObject, stringDict, 255);

        try {
            encoder.setStringDictionary(stringDict);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }

        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = jsonObject.get(key);
            // writeKey moves the state to 'o' and the value moves it back to 'k', so each key must
            // come directly before its value.
            encoder.writeKey(key).writeValue(value);
        }

        encoder.endObject();
        return encoder.toByteArray();
    }

    /**
     * A container is itself a value, so it is allowed only inside an array or after a key. The
     * mark char is written as its low byte, and the container's char becomes the new state.
     */
    private JsonBinaryEncoder beginContainer(char c, char mark) throws JSONException {
        if (this.state != 'o' && this.state != 'a') {
            throw new JSONException("Value out of sequence.");
        } else {
            this.out.write(mark);
            this.pushContainer(c);
            return this;
        }
    }

    /**
     * Writes TAG_INT and four big-endian bytes directly, the same bytes writeNumber would give for
     * an Integer.
     */
    private JsonBinaryEncoder writeIntValue(int value) throws JSONException {
        if (this.state != 'o' && this.state != 'a') {
            throw new JSONException("Value out of sequence.");
        } else {
            try {
                this.out.write(TAG_INT);
                writeInt32(this.out, value);
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            if (this.state == 'o') {
                this.state = 'k';
            }

            return this;
        }
    }

    /**
     * A string found in the dictionary costs two bytes: TAG_VALUE_IN_DICT and its index. The
     * (byte) cast keeps the low eight bits, so indexes above 127 are still stored as unsigned byte
     * values. Any other string is written as TAG_STRING, a 4-byte byte count and its encoded
     * bytes.
     */
    private JsonBinaryEncoder writeString(String val) throws JSONException {
        if (val == null) {
            throw new JSONException("Null pointer");
        } else {
            int index = this.stringDict != null ? this.stringDict.indexOf(val) : -1;
            if (index > -1) {
                this.writeTagged(TAG_VALUE_IN_DICT, new byte[]{(byte) index}, false);
                return this;
            } else {
                try {
                    byte[] bytes = val.getBytes(JsonBinaryDecoder.DEFAULT_CHARSET);
                    this.writeTagged(TAG_STRING, bytes, true);
                    return this;
                } catch (Exception e) {
                    throw new JSONException(e.getMessage());
                }
            }
        }
    }

    private JsonBinaryEncoder writeShortValue(short value) throws JSONException {
        if (this.state != 'o' && this.state != 'a') {
            throw new JSONException("Value out of sequence.");
        } else {
            try {
                this.out.write(TAG_SHORT);
                writeInt16(this.out, value);
            } catch (Exception e) {
                throw new JSONException(e.getMessage());
            }

            if (this.state == 'o') {
                this.state = 'k';
            }

            return this;
        }
    }

    /**
     * Removes the innermost container, which must be of the requested kind, otherwise a mismatched
     * close throws. When the stack empties the state becomes 'd', and after that no key, value or
     * container is accepted.
     */
    private void popContainer(char state) throws JSONException {
        if (this.containerStack.length() <= 0) {
            throw new JSONException("Nesting error.");
        } else if (this.containerStack.charAt(this.containerStack.length() - 1) != state) {
            throw new JSONException("Nesting error.");
        } else {
            this.containerStack.deleteCharAt(this.containerStack.length() - 1);
            this.state = this.containerStack.length() == 0 ?
                    'd' : this.containerStack.charAt(this.containerStack.length() - 1);
        }
    }

    private void pushContainer(char state) {
        this.containerStack.append(state);
        this.state = state;
    }

    /**
     * From the initial state it first moves to 'a', so the outermost array passes beginContainer's
     * check.
     */
    public JsonBinaryEncoder beginArray() throws JSONException {
        if (this.state == 'i') {
            this.state = 'a';
        }

        if (this.state != 'o' && this.state != 'a') {
            throw new JSONException("Misplaced array.");
        } else {
            return this.beginContainer('a', '[');
        }
    }

    public JsonBinaryEncoder writeByte(byte value) throws JSONException {
        return this.writeValue(Byte.valueOf(value));
    }

    public JsonBinaryEncoder writeChar(char value) throws JSONException {
        return this.writeValue(Character.valueOf(value));
    }

    public JsonBinaryEncoder writeDouble(double value) throws JSONException {
        return this.writeValue(Double.valueOf(value));
    }

    public JsonBinaryEncoder writeFloat(float value) throws JSONException {
        return this.writeValue(Float.valueOf(value));
    }

    public JsonBinaryEncoder writeInt(int value) throws JSONException {
        return this.writeValue(Integer.valueOf(value));
    }

    public JsonBinaryEncoder writeLong(long value) throws JSONException {
        return this.writeValue(Long.valueOf(value));
    }

    public JsonBinaryEncoder writeValue(Object value) throws JSONException {
        // value.equals(null) is true for JSONObject.NULL, so JSON nulls and Java nulls both become
        // a bare TAG_NULL.
        if (value == null || value.equals(null)) {
            return this.writeTagged(TAG_NULL, null, false);
        }
        if (value instanceof Byte) {
            byte[] bytes = new byte[1];
            bytes[0] = (Byte) value;
            return this.writeTagged(TAG_BYTE, bytes, false);
        }
        if (value instanceof Short) {
            return this.writeShortValue((Short) value);
        }
        if (value instanceof Integer) {
            int intValue = (Integer) value;
            // Integers use the smallest form that fits, judged by absolute value; for example 100
            // becomes tag 02 then 64. -128 therefore takes the short form. The long cast stops
            // Math.abs from overflowing on Integer.MIN_VALUE, which would otherwise pass this
            // test.
            if (Math.abs((long) intValue) <= 127) {
                return this.writeTagged(TAG_BYTE, new byte[]{(byte) intValue}, false);
            }

            // For example 1000 becomes tag 03 then 03 E8; values beyond ±32767 fall through to
            // four bytes.
            if (Math.abs((long) intValue) <= 32767) {
                return this.writeShortValue((short) intValue);
            }
            return this.writeIntValue((Integer) value);
        }
        if (value instanceof Long) {
            return this.writeNumber(value, Long.class, 8);
        }
        if (value instanceof Float) {
            return this.writeNumber(value, Float.class, 4);
        }
        if (value instanceof Double) {
            return this.writeNumber(value, Double.class, 8);
        }
        if (value instanceof Character) {
            return this.writeNumber(value, Character.class, 2);
        }
        if (value instanceof Boolean) {
            return this.writeBoolean((Boolean) value);
        }
        if (value instanceof String) {
            return this.writeString((String) value);
        } else if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;
            Iterator names = jsonObject.keys();
            this.beginObject();

            while (names.hasNext()) {
                String key = (String) names.next();
                this.writeKey(key).writeValue(jsonObject.get(key));
            }

            this.endObject();
            return this;
        } else if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            int length = jsonArray.length();
            this.beginArray();

            for (int i = 0; i < length; ++i) {
                this.writeValue(jsonArray.opt(i));
            }

            this.endArray();
            return this;
        } else if (value instanceof Map) {
            return this.writeValue(new JSONObject((Map) value));
        } else if (value instanceof Collection) {
            return this.writeValue(new JSONArray((Collection) value));
        } else if (value.getClass().isArray()) {
            int dataLength = Array.getLength(value);

            ArrayList list = new ArrayList<>(dataLength);
            for (int i = 0; i < dataLength; ++i) {
                list.add(Array.get(value, i));
            }
            JSONArray jsonArray = new JSONArray(list);
            return this.writeValue(jsonArray);
        } else if (value instanceof Enum) {
            // Enums are written by constant name, like any other string.
            return this.writeString(((Enum) value).name());
        } else if (value instanceof Number) {
            throw new JSONException("unsupported number class");
        } else {
            // Any other type writes nothing and leaves the state unchanged.
            return this;
        }
    }

    /**
     * Legal only when an object waits for a key. A dictionary key is written as TAG_KEY_IN_DICT
     * plus one index byte. Any other key is written as TAG_KEY, a one-byte length and its bytes,
     * which limits keys to 255 encoded bytes, while string values carry a 4-byte length.
     */
    public JsonBinaryEncoder writeKey(String key) throws JSONException {
        if (key == null) {
            throw new JSONException("Null key.");
        }
        if (this.state != 'k') {
            throw new JSONException("Misplaced key.");
        }
        int index = this.stringDict != null ? this.stringDict.indexOf(key) : -1;
        if (index > -1) {
            this.out.write(TAG_KEY_IN_DICT);
            this.out.write(index);
        } else {
            byte[] bytes = key.getBytes(JsonBinaryDecoder.DEFAULT_CHARSET);
            int len = bytes.length;
            if (len > 255) {
                throw new JSONException("Key too long.");
            }
            this.out.write(TAG_KEY);
            this.out.write(len);
            this.out.write(bytes, 0, len);
        }
        this.state = 'o';
        return this;
    }

    /**
     * Writes the dictionary block: TAG_DICT, a one-byte count, then each entry as a 4-byte length
     * and its bytes. It is accepted once, and only while the state is 'k' or 'a', as it is
     * straight after beginObject or beginArray. An empty list writes nothing and leaves stringDict
     * null. The list itself is stored, so the indexes follow its current contents.
     */
    public JsonBinaryEncoder setStringDictionary(ArrayList<String> dictionary) throws IOException {
        int size;
        if (this.stringDict != null) {
            throw new IOException("string dict already settle, cannot append more");
        }
        if (this.state != 'k' && this.state != 'a') {
            throw new IOException("Misplaced string dictionary.");
        }
        size = dictionary.size();
        if (size == 0) {
            return this;
        }
        if (size > MAX_DICT_SIZE) {
            throw new IOException("string dict too large");
        }
        this.out.write(TAG_DICT);
        this.out.write(size & 255);
        for (int i = 0; i < size; i++) {
            byte[] bytes = dictionary.get(i).getBytes(JsonBinaryDecoder.DEFAULT_CHARSET);
            writeInt32(this.out, bytes.length);
            this.out.write(bytes, 0, bytes.length);
        }
        this.stringDict = dictionary;
        return this;
    }

    public JsonBinaryEncoder writeShort(short value) throws JSONException {
        return this.writeValue(Short.valueOf(value));
    }

    public JsonBinaryEncoder writeBoolean(boolean boolVal) throws JSONException {
        // true is written as 1 and false as 0: val + 1 maps 0 to 1 and -1 to 0.
        int val = boolVal ? 0 : -1;
        return this.writeTagged(TAG_BOOLEAN, new byte[]{(byte) (val + 1)}, false);
    }

    public JsonBinaryEncoder endArray() throws JSONException {
        return this.endContainer('a', ']');
    }

    /**
     * Objects are pushed as 'k', so closing one requires the state an object has between pairs.
     */
    public JsonBinaryEncoder endObject() throws JSONException {
        return this.endContainer('k', '}');
    }

    /**
     * From the initial state it moves to 'o' so the outermost object passes beginContainer's
     * check. The pushed state is 'k' because an object first expects a key.
     */
    public JsonBinaryEncoder beginObject() throws JSONException {
        if (this.state == 'i') {
            this.state = 'o';
        }
        if (this.state != 'o' && this.state != 'a') {
            throw new JSONException("Misplaced object.");
        } else {
            return this.beginContainer('k', '{');
        }
    }

    /**
     * Returns the bytes written so far, without checking that every container was closed.
     */
    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
