/*
 * Describes one makeup look: its id, name, display and download state, and a map of MakeupParam
 * entries keyed by part type that parserMakeupParams fills from a plist. The overall alpha (a
 * percentage, default 70) is turned into each enabled param's 0–1 alpha whenever getMakeupParams
 * is read. For the custom My Look bean, that value is also multiplied by a per-part alpha taken
 * from the MyLookBean. Keys are grouped into parts by integer division by 1000, and the add,
 * remove, has and by-type methods all rely on that grouping. Those methods and getMakeupParams
 * lock on the bean itself.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.draderia.autoeditor.facedata.ArMaterialUtil;
import com.draderia.library.common.util.Logger;
import com.draderia.library.plist.PlistArray;
import com.draderia.library.plist.PlistDict;
import com.draderia.library.plist.PlistParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @description 美妆资源
 **/
public class MakeupBean implements Serializable
{
	private static final long serialVersionUID = 6724104150316826351L;

	private static final String TAG = "MakeupBean";

	public static final int NONE_MAKEUP_ID = -1;
	/**
	 * Together with a non-null MyLookBean, this id marks the user's own look; see isMyMakeup.
	 */
	public static final int CUSTOM_MAKEUP_ID = -100;
	public static final String CUSTOM_MAKEUP_NAME = "My Look";

	String iconUrl;
	String makeupType;
	int makeupId;
	String makeupName;
	/**
	 * Overall strength as a percentage, divided by 100 whenever it is written into a MakeupParam.
	 */
	int alpha = 70;
	/**
	 * Keyed by each part's PartId from the plist, and key / 1000 gives the part group: for
	 * example, 2005 and 2010 both fall in group 2.
	 */
	HashMap<Integer, MakeupParam> makeupParams = new HashMap<>(16);
	String assetsUrl;
	boolean isAssets;//是否本地assets
	String color;
	int orderId;//排序
	String previewPhoto;
	boolean isDownloaded = true;//是否下载
	boolean isDownloading;//正在下载
	int downloadProgress = -1;//默认-1
	int subStatus;
	/**
	 * Read for alpha only when isMyMakeup holds; copy shares this reference instead of duplicating
	 * it.
	 */
	MyLookBean myLookBean;

	public static final String MAKEUP_TYPE_DEFAULT = "default";
	public static final String MAKEUP_TYPE_HOT = "hot";
	public static final String MAKEUP_TYPE_NEW = "new";
	public static final String MAKEUP_TYPE_HOLIDAY = "holiday";

	/**
	 * Calls copy on every MakeupParam, so the new map can be edited without touching this bean.
	 */
	private HashMap<Integer, MakeupParam> copyMakeupParams()
	{
		HashMap<Integer, MakeupParam> copyMakeupParams = new HashMap<>();
		for(int type : makeupParams.keySet())
		{
			MakeupParam makeupParam = makeupParams.get(type).copy();
			copyMakeupParams.put(type, makeupParam);
		}

		return copyMakeupParams;
	}

	/**
	 * Takes the last path segment of assetsUrl and returns the text before the first ".zip", or an
	 * empty string when no name can be taken.
	 */
	private String getLocalMaterialName()
	{
		Uri assetsUri = Uri.parse(assetsUrl);
		// 取地址最后一段，去掉 .zip 后缀作为素材名
		String materialName = assetsUri.getLastPathSegment();

		if(!TextUtils.isEmpty(materialName))
		{
			int zipIndex = materialName.indexOf(".zip");
			// zipIndex > 0 also rejects a name that is only ".zip". So "lips.zip" gives "lips", and
			// "lips" gives "".
			if(zipIndex > 0)
			{
				materialName = materialName.substring(0, zipIndex);
			}
			else
			{
				materialName = "";
			}
		}
		else
		{
			materialName = "";
		}

		return materialName;
	}

	/**
	 * @description 启用指定类型的美妆
	 **/
	public void addMakeupByType(int type)
	{
		// Entries stay in the map when disabled, which is what lets this switch a whole group back
		// on.
		synchronized(this)
		{
			Set<Integer> keySet = makeupParams.keySet();
			for(Integer key : keySet)
			{
				if(key / 1000 == type && makeupParams.containsKey(key))
				{
					makeupParams.get(key).setEnable(true);
				}
			}
		}
	}

