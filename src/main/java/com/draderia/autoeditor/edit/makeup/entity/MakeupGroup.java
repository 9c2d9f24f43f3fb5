/*
 * Serializable group of makeup beans under a classify id and name, ordered by an order id;
 * MakeupConfigData holds a list of these.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import java.io.Serializable;
import java.util.List;

public class MakeupGroup implements Serializable
{
	private static final long serialVersionUID = -3377434193016793360L;
	int classifyId;//分类
	String classifyName;//分类名称
	List<MakeupBean> assetsInfos;//美妆列表详细信息
	int orderId;//排序

	public List<MakeupBean> getAssetsInfos()
	{
		return assetsInfos;
	}

	public int getClassifyId()
	{
		return classifyId;
	}

	public String getClassifyName()
	{
		return classifyName;
	}

	public int getOrderId()
	{
		return orderId;
	}

	public void setAssetsInfos(List<MakeupBean> assetsInfos)
	{
		this.assetsInfos = assetsInfos;
	}

	public void setClassifyId(int classifyId)
	{
		this.classifyId = classifyId;
	}

	public void setClassifyName(String classifyName)
	{
		this.classifyName = classifyName;
	}

	public void setOrderId(int orderId)
	{
		this.orderId = orderId;
	}
}
