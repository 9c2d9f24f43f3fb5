/*
 * Holds a serializable pair of a makeup id and an alpha value, stored per part by MyLookBean; the
 * id is a boxed Integer that stays null until set.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import java.io.Serializable;

public class MyLookParam
  implements Serializable
{
  private static final long serialVersionUID = 3787283747854749815L;
  private int alpha;
  private Integer makeupId;
  
  public int getAlpha()
  {
    return this.alpha;
  }
  
  public Integer getMakeupId()
  {
    return this.makeupId;
  }
  
  public void setAlpha(int alpha)
  {
    this.alpha = alpha;
  }
  
  public void setMakeupId(Integer makeupId)
  {
    this.makeupId = makeupId;
  }
}
