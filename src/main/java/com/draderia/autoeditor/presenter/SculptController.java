/*
 * Drives a face-sculpt editing view around a FaceEditRenderer. initialize detects faces in the
 * bitmap on a background thread, creates the renderer and posts the outcome to a SculptListener on
 * the main thread. After that, setFaceIndex chooses the face that applySculptEffect and
 * getSculptProgress act on. The renderer stores every per-face, per-side intensity, and the query
 * and reporting methods read these back through queryFaceParam. Most methods check the renderer
 * for null first and skip their work until initialize has run; getResultBitmap does not.
 */
package com.draderia.autoeditor.presenter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.makeup.renderer.FaceEditRenderer;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.dallator.beautypluseffecttools.MTOSFacialRegionHide;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;

public class SculptController {

	private String tag = SculptController.class.getSimpleName();

	/**
	 * Created only inside the background task of initialize, so it stays null until detection has
	 * finished.
	 */
	private FaceEditRenderer engine;

	/**
	 * Face rectangles in bitmap pixels keyed by face index, filled once by initialize and only
	 * when more than one face is detected.
	 */
	private SparseArray<Rect> faceRects;
	/**
	 * Per-face selection entries for the face picker; getMakeupFaceData refreshes their rectangles
	 * into view coordinates.
	 */
	private SparseArray<MakeupFaceData> makeupFaceDataArray;
	private int faceIndex; //第几张脸
	private MTGLSurfaceView surfaceView;
	private int viewWidth;
	private int viewHeight;

	private FaceData faceData = null;
	private NativeBitmap bitmap;
	private int faceCount = 0;
	/**
	 * One visibility array per detected face, or null when any face lacks one, in which case
	 * isFacialRegionHidden always answers false.
	 */
	private ArrayList<float[]> faceVisibility;


	private SculptListener listener;
	/**
	 * Set by the first applySculptEffect call that reaches the renderer; nothing in this class
	 * clears it again, not even resetEngine.
	 */
	private boolean sculptApplied = false;


	public interface SculptListener {
		void onNoFaceDetected();
		void onFaceDataLoaded(FaceData faceData);
		void onFacesDetected();
		void onBitmapUpdated(NativeBitmap bitmap);
	}

	/**
	 * Only the surface view is checked for null; the bitmap and listener are stored as given and
	 * used later by initialize and the callbacks.
	 */
	public SculptController(MTGLSurfaceView surfaceView, NativeBitmap bitmap,  SculptListener listener) {
		Objects.requireNonNull(surfaceView, "MTSurfaceView can not null");
		this.surfaceView = surfaceView;
		this.listener = listener;
		this.bitmap = bitmap;
	}

	/**
	 * Turns the stored intensities of one sculpt type into event names: a positive value hands the
	 * plain name to StringValidator.validate, and a negative one hands the name with "_sm"
	 * appended.
	 */
	private void reportSculptEvent(int sculptType, String event) {
		switch (sculptType) {
			// Type 1 yields the plain name at most once, when either side 1 or side 2 is nonzero,
			// whatever the sign.
			case 1:
				if (getSculptProgress(sculptType,1) != 0 || getSculptProgress(sculptType,2) != 0) {
					StringValidator.validate(event);
				}
				break;
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 12:
				// These two-sided types check sides 1 and 2 separately, so one type can yield the
				// same name twice, e.g. right 20 and left 15 give the plain name twice.
				int rightRegulationValue = getSculptProgress(sculptType,1);
				int leftRegulationValue = getSculptProgress(sculptType,2);
				if (rightRegulationValue > 0) {
					StringValidator.validate(event);
				}else if (rightRegulationValue < 0) {
					StringValidator.validate(event + "_sm");
				}
				if (leftRegulationValue > 0) {
					StringValidator.validate(event);
				}else if (leftRegulationValue < 0) {
					StringValidator.validate(event + "_sm");
				}
				break;
			default:
				// Every other type is read from side 0 only.
				int regulationValue = getSculptProgress(sculptType,0);
				if (regulationValue > 0) {
					StringValidator.validate(event);
				}else if (regulationValue < 0) {
					StringValidator.validate(event + "_sm");
				}
				break;

		}
	}

