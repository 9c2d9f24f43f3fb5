package com.draderia.autoeditor.edit.makeup.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class PartCodeList
{
  private static final int MAX_SIZE = 10;
  protected int[] codes;
  private int codeCount;
  protected int partIndex;
  
  public PartCodeList(int code)
  {
    // the thousands digit selects the group, the remainder the part within it
    if (code / 1000 == getGroup()) {
      this.partIndex = (code % 1000);
    }
    // Example with group 2: 2015 gives partIndex 15 and first code 15. getGroup() must not return
    // 0, or the modulo throws ArithmeticException.
    code %= getGroup() * 1000;
    // When the first code is not positive or not valid, codes stays null until addCode stores a code.
    if ((code > 0) && (isValidCode(code)))
    {
      this.codes = new int[10];
      this.codes[0] = code;
      this.codeCount = 1;
    }
  }
  
  public boolean addCode(int code)
  {
    // Holds at most MAX_SIZE (10) codes. Returns false when the list is full or the code is
    // invalid.
    if ((isValidCode(code)) && (this.codeCount < 10))
    {
      if (this.codes == null) {
        this.codes = new int[10];
      }
      this.codes[this.codeCount] = code;
      this.codeCount += 1;
      return true;
    }
    return false;
  }
  
  public abstract int getGroup();
  
  protected abstract boolean isValidCode(int code);
  
  @Retention(RetentionPolicy.SOURCE)
  public static @interface PartLevels
  {
    public static final int levelFour = 400;
    public static final int levelOne = 100;
    public static final int levelThree = 300;
    public static final int levelTwo = 200;
  }
}
