/*
 * Looks up DisplayMediaFragment's texture view and start image by id and fails at bind time if
 * either is missing or of the wrong type. unbind nulls both fields. No listeners are attached, so
 * unbind only clears fields; a second call throws because target is already null.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.elrovan.core.IdRes;

public class DisplayMediaFragment_ViewBinding implements Unbinder {
   private DisplayMediaFragment target;

   public DisplayMediaFragment_ViewBinding(DisplayMediaFragment target, View source) {
      this.target = target;
      target.textureViewVideo = Utils.findRequiredViewAsType(source, IdRes.texture_view_video, "field 'textureViewVideo'", TextureView.class);
      target.ivVideoStartPic = Utils.findRequiredViewAsType(source, IdRes.iv_video_start_pic, "field 'ivVideoStartPic'", ImageView.class);
   }

   public void unbind() {
      DisplayMediaFragment target = this.target;
      if (target != null) {
         this.target = null;
         target.textureViewVideo = null;
         target.ivVideoStartPic = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