	/**
	 * Same sign rule as reportSculptEvent but with caller-supplied names and both sides checked,
	 * e.g. right -10 and left 30 yield less once and larger once.
	 */
	private void reportSculptEffect(int sculptType,String less, String larger) {
		if (engine == null) {
			return;
		}
		int rightRegulationValue = getSculptProgress(sculptType,1);
		if (rightRegulationValue > 0) {
			StringValidator.validate(larger);
		}else if (rightRegulationValue < 0) {
			StringValidator.validate(less);
		}
		int leftRegulationValue = getSculptProgress(sculptType,2);
		if (leftRegulationValue > 0) {
			StringValidator.validate(larger);
		}else if (leftRegulationValue < 0) {
			StringValidator.validate(less);
		}
	}


	/**
	 * Stops at the first listed type whose side 1 and side 2 intensities differ, so the save event
	 * is handed on at most once per call.
	 */
	private void reportUnbalancedSave(int... regulationSeekBarViews) {
		for(int regulationSeekBarView : regulationSeekBarViews) {
			int rightIntensity = getSculptProgress(regulationSeekBarView, 1);
			int leftIntensity = getSculptProgress(regulationSeekBarView, 2);
			if (rightIntensity != leftIntensity) {
				StringValidator.validate("retouch_sculpt_save_single");
				break;
			}
		}
	}

	/**
	 * Returns "side1,side2" for one face, with a trailing comma on every face but the last so that
	 * appending faces 0..n-1 in order gives a flat list, e.g. three faces give "a,b,c,d,e,f". Both
	 * values stay 0 when the renderer is null.
	 */
	private String buildSculptValue(int sculptType, int currFaceIndex) {
		int less = 0;
		int larger = 0;
		if (engine != null) {
			less = engine.queryFaceParam(sculptType, currFaceIndex, 1);
			larger = engine.queryFaceParam(sculptType, currFaceIndex, 2);
		}

		String result = faceCount>1 && currFaceIndex < faceCount -1 ? (less + "," + larger + ",") : (less + "," + larger);

		return result;
	}


	/**
	 * Builds a fit-centre mapping from bitmap pixels to view pixels, starting from the surface
	 * view's matrix values and replacing scale (indices 0 and 4) and translation (indices 2 and
	 * 5). It needs setViewSize first, since zero view sizes give a zero scale.
	 */
	private  Matrix buildFaceMatrix(){
		Matrix matrix = new Matrix();

			float[] values = new float[9];
			surfaceView.getMatrix().getValues(values);
			int bmpW = bitmap.getWidth();
			int bmpH = bitmap.getHeight();

			float ratioW = (float) viewWidth / bmpW;
			float ratioH = (float) viewHeight / bmpH;

			float ratio;
			float  offX = 0, offY = 0;
			// The smaller ratio makes the whole bitmap fit, and the free axis is centred: view
			// 1080x1920 with a 1000x1000 bitmap gives ratio 1.08, offX 0 and offY (1920 - 1080) /
			// 2 = 420.
			if (ratioW < ratioH) {
				ratio = ratioW;
				offY = (viewHeight - bmpH*ratio) / 2;
			} else {
				ratio = ratioH;
				offX = (viewWidth - bmpW*ratio) / 2;
			}

			values[0] = ratio;
			values[4] = ratio;
			values[2] = offX;
			values[5] = offY;

		matrix.setValues(values);

		return matrix;
	}




	/**
	 * The face always comes from the faceIndex field; the second argument is passed to the
	 * renderer as the third query value, which the other callers use as side 0, 1 or 2. Returns 0
	 * while the renderer is null.
	 */
	public int getSculptProgress(int sculptType, int currFaceIndex) {
		int progress = 0;
		float paramValue = 0.0f;
		if (engine != null) {
			progress = engine.queryFaceParam(sculptType,faceIndex,currFaceIndex);
		}
		Logger.logWarning(tag, "getSculptTypeProgess sculptType " + sculptType
				+ " paramValue " + paramValue + " progress " + progress);
		return progress;
	}

