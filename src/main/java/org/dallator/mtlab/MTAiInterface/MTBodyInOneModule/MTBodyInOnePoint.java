/*
 * One scored body point; its clone gets its own PointF, so moving the copy's point does not move
 * the original's.
 */
package org.dallator.mtlab.MTAiInterface.MTBodyInOneModule;

import android.graphics.PointF;

public class MTBodyInOnePoint implements Cloneable{

    public MTBodyInOnePoint()
    {
        point = null;
        score = 0.0f;
    }
	/**
	 * Position of body point
	 */
	public PointF point;

    /**
     * The score of body point
     */
    public float score;

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTBodyInOnePoint bodyPoint = (MTBodyInOnePoint)super.clone();
        if (null != bodyPoint) {
            // A null point stays null in the copy.
            if (null != point) {
                bodyPoint.point = new PointF(point.x, point.y);
            }
            bodyPoint.score = score;
        }
        return bodyPoint;
    }
}
