/*
 * Downloadable makeup effect with display, version and download fields. Gson maps the JSON key
 * global_sort to mIndex and number to mFilterId.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import java.io.Serializable;

/**
 * @description 美妆特效资源
 **/
public class MakeUpEffectEntity implements Serializable
{
	private static final long serialVersionUID = 3043220420572810859L;

	public String title;//效果名字

	@com.google.gson.annotations.SerializedName("global_sort")
	public int mIndex = 0;//排序索引

	@com.google.gson.annotations.SerializedName("number")
	public int mFilterId = -1; // 滤镜Id

	public String thumbnail;//图标

	public int recommend;//是否推荐

	public String file_url;//下载地址

	public int version_control;

	public int min_version;//当前支持版本

	public int max_version;

	public boolean is_Local = false;

	public int downloadProgress = -1;//下载进度默认-1

	public boolean isDownloaded = true;//是否下载

	public boolean isDownloading = false;//正在下载

	@Override
	public boolean equals(Object o)
	{
		// Two entities are equal exactly when their mFilterId matches, so two entities that both
		// keep the default -1 compare equal.
		return o != null && o instanceof MakeUpEffectEntity && hashCode() == o.hashCode();
	}

	@Override
	public int hashCode()
	{
		return mFilterId;
	}
}
