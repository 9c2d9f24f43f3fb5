package org.dallator.core.openglEffect;

/**
 * Stand-in for the tune-effect parameter holder of the maker's native GL effect SDK
 * (MTTuneEffectParam): one array of strengths per face part, sized to the highest index the app uses.
 */
public class MTTuneEffectParam {

    public enum Type {
        MT_Posturelift, MT_EyeLift, MT_NoseLift, MT_MouthLift, MT_FaceLift, MT_EyeBrowLift
    }

    public static final int PostureLiftVertical = 0;
    public static final int PostureLiftHorizontal = 1;

    public int faceID;
    public float[] postureliftParam = new float[2];
    public float[] eyeParam = new float[8];
    public float[] noseParam = new float[9];
    public float[] mouthParam = new float[10];
    public float[] faceParam = new float[18];
    public float[] eyeBrowParam = new float[10];
}
