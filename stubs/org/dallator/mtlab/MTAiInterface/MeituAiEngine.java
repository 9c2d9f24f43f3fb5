package org.dallator.mtlab.MTAiInterface;

/**
 * Stand-in for the maker's native AI engine (face, segmentation, teeth, 3D face, inpainting): modules register, and a run finds nothing.
 */
public class MeituAiEngine {
}