	/**
	 * Captures the rendered bitmap on the shared background thread and hands it to the listener on
	 * the main thread.
	 */
	public void deliverResultBitmap() {
		if(engine == null) {
			return;
		}
		SingleThreadUtil.runInBackground(() -> {
			NativeBitmap renderBitmap = engine.captureBitmap();
			SingleThreadUtil.runOnMainThread(() -> listener.onBitmapUpdated(renderBitmap));

		});
	}

	/**
	 * Applies the intensity to the currently selected face and re-renders; the division by 100
	 * only feeds the log line, while the renderer gets the raw value.
	 */
	public void applySculptEffect(int sculptType, int intesnity, int bgType) {
		//增加安全性保护
		if (engine == null) {
			return;
		}
		Logger.logWarning(tag, "applyEffetTexture sculptType " + sculptType + " paramValue " + intesnity/100.0f);
		engine.updateFaceRect(sculptType, intesnity,faceIndex,bgType);
		engine.requestRender();
		sculptApplied = true;
	}

	//这个方法里实现加载人脸检测模型，调用人脸检测操作
	public void initialize(Context context) {
	  // All detection and renderer creation run on the background thread, and every listener
	  // callback is posted back to the main thread.
	  SingleThreadUtil.runInBackground(() -> {
		  faceData = FaceDetectHelper.getInstance().detectFaces(bitmap);
		  faceCount = faceData.getFaceCount();
		  // The renderer is created even when no face is found, so later calls such as
		  // setPreviewEnabled still reach it.
		  engine = new FaceEditRenderer(context, surfaceView);
		  Runnable runnable;
		  if(faceCount == 0){//0张脸，不支持功能
			  runnable = () -> listener.onNoFaceDetected();
		  }
		  else{
		  	  MTFace[] mtFaces = FaceDetectHelper.getInstance().getFaces(bitmap);
			  if (mtFaces != null && mtFaces.length > 0) {
				  faceVisibility = new ArrayList<>();
				  // A single face without visibility data drops the whole list, because
				  // isFacialRegionHidden needs one entry per face.
				  for (int i = 0; i < mtFaces.length; i++) {
					  if (mtFaces[i].visibility == null) {
						  faceVisibility = null;
						  break;
					  } else {
					  	  faceVisibility.add(mtFaces[i].visibility);
					  }
				  }
			  }
		 
			engine.applyFaceData(faceData);
			if(faceCount > 1) {//多张脸，需选脸
				// The rectangles and picker entries are built only on the first run; a repeated
				// initialize keeps the existing ones.
				if (faceRects == null) {
					faceRects = new SparseArray<>();
					makeupFaceDataArray = new SparseArray<>();
					//保存原始的人脸rect，用于绘制
					for (int i = 0; i < faceCount; i ++) {
						Rect faceRect = faceData.getFaceRect(i,bitmap.getWidth(),bitmap.getHeight());
						faceRects.put(i, faceRect);

						MakeupFaceData makeupFaceData = new MakeupFaceData();
						makeupFaceData.mIndex = i;
						makeupFaceData.mIsSelected = false;
						makeupFaceDataArray.put(i, makeupFaceData);
					}
				}
				// With several faces the listener first gets onFacesDetected to let the user
				// choose a face, and onFaceDataLoaded is posted after it.
				SingleThreadUtil.runOnMainThread(() -> listener.onFacesDetected());
			}
			else{//1张脸，默认脸index
				// A single face is selected directly, which also sets the renderer's face mode.
				setFaceIndex(0);
			}
			  runnable = () -> listener.onFaceDataLoaded(faceData);
		  }
		  SingleThreadUtil.runOnMainThread(runnable);
	  });
	}

	/**
	 * Shows the untouched image while preview is on and the edited redraw otherwise.
	 */
	public void setPreviewEnabled(boolean isPreview) {
  		if (engine != null) {
  			if (isPreview) {
  				engine.showOriginal();
			} else {
  				engine.showRedraw();
			}
		}
	}

