/*
 * Shows a help panel that loops a bundled video over a cover image, with a title and a close
 * button. A Builder collects the image, title, video and cancel callback, and build() creates the
 * view, whose constructor inflates the layout and copies in those values. Playback starts when the
 * TextureView's surface becomes available, and the player and its Surface are released when that
 * surface is destroyed; pausePlayback and resumePlayback act only while a player exists. The cover
 * stays visible until shortly after playback starts, and its visibility is what resumePlayback
 * checks.
 */
package com.draderia.autoeditor.edit.makeup.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import java.io.IOException;

public class CommonFineTuneHelpLayout extends LinearLayout {

    /**
     * Ties the player's lifetime to the texture surface, so a new player is prepared each time the
     * surface appears.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startPlayback(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Stopping, releasing and nulling leave startPlayback to create a fresh player next
            // time. Returning true tells the TextureView to release the SurfaceTexture itself.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (playerSurface != null) {
                playerSurface.release();
                playerSurface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    private ImageView thumbnailView;
    private MediaPlayer mediaPlayer;
    private Surface playerSurface;
    private int videoResId;
    private CancelListener cancelListener;

    private CommonFineTuneHelpLayout(Context context, AttributeSet attrs, int defStyleAttr, Builder builder) {
        super(context, attrs, defStyleAttr);
        applyBuilder(builder);
    }

    private CommonFineTuneHelpLayout(Context context, AttributeSet attrs, Builder builder) {
        super(context, attrs);
        applyBuilder(builder);
    }

    private CommonFineTuneHelpLayout(Context context, Builder builder) {
        super(context);
        applyBuilder(builder);
    }

    private void startPlayback(SurfaceTexture surface) {
        // Reuses a player kept from an earlier call; reset returns it to the idle state that
        // setDataSource requires.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // The cover is shown again while the video loads so the view never appears blank.
        if (thumbnailView != null) {
            thumbnailView.setVisibility(VISIBLE);
        }

        mediaPlayer.reset();
        mediaPlayer.setLooping(true);

        // Builds an android.resource URI from the package name and the raw resource id, so
        // MediaPlayer can open the bundled video through the Context.
        String path = "android.resource://" + getContext().getPackageName() + "/";
        Uri url = Uri.parse(path + videoResId);

        // A data source failure is logged and nothing is played.
        try {
            mediaPlayer.setDataSource(getContext(), url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Preparation is asynchronous. The Surface is created only once the player is prepared,
        // wrapping the texture passed in when playback began.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(mp -> {
            playerSurface = new Surface(surface);
            mediaPlayer.setSurface(playerSurface);
            mediaPlayer.start();

            // Hide the thumbnail shortly after playback has started
            new Handler().postDelayed(() -> {
                if (thumbnailView != null) {
                    thumbnailView.setVisibility(GONE);
                }
            }, 300);
        });
    }

    /**
     * Runs from every constructor. The layout must be inflated here before any findViewById
     * lookup, and the surface listener is attached so playback begins when the TextureView gets
     * its surface.
     */
    private void applyBuilder(Builder builder) {
        inflate(getContext(), LayoutRes.layout_common_fine_tune_help, this);
        TextureView video = findViewById(IdRes.texture_video);
        video.setSurfaceTextureListener(surfaceListener);
        thumbnailView = findViewById(IdRes.iv_cover);
        thumbnailView.setImageResource(builder.imageResId);

        TextView title = findViewById(IdRes.tv_title);
        title.setText(builder.title);

        videoResId = builder.videoResId;
        cancelListener = builder.cancelListener;

        // The close button only forwards to the listener; hiding or removing the panel is left to
        // it.
        findViewById(IdRes.btn_close).setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
    }



    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resumePlayback() {
        // Resuming waits for the cover to be hidden, so a player that is still preparing is not
        // started early.
        if (mediaPlayer != null && thumbnailView.getVisibility() == GONE) {
            mediaPlayer.start();
        }
    }

    public interface CancelListener {
        void onCancel();
    }

    /**
     * Unset fields keep their defaults: 0 for the image and video ids, null for the title and
     * listener.
     */
    public static class Builder {
        private Context context;
        int imageResId;
        String title;
        int videoResId;
        CancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonFineTuneHelpLayout build() {
            return new CommonFineTuneHelpLayout(context, this);
        }

        /**
         * Resolves the string at once through the builder's context, so it replaces any title set
         * earlier, and a later setTitle replaces it in turn.
         */
        public Builder setTitleRes(int titleRes) {
            this.title = context.getResources().getString(titleRes);
            return this;
        }

        public Builder setVideoResId(int videoResId) {
            this.videoResId = videoResId;
            return this;
        }
    }
}
