/*
 * Wraps a native color-picking filter behind a Java object that holds one native handle. The
 * constructor loads the shared native libraries and creates the handle. Every public method checks
 * that the handle is nonzero before calling native code; otherwise it returns a fallback (the
 * output texture or null) or does nothing. onGLResourceRelease frees the handle and zeroes it, so
 * any later call takes the fallback path.
 */
package org.dallator.filterglextension;

import android.graphics.Bitmap;
import android.util.Log;

import app.nativeloader.NativeLoader;

/**
 * 吸色器
 */
public class MTABColorPickerFilter {
	private static final String TAG = "MTABColorPickerFilter";

	/**
	 * Native handle. Zero means it was never created or has been released, and it is the only
	 * state the other methods check.
	 */
	private long nativeInstance = 0;

	public MTABColorPickerFilter() {
		try {
			loadMTFilterLibrary();
			nativeInstance = nCreate();
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "nCreate catch fail, loadLibrary and try again");
			nativeInstance = 0;
		}
	}
	
	private boolean isNativeInit() {
		return nativeInstance != 0;
	}

	/**
	 * Each library is loaded in its own try block, so a missing one only prints a stack trace and
	 * the remaining ones are still attempted. A failure that matters shows up later as an
	 * UnsatisfiedLinkError from nCreate.
	 */
	public static void loadMTFilterLibrary() {
		try{
			NativeLoader.loadNativeLibrary("gnustl_shared");
		}catch(Throwable e){
			e.printStackTrace();
		}
		try{
			NativeLoader.loadNativeLibrary("c++_shared");
		}catch(Throwable e){
			e.printStackTrace();
		}
		try{
			NativeLoader.loadNativeLibrary("mttypes");
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		try{
			NativeLoader.loadNativeLibrary("android-skia");
		}catch(Throwable e){
			e.printStackTrace();
		}
		try{
			NativeLoader.loadNativeLibrary("BeautyPlusEffectTools");
		}catch(Throwable e){
			e.printStackTrace();
		}
		try{
			NativeLoader.loadNativeLibrary("FilterGLExtension");
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	private static native long nCreate();
	private static native void nRelease(long instance);
	private static native int nRenderToOutTexture(long instance, int inTexture, int outTexture, int width, int height);
	private static native void nRunEffect(long instance, Bitmap bitmap);
	private static native void nGetColorWithPosition(long instance,int x, int y, int width, int height, int[] result);
	private static native boolean nGetPositionWithColor(long instance, int r, int g, int b, int realBitmapWidth, int realBitmapHeight, int[] result);
	private static native void nSetOffsetValue(long instance, int offsetValue);
	
	
	
	/**
	 * Empty, because the handle is already created in the constructor.
	 */
	public void onGLResourceInit() {
		
	}

	public void onGLResourceRelease() {
		if (isNativeInit()) {
			nRelease(nativeInstance);
			nativeInstance = 0;
		}
	}

	/**
	 * Without a handle nothing is drawn and the output texture id is returned unchanged.
	 */
	public int render(int inTexture, int outTexture, int width, int height) {
		if (isNativeInit()) {
			return nRenderToOutTexture(nativeInstance, inTexture,outTexture, width, height);
		}
		return outTexture;
	}

	public void runEffect(Bitmap bitmap, int offset) {
		// The offset is pushed before the effect runs, so the run uses the new value.
		if (isNativeInit()) {
			nSetOffsetValue(nativeInstance, offset);
			nRunEffect(nativeInstance, bitmap);
		}
	}

	/**
	 * Returns a new three-element array that native code fills, or null when no handle exists.
	 */
	public int[] getColorWithPosition(int x, int y, int realBitmapWidth,int realBitmapHeight) {
			if (isNativeInit()) {
				int[] result = new int[3];
				nGetColorWithPosition(nativeInstance,x, y, realBitmapWidth, realBitmapHeight, result);
				return result;
			}
			return null;
	}

	/**
	 * Returns null both when no handle exists and when the native lookup reports false.
	 */
	public int[] getPositionWithColor(int r, int g, int b,int realBitmapWidth, int realBitmapHeight) {
		if (isNativeInit()) {
			int[] result = new int[3];
			boolean ret = nGetPositionWithColor(nativeInstance, r, g, b, realBitmapWidth, realBitmapHeight, result);
			if(ret){
				return result;
			}
		}
		return null;
	}
	
	public void setOffsetValue(int offset){
		if (isNativeInit()) {
			nSetOffsetValue(nativeInstance, offset);
		}
	}
	
	
}