	public boolean isFacialRegionHidden(int sculptType) {

		// A negative faceIndex means no face has been chosen, and the answer is then false.
		if (faceVisibility == null || faceIndex < 0) {
			return false;
		}
		//部位标记：1脸，2眼，4眉，8鼻
		int partsTag;
		// Maps sculpt types onto region flags: 3 and 5 to face, 6 to 9 to eyes, 12 to nose, 20 to
		// 24 to brows; any other type is never reported as hidden.
		switch (sculptType) {
			case 3:
			case 5:
				partsTag = 1;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				partsTag = 2;
				break;
			case 12:
				partsTag = 8;
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				partsTag = 4;
				break;
			default:
				return false;
		}

		try {
			Map<String, Boolean>[] hideMap = MTOSFacialRegionHide.checkFaceWithFacePoint(faceVisibility, partsTag);
			// The map is read only for the current face and only when the library returned an
			// entry for that index.
			if (hideMap != null && hideMap.length != 0 && faceIndex < hideMap.length) {
				Map<String, Boolean> hide = hideMap[faceIndex];
				// A region counts as hidden only when both its left and right keys are present and
				// both are true; a missing key falls through to false.
				if(partsTag == 1 &&
						hide.containsKey(MTOSFacialRegionHide.MTOS_FACE_LEFT) &&
						hide.containsKey(MTOSFacialRegionHide.MTOS_FACE_RIGHT)) {
					return hide.get(MTOSFacialRegionHide.MTOS_FACE_LEFT) && hide.get(MTOSFacialRegionHide.MTOS_FACE_RIGHT);
				} else if (partsTag == 2 &&
						hide.containsKey(MTOSFacialRegionHide.MTOS_EYE_LEFT) &&
						hide.containsKey(MTOSFacialRegionHide.MTOS_EYE_RIGHT)) {
					return hide.get(MTOSFacialRegionHide.MTOS_EYE_LEFT) && hide.get(MTOSFacialRegionHide.MTOS_EYE_RIGHT);
				} else if (partsTag == 4 &&
						hide.containsKey(MTOSFacialRegionHide.MTOS_BROW_LEFT) &&
						hide.containsKey(MTOSFacialRegionHide.MTOS_BROW_RIGHT)) {
					return hide.get(MTOSFacialRegionHide.MTOS_BROW_LEFT) && hide.get(MTOSFacialRegionHide.MTOS_BROW_RIGHT);
				} else if (partsTag == 8 &&
						hide.containsKey(MTOSFacialRegionHide.MTOS_NOSE_LEFT) &&
						hide.containsKey(MTOSFacialRegionHide.MTOS_NOSE_RIGHT)) {
					return hide.get(MTOSFacialRegionHide.MTOS_NOSE_LEFT) && hide.get(MTOSFacialRegionHide.MTOS_NOSE_RIGHT);
				}
			}
		} catch (Throwable e) {
			Logger.logException(tag, e);
		}
		return false;
	}

	public NativeBitmap getResultBitmap() {
		// Unlike deliverResultBitmap this runs on the caller's thread and has no null check, so it
		// needs initialize to have finished.
		return engine.captureBitmap();
	}

