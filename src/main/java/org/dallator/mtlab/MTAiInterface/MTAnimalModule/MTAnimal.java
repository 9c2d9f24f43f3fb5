/*
 * Holds one detected animal's label, ID, bounding rectangle, score and points, and clones it so
 * the copy's rectangle and points are separate objects.
 */
package org.dallator.mtlab.MTAiInterface.MTAnimalModule;

import android.graphics.PointF;
import android.graphics.RectF;

public class MTAnimal implements Cloneable {
    /**
     * animal label
     */
    public int label;

    /**
     *  ID of animal
     */
    public int ID;

    /**
     * Position of animal
     */
    public RectF animalBounds;

    /**
     * Score
     */
    public float score;

    /**
     * Animal Points
     */
    public PointF[] animalPoints;


    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies label, ID and score but shares the rectangle and the points array,
        // which the steps below replace.
        MTAnimal animal = (MTAnimal)super.clone();
        if (null != animal) {
            if (null != animalBounds) {
                animal.animalBounds = new RectF(animalBounds);
            }

            // A null or zero-length points array stays shared with the original; only a non-empty
            // one is rebuilt point by point.
            if (null != animalPoints && animalPoints.length > 0) {

                PointF[] animalPoint = new PointF[animalPoints.length];
                for (int i = 0;i < animalPoints.length;i++) {
                    animalPoint[i] = new PointF(animalPoints[i].x, animalPoints[i].y);
                }
                animal.animalPoints = animalPoint;
            }
        }

        return animal;
    }
}
