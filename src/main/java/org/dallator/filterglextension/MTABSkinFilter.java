/*
 * Drives a native skin-brush filter through one native handle, which is created in
 * onGLResourceInit rather than the constructor and freed in onGLResourceRelease. Between those
 * calls a caller sets the input image and mask, the brush color, size, parameters and mode, then
 * feeds touch events (down, moved, up or cancelled). It renders into an output texture and reads
 * back RGBA results, with undo and redo available. Every method first checks that the handle is
 * nonzero. Otherwise it returns a fallback (false, 0 or the output texture) or does nothing, so
 * calls made before init or after release are quietly ignored.
 */
package org.dallator.filterglextension;

import android.graphics.Bitmap;
import android.util.Log;

import app.nativeloader.NativeLoader;

import java.io.File;

public class MTABSkinFilter {
	private static final String TAG = "MTABSkinFilter";

	/**
	 * Zero until onGLResourceInit succeeds, and zero again after onGLResourceRelease.
	 */
	private long nativeInstance = 0;

	private boolean isNativeInit() {
		return nativeInstance != 0;
	}

	/**
	 * Same load sequence as the color picker, plus the Brush library loaded before
	 * FilterGLExtension. Each load is isolated, so one failure does not stop the later ones.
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
			NativeLoader.loadNativeLibrary("Brush");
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
	private static native int nRenderToOutTexture(long instance, int inTexture, int outTexture, int rectx, int recty, int width, int height);
	private static native void nRelease(long instance);
	private static native void nSetInputImage(long instance, Bitmap bitmap);


	private static native void nSetBrushColor(long instance, int r, int g, int b);

	private static native void nSetBrushSize(long instance, int width, int height);

	private static native boolean nGetResultRGBA(long instance, int width, int height, int realWidth, int realHeight, int realBitmapWidth, int realBitmapHeight, int[] out);
	private static native void nUndo(long instance);
	private static native void nRedo(long instance);
	
	private static native void nTouchesBegan(long instance,  float x0, float y0, float width, float height);
	private static native void nTouchesMoved(long instance,  float x0, float y0, float width, float height);
	private static native void nTouchesCancelled(long instance,  float x0, float y0, float width, float height);
	private static native void nTouchesEnded(long instance,  float x0, float y0, float width, float height);
	
	private static native boolean nCanUndo(long instance);
	private static native boolean nCanRedo(long instance);
	
	private static native void nSetInputMask(long instance, Bitmap bitmap, int isBackground);
	private static native void nSetSkinAlpha(long instance, float alpha);
	private static native int nGetBrushMaskTexture(long instance);
	private static native void nSetShouldRestBrushColor(long instance, boolean shouldReset);
	private static native void nSetBrushParam(long instance, float preserve, float growth, float color, int size);
	private static native void nSetBrushMode(long instance, int brushMode);
	private static native void nSetBrushCachingSteps(long instance, String cachingURL);
	
	/**
	 * Returns 0 when no handle exists.
	 */
	public int getBrushMaskTexture() {
		
		if (isNativeInit()) {
			return nGetBrushMaskTexture(nativeInstance);
		}
		return 0;
	}
	
	public void setShouldRestBrushColor(boolean shouldReset) {
		
		if (isNativeInit()) {
			nSetShouldRestBrushColor(nativeInstance, shouldReset);
		}
		
	}
	public void setSkinAlpha(float alpha) {
		
		if (isNativeInit()) {
			nSetSkinAlpha(nativeInstance, alpha);
		}
		
	}
	/**
	 * The isBackground int is passed unchanged to native code.
	 */
	public void setInputMask(Bitmap bitmap,int isBackground) {
		if (isNativeInit()) {
			nSetInputMask(nativeInstance, bitmap, isBackground);
		}
	}
	/**
	 * Returns false when no handle exists, so undo controls stay disabled before init.
	 */
	public boolean canUndo() {
		if (isNativeInit()) {
			return nCanUndo(nativeInstance);
		}
		return false;
	}

	/**
	 * Returns false when no handle exists.
	 */
	public boolean canRedo() {
		if (isNativeInit()) {
			return nCanRedo(nativeInstance);
		}
		return false;
	}

