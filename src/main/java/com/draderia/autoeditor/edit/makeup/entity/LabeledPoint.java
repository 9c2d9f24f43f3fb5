package com.draderia.autoeditor.edit.makeup.entity;

public class LabeledPoint
{
  private String label;
  private float x;
  private float y;
  
  public LabeledPoint() {}
  
  public LabeledPoint(float paramFloat1, float paramFloat2)
  {
    this.x = paramFloat1;
    this.y = paramFloat2;
  }
  
  /**
   * A null source leaves this point unchanged. The label is copied along with the position.
   */
  public void copyFrom(LabeledPoint paramLabeledPoint)
  {
    if (paramLabeledPoint == null) {
      return;
    }
    this.x = paramLabeledPoint.getX();
    this.y = paramLabeledPoint.getY();
    this.label = paramLabeledPoint.getLabel();
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    // Equality compares only x and y and ignores the label. Float == makes NaN coordinates never
    // equal and treats 0.0 and -0.0 as equal.
    if ((paramObject != null) && ((paramObject instanceof LabeledPoint)))
    {
      paramObject = (LabeledPoint)paramObject;
      if (this == paramObject) {
        return true;
      }
      if ((getX() == ((LabeledPoint)paramObject).getX()) && (getY() == ((LabeledPoint)paramObject).getY())) {
        return true;
      }
    }
    return false;
  }
  
  public String getLabel()
  {
    return this.label;
  }
  
  public float getX()
  {
    return this.x;
  }
  
  public float getY()
  {
    return this.y;
  }
  
  @Override
  public int hashCode()
  {
    // Uses only x and y, matching equals; -0.0 is folded into 0.0 so that equal points hash alike.
    float fx = getX() == 0.0F ? 0.0F : getX();
    float fy = getY() == 0.0F ? 0.0F : getY();
    return 31 * Float.floatToIntBits(fx) + Float.floatToIntBits(fy);
  }
  
  public void setLabel(String paramString)
  {
    this.label = paramString;
  }
  
  public void setPosition(float paramFloat1, float paramFloat2)
  {
    this.x = paramFloat1;
    this.y = paramFloat2;
  }
  
  public void setX(float paramFloat)
  {
    this.x = paramFloat;
  }
  
  public void setY(float paramFloat)
  {
    this.y = paramFloat;
  }
}
