package com.draderia.autoeditor.edit.makeup.entity;

import com.draderia.autoeditor.facedata.MakeUpManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serializable map from a part key to that part's chosen makeup id and alpha. The accessors and
 * mutators below lock on this instance.
 */
public class MyLookBean
  implements Serializable
{
  private static final long serialVersionUID = 3519443226185071634L;
  public Map<Integer, MyLookParam> partsLookParams;
  
  public MyLookBean()
  {
    this.partsLookParams = new HashMap();
  }
  
  public synchronized MyLookBean copy()
  {
    MyLookBean localMyLookBean = new MyLookBean();
    // Keeps only entries whose makeup id still resolves through MakeUpManager to a bean with id >
    // 0; other entries are dropped. Each entry needs a non-null makeup id, or intValue() throws.
    Iterator localIterator = this.partsLookParams.keySet().iterator();
    while (localIterator.hasNext())
    {
      Integer localInteger = (Integer)localIterator.next();
      MyLookParam localMyLookParam1 = this.partsLookParams.get(localInteger);
      MakeupBean localMakeupBean = MakeUpManager.getInstance().getMakeupById(localMyLookParam1.getMakeupId().intValue());
      if ((localMakeupBean != null) && (localMakeupBean.getMakeupId() > 0))
      {
        // Fresh MyLookParam objects, so later alpha or id changes on the copy leave this look
        // untouched.
        MyLookParam localMyLookParam2 = new MyLookParam();
        localMyLookParam2.setMakeupId(localMyLookParam1.getMakeupId());
        localMyLookParam2.setAlpha(localMyLookParam1.getAlpha());
        localMyLookBean.partsLookParams.put(localInteger, localMyLookParam2);
      }
    }
    return localMyLookBean;
  }
  
  /**
   * Returns the stored object itself, so changes made through it alter this look. Returns null
   * when the part has no entry.
   */
  public MyLookParam getMyLookParam(int paramInt)
  {
    synchronized (this)
    {
      if (this.partsLookParams.containsKey(Integer.valueOf(paramInt)))
      {
        return this.partsLookParams.get(Integer.valueOf(paramInt));
      }
      return null;
    }
  }
  
  /**
   * Returns 0 when the part has no entry.
   */
  public int getPartAlpha(int paramInt)
  {
    synchronized (this)
    {
      if (this.partsLookParams.containsKey(Integer.valueOf(paramInt)))
      {
        return this.partsLookParams.get(Integer.valueOf(paramInt)).getAlpha();
      }
      return 0;
    }
  }
  
  public boolean hasLookParams()
  {
    synchronized (this)
    {
      boolean bool = this.partsLookParams.isEmpty();
      return !bool;
    }
  }
  
  /**
   * Does nothing for a null target. Otherwise the target's params are cleared first, so parts
   * whose makeup no longer resolves end up empty.
   */
  public void initMyMakeupParams(MakeupBean paramMakeupBean)
  {
    synchronized (this)
    {
      if (paramMakeupBean != null)
      {
        paramMakeupBean.cleanMakeupParam();
        Iterator localIterator = this.partsLookParams.keySet().iterator();
        while (localIterator.hasNext())
        {
          Integer localInteger = (Integer)localIterator.next();
          MakeupBean localMakeupBean = MakeUpManager.getInstance().getMakeupById(this.partsLookParams.get(localInteger).getMakeupId().intValue());
          if ((localMakeupBean != null) && (localMakeupBean.getMakeupId() > 0)) {
            paramMakeupBean.setMakeupParams(localMakeupBean.getMakeupParamsByType(localInteger.intValue()));
          }
        }
      }
    }
  }
  
  /**
   * An existing entry keeps its alpha and only takes the new makeup id. A new entry starts with
   * the bean's alpha. The bean must not be null.
   */
  public void putMyLook(int paramInt, MakeupBean paramMakeupBean)
  {
    synchronized (this)
    {
      MyLookParam localMyLookParam;
      if (this.partsLookParams.containsKey(Integer.valueOf(paramInt)))
      {
        localMyLookParam = this.partsLookParams.get(Integer.valueOf(paramInt));
      }
      else
      {
        localMyLookParam = new MyLookParam();
        localMyLookParam.setAlpha(paramMakeupBean.alpha);
      }
      localMyLookParam.setMakeupId(paramMakeupBean.makeupId);
      this.partsLookParams.put(Integer.valueOf(paramInt), localMyLookParam);
    }
  }
  
  /**
   * True only if the part had an entry.
   */
  public boolean removeMyLook(int paramInt)
  {
    synchronized (this)
    {
      MyLookParam localMyLookParam = this.partsLookParams.remove(Integer.valueOf(paramInt));
      if (localMyLookParam != null) {
        return true;
      }
      return false;
    }
  }
  
  public void setMyPartLookAlpha(int paramInt1, int paramInt2)
  {
    synchronized (this)
    {
      // Ignored without notice when the part has no entry or alpha is outside 0 to 100.
      if ((this.partsLookParams.containsKey(Integer.valueOf(paramInt1))) && (paramInt2 >= 0) && (paramInt2 <= 100)) {
        this.partsLookParams.get(Integer.valueOf(paramInt1)).setAlpha(paramInt2);
      }
      return;
    }
  }
}
