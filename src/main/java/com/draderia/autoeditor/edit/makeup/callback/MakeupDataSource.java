/*
 * Read side for applying makeup: the detected face result and count, plus per-face makeup params
 * keyed by type and an effect alpha for a face id.
 */
package com.draderia.autoeditor.edit.makeup.callback;

import com.draderia.autoeditor.edit.makeup.entity.MakeupParam;

import java.util.HashMap;

import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * @description 美妆数据源
 **/
public interface MakeupDataSource
{
	MTFaceResult getFaceResult();

	int getFaceCount();

	HashMap<Integer, MakeupParam> getMakeupParamsByType(int faceId);

	int getEffectAlpha(int faceId);
}
