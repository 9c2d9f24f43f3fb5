/*
 * Carries one body detection pass: image size and orientation, a normalize flag, run time and the
 * detected bodies. Clone copies the size and each body in depth, and a static helper hands body
 * rectangles and face point lists to native code for matching.
 */
package org.dallator.mtlab.MTAiInterface.MTBodyInOneModule;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTBodyInOneResult implements Cloneable{

	/**
	 * The size of source image
	 */
	public MTAiEngineSize size;
	
	/**
	 * The orientation of source image
	 */
	public int orientation;
	
	/**
	 * Whether the result is normalized
	 */
	public boolean normalize;
	
	/**
	 * The calculation time
	 */
	public float runTime;

	
	/**
	 * The body array
	 */
	public MTBodyInOne[] body;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTBodyInOneResult bodyResult = (MTBodyInOneResult)super.clone();
        if (null != bodyResult) {

            if (null != size) {
                bodyResult.size = new MTAiEngineSize(size.width, size.height);
            }

            // Each body is cloned through MTBodyInOne.clone; a null or zero-length array stays
            // shared with the original.
            if (null != body && body.length > 0) {
                MTBodyInOne[] bodyInOne = new MTBodyInOne[body.length];
                for (int i = 0;i < body.length;i++) {
                    bodyInOne[i] = (MTBodyInOne)body[i].clone();
                }
                bodyResult.body = bodyInOne;
            }


        }
        return bodyResult;
    }

    /**
     * The int array is computed entirely in native code from the body rectangles and one point
     * list per face.
     */
    public static int[] BodyMatchFace(RectF[] body, ArrayList<ArrayList<PointF>> face) {
        return nativeBodyMatchFace(body, face);
    }

    //Native
    private static native int[] nativeBodyMatchFace(RectF[] body, ArrayList<ArrayList<PointF>> face);


}
