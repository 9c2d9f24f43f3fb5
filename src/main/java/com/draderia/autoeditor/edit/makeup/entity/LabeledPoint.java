/*
 * Holds a mutable float point with an optional label. Equality and hashing look only at the
 * coordinates, so two points with different labels count as equal.
 */
package com.draderia.autoeditor.edit.makeup.entity;

public class LabeledPoint
{
  private String label;
  private float x;
  private float y;
  
  public LabeledPoint() {}
  
  public LabeledPoint(float x, float y)
  {
    this.x = x;
    this.y = y;
  }
  
  public void copyFrom(LabeledPoint source)
  {
    // A null source leaves this point unchanged; otherwise the label is copied along with x and y.
    if (source == null) {
      return;
    }
    this.x = source.getX();
    this.y = source.getY();
    this.label = source.getLabel();
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if ((obj != null) && ((obj instanceof LabeledPoint)))
    {
      obj = (LabeledPoint)obj;
      if (this == obj) {
        return true;
      }
      // The label is ignored here. With float ==, 0.0 equals -0.0, which is why hashCode folds the
      // two together, and a NaN coordinate never matches, so such a point equals only itself
      // through the identity check above.
      if ((getX() == ((LabeledPoint)obj).getX()) && (getY() == ((LabeledPoint)obj).getY())) {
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
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public void setPosition(float x, float y)
  {
    this.x = x;
    this.y = y;
  }
  
  public void setX(float x)
  {
    this.x = x;
  }
  
  public void setY(float y)
  {
    this.y = y;
  }
}
