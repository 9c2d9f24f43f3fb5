/*
 * Settings for one makeup part: its name, part type, resource folder and config plist paths,
 * owning makeup id, strength and enabled flag. MakeupBean fills these from the plist keys declared
 * here and keys its map by the part type.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import java.io.Serializable;

/**
 * @description 美妆参数
 **/
public class MakeupParam implements Serializable
{
	public static final String PLIST_KEY_PARTS = "Parts";
	public static final String PLIST_KEY_SUBAREA = "SubArea";
	public static final String PLIST_KEY_PARTID = "PartId";
	public static final String PLIST_KEY_RESOURCEDIR = "ResourceDir";
	public static final String PLIST_KEY_CONFIGNAME = "ConfigName";

	private long mId;
	private String mName;
	private int mMaxFaceCount = 5;

	private String mDefaultArString = "Happy";
	private int mMakeupType = 21;

	private String mResourcePath;   //资源所在路径
	private String mPlistPath;   //资源所在的配置文件

	private int makeupId;//对应资源的id
	/**
	 * A 0–1 strength once MakeupBean sets it, for example 0.7 for a bean alpha of 70; it stays -1
	 * until then.
	 */
	private float alpha = -1;//对应效果强度默认-1
	/**
	 * MakeupBean's add and remove methods toggle this flag instead of taking entries out of the
	 * map.
	 */
	private boolean isEnable = true;// 默认为可用

	public long getId()
	{
		return mId;
	}

	public void setId(long id)
	{
		mId = id;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public int getMaxFaceCount()
	{
		return mMaxFaceCount;
	}

	public void setMaxFaceCount(int maxCount)
	{
		this.mMaxFaceCount = maxCount;
	}

	public int getMakeupType()
	{
		return mMakeupType;
	}

	public void setMakeupType(int type)
	{
		this.mMakeupType = type;
	}

	public String getResourcePath()
	{
		return mResourcePath;
	}

	public void setResourcePath(String path)
	{
		this.mResourcePath = path;
	}

	public void setDefaultArString(String defaultArString)
	{
		mDefaultArString = defaultArString;
	}

	public String getDefaultArString()
	{
		return mDefaultArString;
	}

	public void setPlistPath(String plistPath)
	{
		mPlistPath = plistPath;
	}

	public String getPlistPath()
	{
		return mPlistPath;
	}

	public int getMakeupId()
	{
		return makeupId;
	}

	public void setMakeupId(int makeupId)
	{
		this.makeupId = makeupId;
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	public boolean isEnable()
	{
		return isEnable;
	}

	public void setEnable(boolean enable)
	{
		isEnable = enable;
	}

	/**
	 * @description 复制
	 **/
	public MakeupParam copy()
	{
		// The copy carries the name, type, paths, alpha and makeup id. The id, max face count, AR
		// string and enable flag take their field defaults, so a copy always starts enabled.
		MakeupParam copyMakeupParam = new MakeupParam();
		copyMakeupParam.setName(this.mName);
		copyMakeupParam.setMakeupType(this.mMakeupType);
		copyMakeupParam.setResourcePath(this.mResourcePath);
		copyMakeupParam.setPlistPath(this.mPlistPath);
		copyMakeupParam.setAlpha(this.alpha);
		copyMakeupParam.setMakeupId(this.makeupId);

		return copyMakeupParam;
	}
}
