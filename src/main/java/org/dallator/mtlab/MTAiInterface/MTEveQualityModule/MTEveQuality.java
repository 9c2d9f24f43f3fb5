/*
 * Holds one eye-quality record as three int degrees, each -1 until something assigns it. Every
 * field is a primitive, so the shallow copy from Object.clone already gives a fully independent
 * record.
 */
package org.dallator.mtlab.MTAiInterface.MTEveQualityModule;

public class MTEveQuality implements Cloneable {
	public int hair_cover_degree = -1;         ///< 遮掩程度
	public int light_shelter_degree = -1;      ///< 遮挡程度
	public int uv_bright_degree = -1;          ///< 逆光程度


	@Override
	public Object clone() throws CloneNotSupportedException {
		MTEveQuality item = (MTEveQuality)super.clone();
		
		return item;
	}
	
}
