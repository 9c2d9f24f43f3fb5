/*
 * An immutable value holding a bokeh tab's mode and two resource IDs, with equality and hashing
 * over all three fields plus copy helpers.
 */
package com.draderia.autoeditor.edit.tools.bokeh;

public final class BokehTabInfo {
   private final int mode;
   private final int imageResId;
   private final int desResId;

   /**
    * Each set bit in mask keeps that field from info instead of the argument: 1 for mode, 2 for
    * imageResId, 4 for desResId. For example, mask 5 keeps mode and desResId from info and takes
    * imageResId from the call; the last parameter is never read.
    */
   public static /* synthetic */ BokehTabInfo copy$default(BokehTabInfo info, int mode, int imageResId, int desResId, int mask, Object ignored) {
      if ((mask & 1) != 0) {
         mode = info.mode;
      }

      if ((mask & 2) != 0) {
         imageResId = info.imageResId;
      }

      if ((mask & 4) != 0) {
         desResId = info.desResId;
      }

      return info.copy(mode, imageResId, desResId);
   }

   public final int getMode() {
      return this.mode;
   }

   public final int getImageResId() {
      return this.imageResId;
   }

   public final int getDesResId() {
      return this.desResId;
   }

   public BokehTabInfo(int mode, int imageResId, int desResId) {
      this.mode = mode;
      this.imageResId = imageResId;
      this.desResId = desResId;
   }

   /**
    * component1 to component3 return the fields in constructor order.
    */
   public final int component1() {
      return this.mode;
   }

   public final int component2() {
      return this.imageResId;
   }

   public final int component3() {
      return this.desResId;
   }

   public final BokehTabInfo copy(int mode, int imageResId, int desResId) {
      return new BokehTabInfo(mode, imageResId, desResId);
   }

   @Override
   public String toString() {
      return "BokehTabInfo(mode=" + this.mode + ", imageResId=" + this.imageResId + ", desResId=" + this.desResId + ")";
   }

   @Override
   public int hashCode() {
      // For mode 1, imageResId 2 and desResId 3 this gives (31 + 2) * 31 + 3 = 1026. Large values
      // wrap on int overflow, and objects that equals treats as equal always share a hash.
      return (this.mode * 31 + this.imageResId) * 31 + this.desResId;
   }

   @Override
   public boolean equals(Object other) {
      // The same reference is equal at once; null or another type fails instanceof and gives
      // false.
      if (this != other) {
         if (other instanceof BokehTabInfo) {
            BokehTabInfo info = (BokehTabInfo)other;
            if (this.mode == info.mode && this.imageResId == info.imageResId && this.desResId == info.desResId) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
