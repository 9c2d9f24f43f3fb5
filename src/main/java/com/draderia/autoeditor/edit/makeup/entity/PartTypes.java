/*
 * Holds named int constants for part types in a source-retained annotation. SOURCE retention keeps
 * the annotation out of class files, so it only marks code at compile time, while its implicitly
 * static final constants still compile in as plain ints. They cover 1 through 22 and 144 through
 * 147.
 */
package com.draderia.autoeditor.edit.makeup.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PartTypes
{
  public static final int typeEight = 8;
  public static final int typeEighteen = 18;
  public static final int typeEleven = 11;
  public static final int typeFifteen = 15;
  public static final int typeFive = 5;
  public static final int typeFour = 4;
  public static final int typeFourteen = 14;
  public static final int typeNine = 9;
  public static final int typeNineteen = 19;
  public static final int typeOne = 1;
  /**
   * Values jump from 22 to 144, so a new type must avoid both runs.
   */
  public static final int typeOneFortyFour = 144;
  public static final int typeOneFortyFive = 145;
  public static final int typeOneFortySeven = 147;
  public static final int typeOneFortySix = 146;
  public static final int typeSeven = 7;
  public static final int typeSeventeen = 17;
  public static final int typeSix = 6;
  public static final int typeSixteen = 16;
  public static final int typeTen = 10;
  public static final int typeThirteen = 13;
  public static final int typeThree = 3;
  public static final int typeTwelve = 12;
  public static final int typeTwenty = 20;
  public static final int typeTwentyOne = 21;
  public static final int typeTwentyTwo = 22;
  public static final int typeTwo = 2;
}
