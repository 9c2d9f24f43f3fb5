package org.dallator.mtlab.MTAiInterface.MTFaceModule;

import android.graphics.PointF;
import android.graphics.RectF;

import org.dallator.mtlab.MTAiInterface.MTFaceModule.attribute.MTAge;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.attribute.MTGender;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.attribute.MTRace;
import org.dallator.mtlab.MTAiInterface.common.MTAiEngineImage;

/**
 * Stand-in for one face result of the maker's native AI face module (MTFace): a plain holder.
 */
public class MTFace {

    public int ID;
    public RectF faceBounds;
    public PointF[] facePoints;
    public float[] visibility;
    public float rollAngle;
    public float yawAngle;
    public float pitchAngle;
    public MTAge age;
    public MTGender gender;
    public MTRace race;
    public MTAiEngineImage lipMask;
    public float[] maskMatrix;
}