	/**
	 * Must be called before getMakeupFaceData, because buildFaceMatrix derives its scale and
	 * offsets from these sizes.
	 */
	public void setViewSize(int viewWidth, int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	/**
	 * Reports true as soon as any face has a nonzero value on side 0, 1 or 2 for any type from
	 * sculptType up to 24, so a lower start covers more types; with no renderer or no faces it is
	 * false.
	 */
	public boolean hasSculptChange(int sculptType){
		if(engine != null){
			if(faceCount > 0){//存在的脸，取变量
				for(int index = 0;index < faceCount;index++){
					for(int i = sculptType;i <= 24;i++){
						if(engine.queryFaceParam(i, index,0) != 0){
							return true;
						}
						if(engine.queryFaceParam(i, index,1) != 0){
							return true;
						}
						if(engine.queryFaceParam(i, index,2) != 0){
							return true;
						}
					}
				}
			}
		}

		return false;
	}


	public SparseArray<MakeupFaceData> getMakeupFaceData() {
		if (makeupFaceDataArray == null) {
			makeupFaceDataArray = new SparseArray<>();
		}

		// The rectangles are copied into RectF before mapping, so faceRects keeps bitmap
		// coordinates for later calls.
		Matrix matrix = buildFaceMatrix();
		// faceRects is created only for multi-face images, so this needs onFacesDetected to have
		// fired.
		for (int i = 0; i < faceRects.size(); i ++) {
			RectF faceRect = new RectF(faceRects.get(i));
			if (matrix != null) {
				matrix.mapRect(faceRect);
			}
			// Existing entries keep their index and selection and only take the new rectangle.
			MakeupFaceData facData = makeupFaceDataArray.get(i);
			if (facData == null) {
				facData = new MakeupFaceData(faceRect);
				facData.mIndex = i;
				facData.mIsSelected = false;
			} else {
				facData.mFaceRect = faceRect;
			}
			makeupFaceDataArray.put(i, facData);
		}
		return makeupFaceDataArray;
	}

	/**
	 * Stores the index locally and forwards it to the renderer, which needs it before edits land
	 * on the right face.
	 */
	public void setFaceIndex(int index) {
		faceIndex = index;
		if(engine!=null) {
			engine.setFaceMode(index);
		}
	}

	public boolean isSculptApplied() {
		return sculptApplied;
	}

	public boolean isDefaultState(){
		// Starting from type 1 checks every sculpt type from 1 to 24.
		return !hasSculptChange(1);
	}

	public boolean hasEyeChange(){
		// Starting from type 2 checks types 2 to 24 and leaves type 1 out.
		return hasSculptChange(2);
	}


	/**
	 * Collects every face's intensities into one analytics event and pushes it to PageNavigator;
	 * with no faces each list is empty.
	 */
	public void reportSculptStats(){
		EventBuilder builder = EventBuilder.create("func_use_sculpt");

		StringBuilder chinParam = new StringBuilder();
		StringBuilder faceWidthParam = new StringBuilder();
		StringBuilder faceForeheadParam = new StringBuilder();
		StringBuilder faceCheekboneParam = new StringBuilder();
		StringBuilder eyeSizeParam = new StringBuilder();
		StringBuilder eyeStretchParam = new StringBuilder();
		StringBuilder eyeDistanceParam = new StringBuilder();
		StringBuilder eyeAngleParam = new StringBuilder();
		StringBuilder noseformParam = new StringBuilder();
		StringBuilder noseLengthParam = new StringBuilder();
		StringBuilder noseWidthParam = new StringBuilder();
		StringBuilder noseBridgeParam = new StringBuilder();
		StringBuilder noseTipParam = new StringBuilder();
		StringBuilder lipSmileParam = new StringBuilder();
		StringBuilder lipSizeParam = new StringBuilder();
		StringBuilder lipPositionParam = new StringBuilder();
		StringBuilder lipUpperParam = new StringBuilder();
		StringBuilder lipLowerParam = new StringBuilder();
		StringBuilder eyebrowLiftParam = new StringBuilder();
		StringBuilder eyebrowDensityParam = new StringBuilder();
		StringBuilder eyebrowPositionParam = new StringBuilder();
		StringBuilder eyebrowAngleParam = new StringBuilder();
		StringBuilder eyebrowStyleParam = new StringBuilder();
		StringBuilder sculpt3dVertical = new StringBuilder();
		StringBuilder sculpt3dHorizontal = new StringBuilder();

		int isUsedNotEqual = 0;
		for(int i = 0; i < faceCount; i ++){
			//chin
			chinParam.append(buildSculptValue(2,i));
			faceWidthParam.append(buildSculptValue(3,i));
			faceForeheadParam.append(buildSculptValue(4,i));
			faceCheekboneParam.append(buildSculptValue(5,i));
			eyeSizeParam.append(buildSculptValue(6,i));
			eyeStretchParam.append(buildSculptValue(7,i));
			eyeDistanceParam.append(buildSculptValue(8,i));
			eyeAngleParam.append(buildSculptValue(9,i));
			noseformParam.append(buildSculptValue(10,i));
			noseLengthParam.append(buildSculptValue(11,i));
			noseWidthParam.append(buildSculptValue(12,i));
			noseBridgeParam.append(buildSculptValue(13,i));
			noseTipParam.append(buildSculptValue(14,i));
			lipSmileParam.append(buildSculptValue(15,i));
			lipSizeParam.append(buildSculptValue(16,i));
			lipPositionParam.append(buildSculptValue(17,i));
			lipUpperParam.append(buildSculptValue(18,i));
			lipLowerParam.append(buildSculptValue(19,i));
			// The brow builders are filled from types 21, 20, 22, 23 and 24 and later written as
			// lift, volume, distance, tilt and shape in the format order below.
			eyebrowLiftParam.append(buildSculptValue(21,i));
			eyebrowDensityParam.append(buildSculptValue(20,i));
			eyebrowPositionParam.append(buildSculptValue(22,i));
			eyebrowAngleParam.append(buildSculptValue(23,i));
			eyebrowStyleParam.append(buildSculptValue(24,i));
			//sculpt3d
			if(engine != null){
				// Type 1 side 1 feeds the vertical list and side 2 the horizontal list, with the
				// same trailing-comma rule as buildSculptValue.
				int partsIntensityR = engine.queryFaceParam(1,i,1);
				int partsIntensityL = engine.queryFaceParam(1,i,2);
				sculpt3dVertical.append(i + 1< faceCount && faceCount > 1?(partsIntensityR + ","):partsIntensityR);
				sculpt3dHorizontal.append(i + 1 < faceCount && faceCount > 1?(partsIntensityL + ","):partsIntensityL);
			}

			//统计是否有双边不对称的情况
			if(isUsedNotEqual == 0){
				if(engine != null){
					if(engine.queryFaceParam(6,i,2) != engine.queryFaceParam(6,i,1) ||
							engine.queryFaceParam(7,i,2) != engine.queryFaceParam(7,i,1) ||
							engine.queryFaceParam(8,i,2) != engine.queryFaceParam(8,i,1) ||
							engine.queryFaceParam(9,i,2) != engine.queryFaceParam(9,i,1) ||
							engine.queryFaceParam(20,i,2) != engine.queryFaceParam(20,i,1) ||
							engine.queryFaceParam(21,i,2) != engine.queryFaceParam(21,i,1) ||
							engine.queryFaceParam(22,i,2) != engine.queryFaceParam(22,i,1) ||
							engine.queryFaceParam(23,i,2) != engine.queryFaceParam(23,i,1) ||
							engine.queryFaceParam(24,i,2) != engine.queryFaceParam(24,i,1) ||
							engine.queryFaceParam(3,i,2) != engine.queryFaceParam(3,i,1) ||
							engine.queryFaceParam(5,i,2) != engine.queryFaceParam(5,i,1) ||
							engine.queryFaceParam(12,i,2) != engine.queryFaceParam(12,i,1)){
						isUsedNotEqual = 1;
					}
				}
			}

		}
		String face_mod_value = String.format("chin,%s;width,%s;forehead,%s;cheekbone,%s",chinParam.toString(),faceWidthParam.toString(),faceForeheadParam.toString(),faceCheekboneParam.toString());
		builder.put("face_mod",face_mod_value);
		String eye_mod_value = String.format("size,%s;stretch,%s;distance,%s;angle,%s",eyeSizeParam.toString(),eyeStretchParam.toString(),eyeDistanceParam.toString(),eyeAngleParam.toString());
		builder.put("eye_mod",eye_mod_value);
		String nose_mod_value = String.format("size,%s;length,%s;width,%s;bridge,%s;tip,%s",noseformParam.toString(),noseLengthParam.toString(),noseWidthParam.toString(),noseBridgeParam.toString(),noseTipParam.toString());
		builder.put("nose_mod",nose_mod_value);
		String lip_mod_value = String.format("smile,%s;size,%s;position,%s;upper,%s;lower,%s",lipSmileParam.toString(),lipSizeParam.toString(),lipPositionParam.toString(),lipUpperParam.toString(),lipLowerParam.toString());
		builder.put("lip_mod",lip_mod_value);
		String eyebrow_mod_value = String.format("lift,%s;distance,%s;tilt,%s;volume,%s;shape,%s",eyebrowLiftParam.toString(),eyebrowPositionParam.toString(),eyebrowAngleParam.toString(),eyebrowDensityParam.toString(),eyebrowStyleParam.toString());
		builder.put("eyebrow_mod",eyebrow_mod_value);
		String sculpt3d_mod_value = String.format("vertical,%s;horizontal,%s",sculpt3dVertical.toString(),sculpt3dHorizontal.toString());
		builder.put("3d_reshape_mod",sculpt3d_mod_value);
		// The asymmetry flag is sent as the string "1" or "0".
		builder.put("single_side_used",isUsedNotEqual == 1?"1":"0");

		PageNavigator.getInstance().pushParams(builder);
	}

	/**
	 * Each brow type is reported per side with its own reduced and enlarged event names.
	 */
	public void reportBrowSculpt() {
		//眉毛美型-浓度（加强，减弱）
		reportSculptEffect(20,"retouch_sculpt_brow_vol_sm","retouch_sculpt_brow_vol");
		//眉毛美型-高度
		reportSculptEffect(21,"retouch_sculpt_brow_lift_sm","retouch_sculpt_brow_lift");
		//眉毛美型-距离
		reportSculptEffect(22,"retouch_sculpt_brow_distance_sm","retouch_sculpt_brow_distance");
		//眉毛美型-角度
		reportSculptEffect(23,"retouch_sculpt_brow_tilt_sm","retouch_sculpt_brow_tilt");
		//眉毛美型-形状
		reportSculptEffect(24,"retouch_sculpt_brow_shape_sm","retouch_sculpt_brow_shape");
	}

	/**
	 * Types 20 to 24 are left out of this pass; their events come from reportBrowSculpt, and here
	 * they take part only in the unbalanced-save check.
	 */
	public void reportAllSculptUsage() {
		reportSculptEvent(1,"retouch_sculpt_3d_reshape");
		//下颌
		reportSculptEvent(2,"retouch_sculpt_face_chin");
		//面宽
		reportSculptEvent(3,"retouch_sculpt_face_width");
		//额头
		reportSculptEvent(4,"retouch_sculpt_face_forehead");
		//颧骨
		reportSculptEvent(5,"retouch_sculpt_face_cheekbone");
		//大小
		reportSculptEvent(6,"retouch_sculpt_eye_size");
		//拉伸
		reportSculptEvent(7,"retouch_sculpt_eye_stretch");
		//距离
		reportSculptEvent(8,"retouch_sculpt_eye_distance");
		//角度
		reportSculptEvent(9,"retouch_sculpt_eye_angle");
		//大小
		reportSculptEvent(10,"retouch_sculpt_nose_size");
		//长度
		reportSculptEvent(11,"retouch_sculpt_nose_length");
		//宽度
		reportSculptEvent(12,"retouch_sculpt_nose_width");
		//鼻梁
		reportSculptEvent(13,"retouch_sculpt_nose_bridge");
		//鼻尖
		reportSculptEvent(14,"retouch_sculpt_nose_tip");
		//微笑
		reportSculptEvent(15,"retouch_sculpt_lip_smile");
		//大小
		reportSculptEvent(16,"retouch_sculpt_lip_size");
		//位置
		reportSculptEvent(17,"retouch_sculpt_lip_position");
		//上唇
		reportSculptEvent(18,"retouch_sculpt_lip_upper");
		//唇线
		reportSculptEvent(19,"retouch_sculpt_lip_lower");

		//双侧不一致时点击保存按钮
		reportUnbalancedSave(
				3,
				5,
				6,
				7,
				9,
				8,
				12,
				20,
				21,
				22,
				23,
				24
		);
	}


	/**
	 * Clears every stored intensity in the renderer and redraws; faceIndex and sculptApplied keep
	 * their values.
	 */
	public void resetEngine() {
		if (engine != null) {
			engine.reset();
			engine.requestRender();
		}
	}

}
