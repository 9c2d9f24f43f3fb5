/*
 * Wraps one mutable int so that callers can share and update it.
 */
package com.draderia.autoeditor.edit.makeup.entity;

public class IntHolder
{
  public int value;
  
  public IntHolder(int value)
  {
    this.value = value;
  }
}