	/**
	 * 清理 Makeup Param
	 */
	public void cleanMakeupParam()
	{
		// After this, hasMakeupEffect returns false and getMakeupParams returns an empty map.
		makeupParams.clear();
	}

	/**
	 * @description 复制
	 **/
	public MakeupBean copy()
	{
		// The new bean gets deep-copied params but shares the MyLookBean; assigning that field
		// directly skips the initMyMakeupParams call made by setMyLookBean.
		MakeupBean copyBean = new MakeupBean();
		copyBean.setMakeupParams(copyMakeupParams());
		copyBean.setSubStatus(this.subStatus);
		copyBean.setAssetsUrl(this.assetsUrl);
		copyBean.setColor(this.color);
		copyBean.setMakeupId(this.makeupId);
		copyBean.setMakeupName(this.makeupName);
		copyBean.setOrderId(this.orderId);
		copyBean.setPreviewPhoto(this.previewPhoto);
		copyBean.setDownloaded(this.isDownloaded);
		copyBean.setDownloading(this.isDownloading);
		copyBean.setDownloadProgress(this.downloadProgress);
		copyBean.setAlpha(this.alpha);
		copyBean.myLookBean = this.myLookBean;

		return copyBean;
	}

	public int getAlpha()
	{
		return alpha;
	}

	public String getAssetsUrl()
	{
		return assetsUrl;
	}

	public String getColor()
	{
		return color;
	}

