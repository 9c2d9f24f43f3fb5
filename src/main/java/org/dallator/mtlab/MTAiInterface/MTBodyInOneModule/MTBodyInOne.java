/*
 * Represents one detected body: a box with its score and three arrays of scored points for pose,
 * contour and shoulder. The constructor starts every reference as null and the score at 0. Clone
 * returns a copy whose box and points are new objects, so editing the copy leaves the original
 * untouched.
 */
package org.dallator.mtlab.MTAiInterface.MTBodyInOneModule;

import android.graphics.RectF;

public class MTBodyInOne implements Cloneable {

    public MTBodyInOne()
    {
        box = null;
        box_score = 0.0f;
        pose = null;
        contour = null;
        shoulder = null;
    }
    /**
     * Position of body box
     */
    public RectF box;

    /**
     * Score of body box
     */
    public float box_score;

    /**
     * Position of body pose
     */
    public MTBodyInOnePoint[] pose;
    
    /**
     * Postion of body contour
     */
    public MTBodyInOnePoint[] contour;
    
    /**
     * Postion of shoulder point
     */
    public MTBodyInOnePoint[] shoulder; 
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the box and all three arrays; the blocks below replace each one that
        // is non-null.
        MTBodyInOne bodyResult = (MTBodyInOne)super.clone();
        if (null != bodyResult) {

            if (null != box) {
                bodyResult.box = new RectF(box);
            }
            bodyResult.box_score = box_score;
            // Each of the three arrays is rebuilt the same way, cloning every MTBodyInOnePoint in
            // turn; a null or zero-length array keeps the shared reference.
            if (null != pose && pose.length > 0) {
                MTBodyInOnePoint[] pose_points = new MTBodyInOnePoint[pose.length];
                for (int i = 0;i < pose.length;i++) {
                    pose_points[i] = (MTBodyInOnePoint)pose[i].clone();
                }
                bodyResult.pose = pose_points;
            }
            if (null != contour && contour.length > 0) {
                MTBodyInOnePoint[] contour_points = new MTBodyInOnePoint[contour.length];
                for (int i = 0;i < contour.length;i++) {
                    contour_points[i] = (MTBodyInOnePoint)contour[i].clone();
                }
                bodyResult.contour = contour_points;
            }
            if (null != shoulder && shoulder.length > 0) {
                MTBodyInOnePoint[] shoulder_points = new MTBodyInOnePoint[shoulder.length];
                for (int i = 0;i < shoulder.length;i++) {
                    shoulder_points[i] = (MTBodyInOnePoint)shoulder[i].clone();
                }
                bodyResult.shoulder = shoulder_points;
            }
        }
        return bodyResult;
    }
}
