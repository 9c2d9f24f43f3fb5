/*
 * Plays one video into a TextureView through a MediaPlayer that is created when a surface becomes
 * available. onSurfaceTextureAvailable creates or reuses the player, openVideo sets the source and
 * prepares it asynchronously, and the prepared callback queues a play. Play, pause, stop (a reset
 * back to INIT) and release travel as messages through StateHandler. They run later on the
 * handler's looper thread, in the order they were queued, so getState reflects only the messages
 * already handled. Player and surface events are passed on to an optional VideoStateListener.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;

public class VideoView extends TextureView
        implements TextureView.SurfaceTextureListener {
    /**
     * Message codes read by StateHandler. MSG_STOP resets the player rather than releasing it.
     */
    public static final int MSG_PLAY = 1;
    public static final int MSG_PAUSE = 2;
    public static final int MSG_STOP = 3;
    public static final int MSG_RELEASE = 4;

    public enum MediaState {
        INIT,
        PREPARING,
        PLAYING,
        PAUSE,
        RELEASE
    }

    private MediaPlayer mediaPlayer;
    private StateHandler messageHandler;
    /**
     * openVideo sets PREPARING and the handler's player methods set PLAYING and PAUSE. It goes
     * back to INIT after a reset, a release or a new surface.
     */
    private MediaState state = MediaState.INIT;
    /**
     * Kept so openVideo can bind the player to the current surface. It is null once the surface is
     * destroyed.
     */
    private SurfaceTexture surfaceTexture = null;
    private Context context;
    private VideoStateListener stateListener;

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (stateListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    stateListener.onBufferingStart();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    stateListener.onBufferingEnd();
                }
            }

            // Returning false reports the info as not handled by this listener.
            return false;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Progress is reported only while PLAYING, so buffering updates that arrive during
            // preparation or pause are dropped.
            if (null != stateListener && VideoView.this.state == MediaState.PLAYING) {
                stateListener.onProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
            }
        }
    };

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Handler() binds to the Looper of the thread that builds the view. All queued requests
        // then run on that thread.
        messageHandler = new StateHandler(this);
        initSurfaceListener();
    }

    public void initSurfaceListener() {
        setSurfaceTextureListener(this);
    }

    public void openVideo(Uri uri) {
        // There is no player before the first surface or after a release, so the call is dropped
        // and the state stays as it was.
        if (null == mediaPlayer) {
            return;
        }

        // Opening again while preparing queues a reset instead and drops this uri. The caller must
        // open again once the reset has returned the view to INIT.
        if (this.state == MediaState.PREPARING) {
            requestStop();
            return;
        }

        // With looping on, the player does not raise its completion callback at the normal end of
        // the clip.
        mediaPlayer.setLooping(true);
        if (surfaceTexture != null) {
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        }

        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync returns. If either call throws, the exception is printed
            // and the state keeps its previous value.
            state = MediaState.PREPARING;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void requestPause() {
        messageHandler.sendEmptyMessage(MSG_PAUSE);
    }

    /**
     * Runs for MSG_PAUSE and does not check the state itself. The adapter queues the pause only
     * when the view reports PLAYING.
     */
    public void pausePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            state = MediaState.PAUSE;
        }
    }

    public void startPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            state = MediaState.PLAYING;
        }
    }

    /**
     * Runs for MSG_RELEASE. A failing stop is printed and ignored, and the finally block still
     * releases the player and drops it. Afterwards only a new surface can create a player.
     */
    public void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer.setOnBufferingUpdateListener(null);
            }
            mediaPlayer = null;
            state = MediaState.INIT;
        }
    }

    public void resetPlayer() {
        try {
            // Skipped in INIT, where no data source has been set yet. If stop or reset throws, the
            // player is released, and openVideo then does nothing until a new surface creates
            // another one.
            if (mediaPlayer != null && state != MediaState.INIT) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        } finally {
            // The state becomes INIT and onStop is called after every reset, even one where there
            // was no player to stop.
            state = MediaState.INIT;
            if (stateListener != null) {
                stateListener.onStop();
            }
        }
    }

    public void requestRelease() {
        messageHandler.sendEmptyMessage(MSG_RELEASE);
    }

    public String getID() {
        // Hex form of the identity hash; for example, a hash of 255 gives "ff". The value depends
        // on this view object, not on the video.
        return Integer.toHexString(System.identityHashCode(this));
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public MediaState getState() {
        return state;
    }

    /**
     * Sends the same message as the prepared callback. startPlayer sets PLAYING once the handler
     * runs it.
     */
    public void requestStart() {
        messageHandler.sendEmptyMessage(MSG_PLAY);
    }

    public void requestStop() {
        messageHandler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                          int width, int height) {
        // An existing player is reused, so its listeners are set only when it is created. Each new
        // surface still gets a fresh Surface wrapper, and the state returns to INIT so that a
        // following openVideo starts from scratch.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    messageHandler.sendEmptyMessage(MSG_PLAY);
                    if (stateListener != null) {
                        stateListener.onPrepared();
                    }
                }
            });

            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(mp -> {
                if (stateListener != null) {
                    stateListener.onCompletion();
                    stateListener.onComplete();
                }
            });
        }

        surfaceTexture = surface;
        mediaPlayer.setSurface(new Surface(surfaceTexture));
        state = MediaState.INIT;
        if (stateListener != null) {
            stateListener.onSurfaceAvailable();
            stateListener.onReady();
            stateListener.onStart();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                            int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The listener runs before MSG_RELEASE is queued, so a stop it requests is handled before
        // the release.
        if (stateListener != null) {
            stateListener.onSurfaceTextureDestroyed(surface);
        }

        messageHandler.sendEmptyMessage(MSG_RELEASE);

        // Returning true tells TextureView to release the SurfaceTexture itself.
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setOnStateChangeListener(VideoStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Holds the view weakly so that a message still in the queue does not keep a detached view
     * reachable. A message for a view that has been collected is dropped.
     */
    static class StateHandler extends Handler {
        private WeakReference<VideoView> viewRef;

        public StateHandler(VideoView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoView view = viewRef.get();
            if (view == null) return;

            switch (msg.what) {
                case MSG_PLAY:
                    view.startPlayer();
                    break;
                case MSG_PAUSE:
                    view.pausePlayer();
                    break;
                case MSG_STOP:
                    view.resetPlayer();
                    break;
                case MSG_RELEASE:
                    view.releasePlayer();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every step has an empty default, so a listener overrides only what it needs. The popups name
     * the surface becoming ready onReady or onStart, and the end of the clip onCompletion or
     * onComplete; the other names are steps this view does not report.
     */
    public interface VideoStateListener{
        default void onSurfaceAvailable() {
        }

        default void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        }

        default void onPrepared() {
        }

        default void onBufferingStart() {
        }

        default void onBufferingEnd() {
        }

        default void onProgress(int duration, int progress) {
        }

        default void onStop() {
        }

        default void onReady() {
        }

        default void onStart() {
        }

        default void onCompletion() {
        }

        default void onComplete() {
        }

        default void onStarted() {
        }

        default void onPause() {
        }

        default void onPaused() {
        }

        default void onSizeChanged(int width, int height) {
        }

        default void onVideoSizeChanged(int width, int height) {
        }

        default void onError(int what, int extra) {
        }
    }
}