	/**
	 * Each touch point comes with the width and height of the area it was measured in, and both
	 * are passed unchanged to native code. The same holds for the moved, up and cancelled calls.
	 */
	public void touchesDown(float x0, float y0, float width, float height) {
		if (isNativeInit()) {
			nTouchesBegan(nativeInstance,x0, y0, width, height);
		}
	}

	public void touchesUp(float x0, float y0, float width, float height) {
		if (isNativeInit()) {
			nTouchesEnded(nativeInstance, x0, y0, width, height);
		} 
	}

	public void touchesMoved(float x0, float y0, float width, float height) {
		if (isNativeInit()) {
			nTouchesMoved(nativeInstance,x0, y0, width, height);
		}
	}

	public void touchesCancelled(float x0, float y0, float width, float height) {
		if (isNativeInit()) {
			nTouchesCancelled(nativeInstance,x0, y0, width, height);
		}
	}

	public void undo() {
		if (isNativeInit()) {
			nUndo(nativeInstance);
		}
	}

	public void redo() {
		if (isNativeInit()) {
			nRedo(nativeInstance);
		}
	}



	/**
	 * Must run before any other method has an effect, because the handle is created only here. A
	 * link failure leaves the handle at zero.
	 */
	public void onGLResourceInit() {
		try {
			loadMTFilterLibrary();
			
			nativeInstance = nCreate();
			
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "nCreate catch fail, loadLibrary and try again");
			nativeInstance = 0;
		}
	}

	/**
	 * The handle is zeroed after it is freed, so later calls take the fallback path instead of
	 * passing a released handle to native code.
	 */
	public void onGLResourceRelease() {
		if (isNativeInit()) {
			nRelease(nativeInstance);
			nativeInstance = 0;
		}

	}
	
	public void setBrushColor(int r, int g, int b) {
		if (isNativeInit()) {
			nSetBrushColor(nativeInstance, r, g, b);
		}
	}
	
	public void setBrushSize(int width, int height) {
		if (isNativeInit()) {
			nSetBrushSize(nativeInstance, width, height);
		}
	}
	
	/**
	 * rectx and recty give the region origin that goes with width and height. With no handle
	 * nothing is drawn and outTexture is returned as is.
	 */
	public int render(int inTexture, int outTexture, int rectx, int recty, int width, int height) {
		
		if (isNativeInit()) {
			return nRenderToOutTexture(nativeInstance, inTexture, outTexture, rectx, recty, width, height);
		}
		return outTexture;
	}
	/**
	 * Returns false when no handle exists, and in that case out is left untouched.
	 */
	public boolean getResultRGBA(int width, int height, int realWidth, int realHeight, int realBitmapWidth, int realBitmapHeight, int[] out) {
		if (isNativeInit()) {
			return nGetResultRGBA(nativeInstance, width, height, realWidth, realHeight, realBitmapWidth, realBitmapHeight, out);
		}
		return false;
	}
	
	  public void setInputImage(Bitmap bitmap) {

	      if (isNativeInit()) {
	          nSetInputImage(nativeInstance, bitmap);
	      }
	      
	  }

	/**
	 * The four tuning values go to native code unchanged, in the same order.
	 */
	public void setBrushParam(float preserve, float growth, float color, int size) {

		if (isNativeInit()) {
			nSetBrushParam(nativeInstance, preserve, growth, color, size);
		}
	}


	public void setBrushMode(int brushMode) {
		if (isNativeInit()) {
			nSetBrushMode(nativeInstance, brushMode);
		}
	}

	/**
	 * Creates the directory named by cachingURL, including any parents, when it is missing, then
	 * passes the path to native code. The result of mkdirs is not checked.
	 */
	public void setBrushCachingSteps(String cachingURL){

		if (isNativeInit()) {
			File cacheDirFile = new File(cachingURL);
			if(!cacheDirFile.exists())
			{
				cacheDirFile.mkdirs();
			}
			nSetBrushCachingSteps(nativeInstance, cachingURL);
		}

	}
}
