/*
 * Collects eve-quality records together with run time, a normalize flag, orientation and size.
 * clone deep-copies the size and each record, so the copy can be changed without touching the
 * source.
 */
package org.dallator.mtlab.MTAiInterface.MTEveQualityModule;

import org.dallator.mtlab.MTAiInterface.common.MTAiEngineSize;

public class MTEveQualityResult implements Cloneable {
	public MTEveQuality[] eveQualitys;  ///< 质量检测结果
	public float runTime;
	public boolean normalize;
	public int orientation;
	public MTAiEngineSize size;
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		MTEveQualityResult result = (MTEveQualityResult)super.clone();
		
		if(result != null) {
			if(null != size) {
				result.size = new MTAiEngineSize(size.width, size.height);
			}
			
			// A null or zero-length array stays as the shallow copy left it; otherwise each
			// element is cloned into a new array of the same length.
			if(eveQualitys != null  && eveQualitys.length > 0) {
				MTEveQuality[] copyEveQualitys = new MTEveQuality[eveQualitys.length];
				for(int i=0; i<eveQualitys.length; i++) {
					MTEveQuality eveQuality = (MTEveQuality) eveQualitys[i].clone();
					copyEveQualitys[i] = eveQuality;
				}
				result.eveQualitys = copyEveQualitys;
			}
		}
		
		return result;
	}
}
