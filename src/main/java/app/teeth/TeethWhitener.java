/*
 * Whitens teeth in a bitmap by running an AI engine in two stages: face detection, then a teeth
 * module fed with each selected face's landmarks, lip mask and mask matrix. Both public entry
 * points go through the shared singleton into whitenFaceRegions; one applies a single strength to
 * every face, the other takes per-face strengths, an optional earlier face result and an ID
 * filter. runTeethModule turns the engine's output bytes into a new Bitmap and appends one flag
 * per returned strength to the caller's processRet list. When no face is found or the engine gives
 * no teeth result, the input bitmap is returned unchanged.
 */
package app.teeth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;

import org.dallator.core.types.NativeBitmap;
import org.dallator.mtlab.MTAiInterface.MTAiEngineResult;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;
import org.dallator.mtlab.MTAiInterface.MTTeethModule.MTTeethOption;
import org.dallator.mtlab.MTAiInterface.MTTeethModule.MTTeethResult;
import org.dallator.mtlab.MTAiInterface.MeituAiEngine;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineEnableOption;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineFrame;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineImage;

public final class TeethWhitener {
    public static final TeethWhitener instance = new TeethWhitener();

    private TeethWhitener() {
    }

    /**
     * Passes null strengths, face result and IDs, so faces are detected here and every face gets
     * the common strength; for example strengths 50 with two faces becomes {50, 50}.
     */
    public static final Bitmap whitenTeeth(Context context, Bitmap bitmap, int strengths, ArrayList<Boolean> processRet) {
        return instance.whitenFaceRegions(context, bitmap, null, null, null, strengths, processRet);
    }

    public static final Bitmap whitenTeethWithStrengths(Context context, Bitmap bitmap, int[] strengths, MTFaceResult preFaceResult,
                                                   Integer[] fitIds, ArrayList<Boolean> processRet) {
        // The common strength is fixed at 0 here, so a null strengths array makes every face run
        // at strength 0.
        return instance.whitenFaceRegions(context, bitmap, strengths, preFaceResult, fitIds, 0, processRet);
    }

    private final Bitmap whitenFaceRegions(Context context, Bitmap bitmap, int[] strengths, MTFaceResult preFaceResult,
                                           Integer[] fitIds, int commonStrength, ArrayList<Boolean> processRet) {
        // One engine, frame and option object are created here and reused by both the detection
        // stage and the teeth stage.
        MeituAiEngine engine = createEngine(context);
        MTAiEngineFrame frame = createFrame(bitmap);
        MTAiEngineEnableOption option = new MTAiEngineEnableOption();

        // A caller-supplied face result skips detection entirely and is used as is.
        MTFaceResult faceRet = preFaceResult;
        if (faceRet == null) {
            faceRet = detectFaces(engine, frame, option);
        }

        if (faceRet != null && faceRet.faces != null && faceRet.faces.length != 0) {
            MTFace[] faceInfos = faceRet.faces;
            Integer faceNum = faceInfos != null ? faceInfos.length : null;

            ArrayList<PointF[]> facePoints = new ArrayList<>();
            ArrayList<MTAiEngineImage> lipMasks = new ArrayList<>();
            ArrayList<float[]> maskMatrixs = new ArrayList<>();

            // The three lists grow together for each kept face, so index i in each refers to the
            // same face, and per-face strengths are expected in this same order.
            for (int index = 0; index < faceNum; index++) {
                MTFace faceInfo = faceRet.faces[index];
                // When IDs are given, only faces with a listed ID are processed
                if (fitIds != null && fitIds.length != 0) {
                    boolean isContainIds = false;
                    for (Integer itemId : fitIds) {
                        if (faceInfo.ID == itemId) {
                            isContainIds = true;
                            break;
                        }
                    }
                    if (!isContainIds) {
                        continue;
                    }
                }

                facePoints.add(faceInfo.facePoints);
                lipMasks.add(faceInfo.lipMask);
                maskMatrixs.add(faceInfo.maskMatrix);
            }

            MTAiEngineImage[] mouthMasks = lipMasks.toArray(new MTAiEngineImage[lipMasks.size()]);
            return runTeethModule(context, engine, option, frame, strengths, facePoints, mouthMasks,
                    maskMatrixs, commonStrength, bitmap, processRet);
        }
        return bitmap;
    }

