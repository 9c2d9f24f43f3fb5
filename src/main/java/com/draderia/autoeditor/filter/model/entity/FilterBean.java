/*
 * Holds one filter entry as an Android Parcelable: group identity, list-item display data, render
 * settings and local config paths. An instance is made with a list position and a name, then
 * filled through setters. The Parcel constructor and writeToParcel must read and write the same
 * fields in the same order. getFilterName, isARFilter, isAsset and toARModel derive answers from
 * the stored fields rather than storing them.
 */
package com.draderia.autoeditor.filter.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.library.common.util.AppContextHolder;
import com.draderia.library.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterBean implements Parcelable {
  public static final int TYPE_DEFAULT = 0;
  public static final String FILTER_ID_ORIGINAL = "0";

  /**
   * Starts at TYPE_DEFAULT and is the third value in the parcel, after the position and the name.
   */
  public int type = TYPE_DEFAULT;
  /**
   * Starts at 1, not 0, so a bean that never gets setWeight still has a weight of one.
   */
  private int mWeight = 1;

  private int mRandomId = 0;
  /**
   * 默认true
   */
  private boolean mAnjiaoBefore = true;
  /**
   * 默认true
   */
  private boolean mNeedAnjiao = true;
  //------------------filter group info
  private String mFilterGroupId;
  private String mFilterGroupName;
  private String mFilterId;

  private String mFilterOnline; //滤镜在线状态
  private List<FilterLangEntity> mFilterNameList;
  private int mFilterAlpha;  //滤镜透明度
  private String mFilterMaterialPath;  //滤镜资源包地址

  //------------------RecyclerView item info
  public int posInHeadNode;
  private FilterGroupBean filterGroupBean;
  public String name;
  private int mFilterNameColor;
  private int mSelectedColor;
  private String mStaticsId;
  private String mOldFilterId;
  private String mEventId;
  private int mBeautyAlpha;
  //------------------render info
  private int mAnjiaoAlpha;
  private int mAnjiaoType;
  private int processType;
  private int mIndex;
  private String mPreviewRes;
  private int mRenderOrder;    //渲染层级
  //-----------------local info
  private boolean mIsLocal;
  private String mFilterConfigPath;
  private String mArConfigPath;
  private int viewType;

  /**
   * Only the position and the name are set here. Other fields keep their declared defaults: weight
   * 1, both anjiao flags true, and everything else zero or null, including the name list.
   */
  public FilterBean(int pos, String name) {
    this.posInHeadNode = pos;
    this.name = name;
  }

  /**
   * Reads values in exactly the order writeToParcel writes them. A field added, removed or moved
   * on one side must change on the other in the same spot, or every later value is read into the
   * wrong field.
   */
  protected FilterBean(Parcel in) {
    posInHeadNode = in.readInt();
    name = in.readString();
    type = in.readInt();
    processType = in.readInt();
    mIndex = in.readInt();
    mFilterGroupId = in.readString();
    mFilterGroupName = in.readString();
    mFilterId = in.readString();
    mEventId = in.readString();
    // Booleans travel as one byte, 1 for true and 0 for false, so any nonzero byte reads back as
    // true.
    mIsLocal = in.readByte() != 0;
    mOldFilterId = in.readString();
    // The list is created here before readList fills it, so an unparcelled bean always has a
    // non-null name list, even if it is empty.
    mFilterNameList = new ArrayList<>();
    in.readList(mFilterNameList, FilterLangEntity.class.getClassLoader());
    mFilterNameColor = in.readInt();
    mFilterAlpha = in.readInt();
    mBeautyAlpha = in.readInt();
    mAnjiaoType = in.readInt();
    mAnjiaoAlpha = in.readInt();
    mPreviewRes = in.readString();
    mSelectedColor = in.readInt();
    mStaticsId = in.readString();
    mWeight = in.readInt();
    mRandomId = in.readInt();
    mAnjiaoBefore = in.readByte() != 0;
    mNeedAnjiao = in.readByte() != 0;
    mFilterOnline = in.readString();
    mFilterMaterialPath = in.readString();
    mFilterConfigPath = in.readString();
    mRenderOrder = in.readInt();
  }

  public int getAnjiaoAlpha() {
    return mAnjiaoAlpha;
  }

  public int getAnjiaoType() {
    return mAnjiaoType;
  }

  public String getArConfigPath() {
    return mArConfigPath;
  }

  public int getBeautyAlpha() {
    return mBeautyAlpha;
  }

  public String getEventId() {
    return mEventId;
  }

  public int getFilterAlpha() {
    return mFilterAlpha;
  }

  public String getFilterConfigPath() {
    return mFilterConfigPath;
  }

  public FilterGroupBean getFilterGroupBean() {
    return filterGroupBean;
  }

  public String getFilterGroupId() {
    return mFilterGroupId;
  }

  public String getFilterGroupName() {
    return mFilterGroupName;
  }

  public String getFilterId() {
    return mFilterId;
  }

  /**
   * Tries the sources in order: the first language entry's value, then the plain name, then "".
   * For example, an empty list with name "Warm" returns "Warm". A null list with a null name
   * returns "". Only the first language entry is ever consulted.
   */
  public String getFilterName() {
    if (mFilterNameList != null && mFilterNameList.size() > 0) {
      return mFilterNameList.get(0).getLangValue();
    }

    if (StringUtils.isNotEmpty(name)) {
      return name;
    }

    return "";
  }

  public List<FilterLangEntity> getFilterNameList() {
    return mFilterNameList;
  }

  /**
   * Returns 0 when isARFilter is true and 1 otherwise.
   */
  public int getFilterSeekType() {
    return isARFilter() ? 0 : 1;
  }

  public int getIndex() {
    return mIndex;
  }

  public String getOldFilterId() {
    return mOldFilterId;
  }

  public int getPosInHeadNode() {
    return posInHeadNode;
  }

  public String getPreviewRes() {
    return mPreviewRes;
  }

  public int getProcessType() {
    return processType;
  }

  public int getRandomId() {
    return mRandomId;
  }

  public int getRenderOrder() {
    return mRenderOrder;
  }

  public int getSelectedColor() {
    return mSelectedColor;
  }

  public String getStaticsId() {
    return mStaticsId;
  }

  public int getViewType() {
    return viewType;
  }

  public int getWeight() {
    return mWeight;
  }

  public String getmFilterMaterialPath() {
    return mFilterMaterialPath;
  }

  public int getmFilterNameColor() {
    return mFilterNameColor;
  }

  public String getmFilterOnline() {
    return mFilterOnline;
  }

  /**
   * A filter counts as AR only when the filter config path is empty and the AR config path is set.
   * If both paths are set, the filter is treated as non-AR.
   */
  public boolean isARFilter() {
    return TextUtils.isEmpty(mFilterConfigPath) && !TextUtils.isEmpty(mArConfigPath);
  }

  public boolean isAnjiaoBefore() {
    return mAnjiaoBefore;
  }

  /**
   * Needs AppContextHolder to already hold the application context. An empty or null material path
   * returns false without touching the context.
   */
  public boolean isAsset() {
    // material paths inside the app's own storage are not assets
    return StringUtils.isNotEmpty(mFilterMaterialPath)
        && !mFilterMaterialPath.contains(AppContextHolder.getAppContext().getPackageName());
  }

  public boolean isLocal() {
    return mIsLocal;
  }

  public boolean isNeedAnjiao() {
    return mNeedAnjiao;
  }

  public void setAnjiaoAlpha(int anjiaoAlpha) {
    this.mAnjiaoAlpha = anjiaoAlpha;
  }

  public void setAnjiaoBefore(boolean anjiaoBefore) {
    this.mAnjiaoBefore = anjiaoBefore;
  }

  public void setAnjiaoType(int anjiaoType) {
    this.mAnjiaoType = anjiaoType;
  }

  public void setArConfigPath(String arConfigPath) {
    this.mArConfigPath = arConfigPath;
  }

  public void setBeautyAlpha(int beautyAlpha) {
    this.mBeautyAlpha = beautyAlpha;
  }

  public void setEventId(String eventId) {
    this.mEventId = eventId;
  }

  public void setFilterAlpha(int filterAlpha) {
    this.mFilterAlpha = filterAlpha;
  }

  public void setFilterGroupBean(FilterGroupBean bean) {
    filterGroupBean = bean;
  }

  public void setFilterGroupId(String filterGroupId) {
    this.mFilterGroupId = filterGroupId;
  }

  public void setFilterGroupName(String filterGroupName) {
    this.mFilterGroupName = filterGroupName;
  }

  public void setFilterId(String filterId) {
    this.mFilterId = filterId;
  }

  public void setFilterMaterialPath(String filterMaterialPath) {
    this.mFilterMaterialPath = filterMaterialPath;
  }

  public void setFilterNameList(List<FilterLangEntity> filterNameList) {
    this.mFilterNameList = filterNameList;
  }

  public void setIndex(int index) {
    this.mIndex = index;
  }

  public void setIsLocal(boolean isLocal) {
    this.mIsLocal = isLocal;
  }

  public void setNeedAnjiao(boolean needAnjiao) {
    this.mNeedAnjiao = needAnjiao;
  }

  public void setOldFilterId(String oldFilterId) {
    this.mOldFilterId = oldFilterId;
  }

  public void setPreviewRes(String mPreviewRes) {
    this.mPreviewRes = mPreviewRes;
  }

  public void setProcessType(int processType) {
    this.processType = processType;
  }

  public void setRandomId(int randomId) {
    this.mRandomId = randomId;
  }

  public void setRenderOrder(int renderOrder) {
    this.mRenderOrder = renderOrder;
  }

  public void setSelectedColor(int selectedColor) {
    this.mSelectedColor = selectedColor;
  }

  public void setStaticsId(String staticsId) {
    this.mStaticsId = staticsId;
  }

  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

  public void setWeight(int weight) {
    this.mWeight = weight;
  }

  public void setmFilterConfigPath(String filterConfigPath) {
    this.mFilterConfigPath = filterConfigPath;
  }

  public void setmFilterNameColor(int filterNameColor) {
    this.mFilterNameColor = filterNameColor;
  }

  public void setmFilterOnline(String filterOnline) {
    this.mFilterOnline = filterOnline;
  }

  /**
   * Builds a new AR model from this filter's AR config path.
   *
   * @return ArConfigModel, or null when no AR config path is set
   */
  public ArConfigModel toARModel() {
    if (TextUtils.isEmpty(mArConfigPath)) {
      return null;
    }

    ArConfigModel model = new ArConfigModel();
    // The model id is the Java String hashCode of the filter id. With an empty or null filter id,
    // setId is skipped and the model keeps its own default id.
    if (!TextUtils.isEmpty(mFilterId)) {
      model.setId(mFilterId.hashCode());
    }
    model.setConfigPath(mArConfigPath);
    return model;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(posInHeadNode);
    dest.writeString(name);
    dest.writeInt(type);
    dest.writeInt(processType);
    dest.writeInt(mIndex);
    dest.writeString(mFilterGroupId);
    dest.writeString(mFilterGroupName);
    dest.writeString(mFilterId);
    dest.writeString(mEventId);
    dest.writeByte((byte) (mIsLocal ? 1 : 0));
    dest.writeString(mOldFilterId);
    // The list goes through Parcel.writeList, which writes each element by its runtime type.
    // FilterLangEntity must therefore be a type Parcel can write.
    dest.writeList(mFilterNameList);
    dest.writeInt(mFilterNameColor);
    dest.writeInt(mFilterAlpha);
    dest.writeInt(mBeautyAlpha);
    dest.writeInt(mAnjiaoType);
    dest.writeInt(mAnjiaoAlpha);
    dest.writeString(mPreviewRes);
    dest.writeInt(mSelectedColor);
    dest.writeString(mStaticsId);
    dest.writeInt(mWeight);
    dest.writeInt(mRandomId);
    dest.writeByte((byte) (mAnjiaoBefore ? 1 : 0));
    dest.writeByte((byte) (mNeedAnjiao ? 1 : 0));
    dest.writeString(mFilterOnline);
    dest.writeString(mFilterMaterialPath);
    dest.writeString(mFilterConfigPath);
    dest.writeInt(mRenderOrder);
  }

  /**
   * Android uses CREATOR to rebuild beans from a Parcel, calling the protected Parcel constructor,
   * and to allocate typed arrays.
   */
  public static final Creator<FilterBean> CREATOR = new Creator<FilterBean>() {
    @Override
    public FilterBean createFromParcel(Parcel in) {
      return new FilterBean(in);
    }

    @Override
    public FilterBean[] newArray(int size) {
      return new FilterBean[size];
    }
  };
}
