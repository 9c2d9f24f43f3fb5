/*
 * Java wrapper around a native color renderer identified by nativePtr. create fills the pointer
 * from nCreate, and finalize passes it to nFinalizer. Every other call is skipped while the
 * pointer is 0, which holds before create and when the native library could not be linked.
 */
package org.dallator.render;

import java.util.Iterator;

import org.json.JSONObject;

public class MTBPColorRender {
    private native long nCreate(int type);

    private native int nRenderToOutTexture(long ptr, int srcTextureId, int dstTextureId, int outWidth, int outHeight, int renderWidth, int renderHeight);

    private native void nChangeUniformValue(long ptr, String name, float value);

    private native void nFinalizer(long ptr);

    private native void nAddFilter(long ptr, String name, String value);

    private native void nChangeUniformParam(long ptr, String name, String[] keys, float[] values);

    private long nativePtr = 0L;

    public int render(int srcTextureId, int dstTextureId, int outWidth, int outHeight, int renderWidth, int renderHeight) {
        // Without a native renderer, the destination texture id is returned unchanged.
        return this.nativePtr != 0L ? this.nRenderToOutTexture(this.nativePtr, srcTextureId, dstTextureId, outWidth, outHeight, renderWidth, renderHeight) : dstTextureId;
    }

    public void create(int width_height) {
        try {
            this.nativePtr = this.nCreate(width_height);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

    }

    public void setUniformValue(String name, float rate) {
        if(this.nativePtr != 0L) {
            this.nChangeUniformValue(this.nativePtr, name, rate);
        }
    }

    public void addFilter(String name, String value) {
        if(this.nativePtr != 0L) {
            this.nAddFilter(this.nativePtr, name, value);
        }
    }

    public void setUniformParams(String name, JSONObject collection) {
        if(this.nativePtr != 0L && name != null && collection != null) {
            try {
                // The JSON object is flattened into parallel key and value arrays in iterator
                // order, so {"a":1,"b":0.5} becomes ["a","b"] and [1.0f, 0.5f].
                int length = collection.length();
                String[] keyArray = new String[length];
                float[] valueArray = new float[length];
                Iterator<String> iterator = collection.keys();

                int index = 0;
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    // getDouble throws for a non-numeric value, and the catch then skips the
                    // native call, so no partial set is sent.
                    double value = collection.getDouble(key);
                    keyArray[index] = key;
                    valueArray[index] = (float)value;
                    ++index;
                }

                this.nChangeUniformParam(this.nativePtr, name, keyArray, valueArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            this.nFinalizer(this.nativePtr);
        } finally {
            super.finalize();
        }

    }
}