    private final Bitmap runTeethModule(Context context, MeituAiEngine engineRef, MTAiEngineEnableOption optionRef, MTAiEngineFrame frameRef,
                                        int[] nStrengths, ArrayList<PointF[]> facePointsList, MTAiEngineImage[] mouthMasks,
                                        ArrayList<float[]> maskMatrixs, int commonStrength, Bitmap bitmap, ArrayList<Boolean> processRet) {
        // These fallbacks apply only to null arguments; the call from whitenFaceRegions always
        // passes non-null engine, option and frame.
        MeituAiEngine engine = engineRef != null ? engineRef : createEngine(context);
        MTAiEngineEnableOption option = optionRef != null ? optionRef : new MTAiEngineEnableOption();
        MTAiEngineFrame frame = frameRef != null ? frameRef : createFrame(bitmap);

        MTTeethOption teethOption = new MTTeethOption();
        teethOption.option = 7L;
        teethOption.fDownThreshold = 0.1f;
        teethOption.fUpThreshold = 0.4f;
        engine.registerModule(26, teethOption);
        option.teethOption = teethOption;
        option.facePointsList = facePointsList;
        option.mouthMasks = mouthMasks;
        option.maskMatrixs = maskMatrixs;
        int[] strengths = nStrengths;

        // Without per-face strengths, every face uses the common strength
        if (strengths == null) {
            // For example, three kept faces with commonStrength 40 give {40, 40, 40}, one entry
            // per face in facePointsList order.
            strengths = new int[facePointsList.size()];
            int itemSize = facePointsList.size();
            for (int index = 0; index < itemSize; index++) {
                strengths[index] = commonStrength;
            }
        }

        teethOption.nStrengths = strengths;
        MTAiEngineResult result = engine.run(frame, option);
        if (result != null) {
            MTTeethResult teethResult = result.teethResult;
            if (teethResult != null) {
                // Module 26 is unregistered only on this path, when a teeth result comes back.
                engine.unregisterModule(26);
                MTAiEngineImage image = teethResult.image;
                // The array is sized from remaining() before get() copies the bytes, so it holds
                // exactly the unread part of the buffer.
                byte[] pixelBytes = new byte[image.getImageByteBuffer().remaining()];
                teethResult.image.getImageByteBuffer().get(pixelBytes);
                NativeBitmap nativeBitmap = NativeBitmap.createBitmap();
                int width = teethResult.size.width;
                int height = teethResult.size.height;
                int offset = 0;
                // The bytes are read as an image of the result's width and height starting at
                // offset 0.
                nativeBitmap.setBytePixels(pixelBytes, width, height, offset);
                Bitmap whiteTeethBitmap = nativeBitmap.getImage();
                // The native bitmap is recycled right after getImage, so only the Bitmap it
                // produced is used afterward.
                nativeBitmap.recycle();

                int[] faceStrengths = teethResult.strengths;
                if (faceStrengths != null) {
                    int itemCount = faceStrengths.length;
                    for (int index = 0; index < itemCount; index++) {
                        // Appends rather than clears, so a reused list keeps earlier entries; for
                        // example result strengths {30, 0} add true then false.
                        processRet.add(teethResult.strengths[index] > 0);
                    }
                }
                return whiteTeethBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Registers detection module 0 with fixed mode and option values, runs it, and unregisters it
     * right away, before the teeth module is registered on the same engine.
     */
    private final MTFaceResult detectFaces(MeituAiEngine engine, MTAiEngineFrame frame, MTAiEngineEnableOption option) {
        MTFaceOption faceOption = new MTFaceOption();
        faceOption.mode = 2;
        faceOption.option = 8421377L;
        engine.registerModule(0, faceOption);
        option.faceOption = faceOption;
        MTAiEngineResult run = engine.run(frame, option);
        engine.unregisterModule(0);
        return run != null ? run.faceResult : null;
    }

    private final MeituAiEngine createEngine(Context context) {
        // Models are looked up in the "MTAiModel" directory set on the engine.
        MeituAiEngine engine = new MeituAiEngine(context, 0);
        engine.setModelDirectory("MTAiModel");
        return engine;
    }

    private final MTAiEngineFrame createFrame(Bitmap bitmap) {
        // Only the color image of the frame is filled, wrapping the given bitmap.
        MTAiEngineImage image = MTAiEngineImage.createImageFromBitmap(bitmap);
        MTAiEngineFrame frame = new MTAiEngineFrame();
        frame.colorImage = image;
        return frame;
    }
}