	public int getDownloadProgress()
	{
		return downloadProgress;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public String getLocalDownloadDir()
	{
		return ArMaterialUtil.getArFilesDir() + File.separator + getLocalMaterialName();
	}

	/**
	 * For example, an assetsUrl ending in lips.zip with makeup id 12 gives the AR files dir
	 * followed by lips/12; getLocalDownloadDir stops at lips.
	 */
	public String getLocalMaterialDir()
	{
		return ArMaterialUtil.getArFilesDir() + File.separator + getLocalMaterialName() + File.separator + getMakeupId();
	}

	public int getMakeupId()
	{
		return makeupId;
	}

	public String getMakeupName()
	{
		return makeupName;
	}

	public HashMap<Integer, MakeupParam> getMakeupParams()
	{
		// Returns only enabled params, but as the same MakeupParam objects this bean holds, and
		// each call overwrites their alpha.
		HashMap<Integer, MakeupParam> enableMakeupParams = null;

		synchronized(this)
		{
			enableMakeupParams = new HashMap<>();
			float alphaRate = 0;
			Set<Integer> keySet = makeupParams.keySet();
			for(int type : keySet)
			{
				if(makeupParams.get(type).isEnable())
				{
					MakeupParam makeupParam = makeupParams.get(type);
					// Example: alpha 80 with a My Look part alpha of 50 gives 0.8 × 0.5 = 0.4,
					// while any other bean with alpha 80 gives 0.8. The part alpha is looked up by
					// type / 1000.
					if(isMyMakeup())
					{
						// My Look Alpha：merge, my look 部分 alpha 值 * my look 整体 alpha 值
						alphaRate = alpha / 100.0F * (myLookBean.getPartAlpha(type / 1000) / 100.0F);
					}
					else
					{
						alphaRate = alpha / 100f;
					}
					makeupParam.setAlpha(alphaRate);

					enableMakeupParams.put(type, makeupParam);
				}
			}
		}
		return enableMakeupParams;
	}

	/**
	 * @description 根据类别取得拆分的美妆参数
	 **/
	public HashMap<Integer, MakeupParam> getMakeupParamsByType(int type)
	{
		// Unlike getMakeupParams, this returns copies of every param in the group, enabled or not.
		// Each copy starts enabled because MakeupParam.copy does not carry the flag.
		HashMap<Integer, MakeupParam> makeupParams = null;

		synchronized(this)
		{
			Set<Map.Entry<Integer, MakeupParam>> entrySet = this.makeupParams.entrySet();
			Iterator<Map.Entry<Integer, MakeupParam>> iterator = entrySet.iterator();
			makeupParams = new HashMap<>();
			Map.Entry<Integer, MakeupParam> entry = null;
			while(iterator.hasNext())
			{
				entry = iterator.next();
				if(entry.getKey() / 1000 == type)
				{
					makeupParams.put(entry.getKey(), entry.getValue().copy());
				}
			}
		}
		return makeupParams;
	}

	public String getMakeupType()
	{
		return makeupType;
	}

	public MyLookBean getMyLookBean()
	{
		return myLookBean;
	}

	public int getOrderId()
	{
		return orderId;
	}

	public String getPreviewPhoto()
	{
		return previewPhoto;
	}

	public int getSubStatus()
	{
		return subStatus;
	}

	public boolean hasMakeupEffect()
	{
		// True if any params exist, whether enabled or not; hasMakeupType is the method that
		// checks the enable flag.
		return null != makeupParams && !makeupParams.isEmpty();
	}

	/**
	 * @description 是否存在已启用的指定类型美妆
	 **/
	public boolean hasMakeupType(int type)
	{
		boolean hasMakeupType = false;

		synchronized(this)
		{
			Set<Integer> keySets = makeupParams.keySet();
			for(int key : keySets)
			{
				// Stops at the first enabled param in the group; disabled params do not count.
				if(key / 1000 == type && makeupParams.get(key).isEnable())
				{
					hasMakeupType = true;
					break;
				}
			}
		}

		return hasMakeupType;
	}

	@Override
	public int hashCode()
	{
		// Depends only on makeupId, so id 7 hashes to 700.
		return makeupId * 100;
	}

	public boolean isAssets()
	{
		return isAssets;
	}

	public boolean isDownloaded()
	{
		return isDownloaded;
	}

	public boolean isDownloading()
	{
		return isDownloading;
	}

	public boolean isHoliday()
	{
		boolean isHoliday = false;
		// A null or empty type gives false either way; the check only skips the equals call.
		if(!TextUtils.isEmpty(makeupType))
		{
			isHoliday = MAKEUP_TYPE_HOLIDAY.equals(makeupType);
		}
		return isHoliday;
	}

	public boolean isHot()
	{
		boolean isHot = false;
		if(!TextUtils.isEmpty(makeupType))
		{
			isHot = MAKEUP_TYPE_HOT.equals(makeupType);
		}
		return isHot;
	}

	public boolean isMyMakeup()
	{
		// Both a MyLookBean and CUSTOM_MAKEUP_ID are required.
		return null != myLookBean && CUSTOM_MAKEUP_ID == makeupId;
	}

	public boolean isNew()
	{
		boolean isNew = false;
		if(!TextUtils.isEmpty(makeupType))
		{
			isNew = MAKEUP_TYPE_NEW.equals(makeupType);
		}
		return isNew;
	}

	public boolean isSubStatus()
	{
		// Only the exact value 1 counts as set.
		return 1 == subStatus;
	}

	/**
	 * @description 根据对应的plist解析对应的美妆参数
	 **/
	public void parserMakeupParams(String downloadDir, String filePath, PlistParser parser)
	{
		// Expects a plist whose root is an array of dicts, each holding a Parts array. Every part
		// becomes a MakeupParam keyed by its PartId, so a repeated PartId keeps the last one read.
		try
		{
			parser.parse(new FileInputStream(filePath));
			PlistArray array = (PlistArray) parser.getResult().getRoot().getObject();
			if(null != array)
			{
				// Old params are dropped only once the root array has been read. A failure while
				// reading the parts therefore leaves the map partly filled.
				makeupParams.clear();
				for(int i = 0; i < array.size(); i++)
				{
					PlistArray partsArray = ((PlistDict) array.get(i)).getArray(MakeupParam.PLIST_KEY_PARTS);
					for(int j = 0; j < partsArray.size(); j++)
					{
						MakeupParam makeupParam = new MakeupParam();
						makeupParam.setMakeupId(makeupId);
						PlistDict parts = (PlistDict) partsArray.get(j);
						makeupParam.setName(parts.getString(MakeupParam.PLIST_KEY_SUBAREA).getText());
						makeupParam.setMakeupType(parts.getInteger(MakeupParam.PLIST_KEY_PARTID).intValue());
						// The resource dir is resolved against downloadDir, and the config file
						// lies inside it, giving for example downloadDir/lip/config.plist.
						String partPath = downloadDir + File.separator + parts.getString(MakeupParam.PLIST_KEY_RESOURCEDIR).getText();
						makeupParam.setResourcePath(partPath);
						String configName = parts.getString(MakeupParam.PLIST_KEY_CONFIGNAME).getText();
						makeupParam.setPlistPath(partPath + File.separator + configName);
						// Seeds each part with the bean's current strength, so alpha 70 gives 0.7.
						makeupParam.setAlpha(alpha / 100.0f);
						makeupParams.put(makeupParam.getMakeupType(), makeupParam);
					}
				}
			}
		}
		catch(Throwable e)
		{
			// Any failure, including a missing file or a plist of the wrong shape, is logged and
			// swallowed, so callers get no error signal.
			Logger.logException(TAG, e);
		}
	}

	/**
	 * @description 禁用指定类型的美妆
	 **/
	public void removeMakeupByType(int type)
	{
		// Disables the group's params rather than removing them, so addMakeupByType can switch
		// them back on.
		synchronized(this)
		{
			Set<Map.Entry<Integer, MakeupParam>> entrySet = makeupParams.entrySet();
			for(Map.Entry<Integer, MakeupParam> entry : entrySet)
			{
				if(entry.getKey() / 1000 == type)
				{
					entry.getValue().setEnable(false);
				}
			}
		}
	}

	public void setAlpha(int alpha)
	{
		this.alpha = alpha;
	}

	public void setAssets(boolean assets)
	{
		isAssets = assets;
	}

	public void setAssetsUrl(String assetsUrl)
	{
		this.assetsUrl = assetsUrl;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public void setDownloadProgress(int downloadProgress)
	{
		this.downloadProgress = downloadProgress;
	}

	public void setDownloaded(boolean downloaded)
	{
		isDownloaded = downloaded;
	}

	public void setDownloading(boolean downloading)
	{
		isDownloading = downloading;
	}

	public void setMakeupId(int makeupId)
	{
		this.makeupId = makeupId;
	}

	public void setMakeupName(String makeupName)
	{
		this.makeupName = makeupName;
	}

	public void setMakeupParams(HashMap<Integer, MakeupParam> makeupParams)
	{
		// Merges into the existing map, so keys absent from the argument keep their old params.
		// The passed MakeupParam objects are stored as they are, not copied.
		this.makeupParams.putAll(makeupParams);
	}

	public void setMakeupType(String makeupType)
	{
		this.makeupType = makeupType;
	}

	public void setMyLookBean(MyLookBean myLookBean)
	{
		// Hands this bean to the look bean before storing it; passing null only clears the
		// reference.
		if(null != myLookBean)
		{
			myLookBean.initMyMakeupParams(this);
		}
		this.myLookBean = myLookBean;
	}

	/**
	 * @description 设置 My Look 强度
	 **/
	public void setMyPartAlpha(int partId, int myPartAlpha)
	{
		// Writes the combined alpha straight into every param of the part, enabled or not, without
		// taking the bean lock. For example, a part alpha of 50 with a bean alpha of 80 gives 0.4.
		for(Map.Entry<Integer, MakeupParam> makeupParamEntry : makeupParams.entrySet())
		{
			if(makeupParamEntry.getKey() / 1000 == partId)
			{
				makeupParamEntry.getValue().setAlpha((myPartAlpha / 100.0F) * (alpha / 100.0F));
			}
		}
	}

	public void setOrderId(int orderId)
	{
		this.orderId = orderId;
	}

	public void setPreviewPhoto(String previewPhoto)
	{
		this.previewPhoto = previewPhoto;
	}

	public void setSubStatus(int subStatus)
	{
		this.subStatus = subStatus;
	}
}
