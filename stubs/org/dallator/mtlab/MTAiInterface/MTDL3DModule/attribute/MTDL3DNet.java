package org.dallator.mtlab.MTAiInterface.MTDL3DModule.attribute;

/**
 * Stand-in for the pose output of the maker's native AI deep-learning 3D face module (MTDL3DNet): a
 * plain holder.
 */
public class MTDL3DNet {

    public float[] fEuler;
    public float[] fGLMVP;
    public float[] fRotation;
    public float[] fTranslation;
    public float[] fProjection;
}
