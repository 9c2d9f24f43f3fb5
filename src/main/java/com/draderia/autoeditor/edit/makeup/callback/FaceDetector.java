/*
 * Face detection contract: an image goes in through setImage, results come back as an MTFaceResult
 * and a face count, and release ends use.
 */
package com.draderia.autoeditor.edit.makeup.callback;

import android.graphics.Bitmap;

import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * @description 人脸检测接口
 **/
public interface FaceDetector
{
	MTFaceResult getDetectedFaceResult();

	int getDetectedFaceCount();

	void release();

	void setImage(Bitmap bitmap);
}
