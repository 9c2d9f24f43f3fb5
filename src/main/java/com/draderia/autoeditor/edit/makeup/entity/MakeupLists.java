/*
 * Serializable wrapper around a plain list of MakeupBean entries.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import java.io.Serializable;
import java.util.List;

public class MakeupLists implements Serializable
{
	private static final long serialVersionUID = 522125766812675423L;
	List<MakeupBean> makeUpInfos;

	public List<MakeupBean> getMakeUpInfos()
	{
		return makeUpInfos;
	}

	public void setMakeUpInfos(List<MakeupBean> makeUpInfos)
	{
		this.makeUpInfos = makeUpInfos;
	}
}
