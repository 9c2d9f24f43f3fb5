/*
 * Fragment that shows a still image and plays a looping video from an app resource on a
 * TextureView. onViewCreated reads the image and video resource ids from its arguments, loads the
 * image and registers a surface listener. When the surface becomes available, startPlayback builds
 * an android.resource URI, prepares the player asynchronously and starts it on a Surface wrapping
 * the texture. Pause and resume follow the fragment lifecycle. The player and surface are released
 * when the texture is destroyed or the fragment is.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.LayoutRes;

import java.io.IOException;

public class DisplayMediaFragment extends Fragment {
   Unbinder binding;
   private MediaPlayer mediaPlayer;
   private Surface surface;
   /**
    * Returning true from onSurfaceTextureDestroyed lets the TextureView free the texture itself
    * once releasePlayer has let go of it.
    */
   private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
      public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
         DisplayMediaFragment.this.startPlayback(texture);
      }

      public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
         DisplayMediaFragment.this.releasePlayer();
         return true;
      }

      public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
      }

      public void onSurfaceTextureUpdated(SurfaceTexture texture) {
      }
   };
   /**
    * Set at the end of onViewCreated; startPlayback reads it only once the surface becomes
    * available.
    */
   private int topResId;
   TextureView textureViewVideo;
   ImageView ivVideoStartPic;

   /**
    * Does nothing while the fragment is detached. An existing player is reused after reset, which
    * returns it to the idle state so a new data source can be set.
    */
   private void startPlayback(SurfaceTexture texture) {
      if (this.isAdded()) {
         if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
         }

         this.mediaPlayer.reset();
         this.mediaPlayer.setLooping(true);
         StringBuilder builder = new StringBuilder();
         builder.append("android.resource://");
         builder.append(this.getContext().getPackageName());
         builder.append("/");
         Uri uri = Uri.parse(builder.toString() + this.topResId);

         try {
            this.mediaPlayer.setDataSource(this.getContext(), uri);
         } catch (IOException e) {
            e.printStackTrace();
         }

         // The surface is attached and playback started only in the prepared callback, so start
         // runs on a prepared player.
         this.mediaPlayer.prepareAsync();
         this.mediaPlayer.setOnPreparedListener(player -> {
            this.surface = new Surface(texture);
            this.mediaPlayer.setSurface(this.surface);
            this.mediaPlayer.start();
         });
      }
   }

   public void onDestroy() {
      super.onDestroy();
      this.releasePlayer();
   }

   public void onDestroyView() {
      super.onDestroyView();
      this.binding.unbind();
   }

   /**
    * Pauses only a playing player; onResume restarts any existing player that is not playing.
    */
   public void onPause() {
      super.onPause();
      MediaPlayer player = this.mediaPlayer;
      if (player != null && player.isPlaying()) {
         this.mediaPlayer.pause();
      }

   }

   public void onResume() {
      super.onResume();
      MediaPlayer player = this.mediaPlayer;
      if (player != null && !player.isPlaying()) {
         this.mediaPlayer.start();
      }

   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // getArguments must be non-null here; both resource ids default to 0 when their key is
      // absent.
      int defaultImageResId = this.getArguments().getInt("purchase_daialog_defaut_image_res_id", 0);
      ImageManager.getInstance().load(this.getContext(), this.ivVideoStartPic, Integer.valueOf(defaultImageResId));
      this.textureViewVideo.setSurfaceTextureListener(this.surfaceListener);
      this.topResId = this.getArguments().getInt("purchase_dialog_top_res_id", 0);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(LayoutRes.dialog_purchase_media, container, false);
      this.binding = ButterKnife.bind(this, view);
      return view;
   }

   /**
    * Each part is nulled after release, so a second call does nothing. The surface is released
    * even when no player exists.
    */
   public void releasePlayer() {
      MediaPlayer player = this.mediaPlayer;
      if (player != null) {
         player.stop();
         this.mediaPlayer.release();
         this.mediaPlayer = null;
      }

      Surface currentSurface = this.surface;
      if (currentSurface != null) {
         currentSurface.release();
         this.surface = null;
      }

   }
}
