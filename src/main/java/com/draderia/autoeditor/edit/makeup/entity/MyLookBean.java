/*
 * Records, for each part number, the chosen makeup id and its alpha value. putMyLook, removeMyLook
 * and setMyPartLookAlpha edit the map. copy and initMyMakeupParams resolve each id through
 * MakeUpManager and skip any that resolve to null or to an id that is not positive. All methods
 * lock on this instance, so they do not interleave with one another.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import com.draderia.autoeditor.facedata.MakeUpManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
    MyLookBean copy = new MyLookBean();
    Iterator iterator = this.partsLookParams.keySet().iterator();
    while (iterator.hasNext())
    {
      Integer part = (Integer)iterator.next();
      MyLookParam param = this.partsLookParams.get(part);
      MakeupBean makeupBean = MakeUpManager.getInstance().getMakeupById(param.getMakeupId().intValue());
      // Parts whose makeup no longer resolves are left out of the copy. Kept parts get new
      // MyLookParam objects, so changing an alpha in the copy leaves this bean unchanged.
      if ((makeupBean != null) && (makeupBean.getMakeupId() > 0))
      {
        MyLookParam paramCopy = new MyLookParam();
        paramCopy.setMakeupId(param.getMakeupId());
        paramCopy.setAlpha(param.getAlpha());
        copy.partsLookParams.put(part, paramCopy);
      }
    }
    return copy;
  }
  
  public MyLookParam getMyLookParam(int part)
  {
    synchronized (this)
    {
      if (this.partsLookParams.containsKey(Integer.valueOf(part)))
      {
        return this.partsLookParams.get(Integer.valueOf(part));
      }
      return null;
    }
  }
  
  public int getPartAlpha(int part)
  {
    synchronized (this)
    {
      if (this.partsLookParams.containsKey(Integer.valueOf(part)))
      {
        return this.partsLookParams.get(Integer.valueOf(part)).getAlpha();
      }
      // A missing part reads as 0, the same as a stored alpha of 0.
      return 0;
    }
  }
  
  public boolean hasLookParams()
  {
    synchronized (this)
    {
      return !this.partsLookParams.isEmpty();
    }
  }
  
  public void initMyMakeupParams(MakeupBean target)
  {
    synchronized (this)
    {
      if (target != null)
      {
        // The target is cleared first, so it ends up with only the makeup params of the parts
        // stored here; stored alpha values are not applied.
        target.cleanMakeupParam();
        Iterator iterator = this.partsLookParams.keySet().iterator();
        while (iterator.hasNext())
        {
          Integer part = (Integer)iterator.next();
          MakeupBean makeupBean = MakeUpManager.getInstance().getMakeupById(this.partsLookParams.get(part).getMakeupId().intValue());
          if ((makeupBean != null) && (makeupBean.getMakeupId() > 0)) {
            target.setMakeupParams(makeupBean.getMakeupParamsByType(part.intValue()));
          }
        }
      }
    }
  }
  
  public void putMyLook(int part, MakeupBean makeupBean)
  {
    synchronized (this)
    {
      MyLookParam param;
      // A part that is already present keeps its alpha and only its id changes. A new part takes
      // makeupBean.alpha: with part 3 stored at alpha 60, putting a bean with alpha 80 leaves 60.
      if (this.partsLookParams.containsKey(Integer.valueOf(part)))
      {
        param = this.partsLookParams.get(Integer.valueOf(part));
      }
      else
      {
        param = new MyLookParam();
        param.setAlpha(makeupBean.alpha);
      }
      param.setMakeupId(makeupBean.makeupId);
      this.partsLookParams.put(Integer.valueOf(part), param);
    }
  }
  
  public boolean removeMyLook(int part)
  {
    synchronized (this)
    {
      MyLookParam removed = this.partsLookParams.remove(Integer.valueOf(part));
      if (removed != null) {
        return true;
      }
      return false;
    }
  }
  
  public void setMyPartLookAlpha(int part, int alpha)
  {
    synchronized (this)
    {
      // Unknown parts and alpha outside 0 to 100 are ignored without any signal.
      if ((this.partsLookParams.containsKey(Integer.valueOf(part))) && (alpha >= 0) && (alpha <= 100)) {
        this.partsLookParams.get(Integer.valueOf(part)).setAlpha(alpha);
      }
      return;
    }
  }
}
