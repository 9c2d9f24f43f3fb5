/*
 * Serializable holder for a list of MakeupGroup entries along with an ETag string, which is stored
 * and returned as given.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import java.io.Serializable;
import java.util.List;

public class MakeupConfigData implements Serializable
{
	private static final long serialVersionUID = 8287399109941737549L;
	String ETag;
	List<MakeupGroup> makeUpInfos;

	public String getETag()
	{
		return ETag;
	}

	public void setETag(String ETag)
	{
		this.ETag = ETag;
	}

	public List<MakeupGroup> getMakeUpInfos()
	{
		return makeUpInfos;
	}

	public void setMakeUpInfos(List<MakeupGroup> makeUpInfos)
	{
		this.makeUpInfos = makeUpInfos;
	}
}
