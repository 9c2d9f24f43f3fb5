package org.dallator.mtlab.MTAiInterface.MTDL3DModule;

import org.dallator.mtlab.MTAiInterface.MTDL3DModule.attribute.MTDL3DMesh;
import org.dallator.mtlab.MTAiInterface.MTDL3DModule.attribute.MTDL3DNet;

/**
 * Stand-in for one face result of the maker's native AI deep-learning 3D face module (MTDL3D): a plain holder.
 */
public class MTDL3D {

    public MTDL3DMesh dl3dMeshResult;
    public MTDL3DNet dl3dNetResult;
}
