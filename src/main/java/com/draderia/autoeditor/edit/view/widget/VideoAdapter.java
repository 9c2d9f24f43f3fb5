/*
 * Shows a list of help clips and drives their playback. Each clip is a square video with a cover
 * image and a tip text. The constructor fixes one item size from the screen width.
 * onBindViewHolder sizes the views, picks the icon, cover and tip from the item's type, and sets
 * the VideoView's listener so that the cover comes back whenever playback resets or the surface
 * goes away. A caller starts or stops an item through its VideoHolder: startPlayback opens or
 * resumes the clip, then polls until the player's position passes 100 ms and hides the cover.
 * Every holder reads and writes the one isVideoPlaying flag on the adapter.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.common.entity.VideoHelp;
import com.draderia.autoeditor.smooth.tools.SmoothTools;

import java.util.List;

import org.dallator.library.locale.DensityUtils;

import snapix.photoeditor.photoretouch.editingapps.R;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given and not copied. The item count, each item's type and each clip's uri are all
     * read from this list.
     */
    private final List<VideoHelp> videoHelps;
    /**
     * Side length in pixels used by every item. It is computed once at construction, so a later
     * change in screen width does not resize the items.
     */
    private final int videoSize;
    /**
     * One flag for the whole adapter, not one per holder. startPlayback sets it, stopPlayback and
     * videoPause clear it, and playRunnable keeps polling while it is true.
     */
    private boolean isVideoPlaying = false;

    public VideoAdapter(Context context, List<VideoHelp> videoHelps) {
        this.videoHelps = videoHelps;
        // On a screen 1080 px wide at density 2.75, videoSize is (int)(1080 - 110) = 970 px. The
        // cast drops any fraction.
        float screenWidth = DensityUtils.getScreenWidth(context);
        float density = DensityUtils.getDensity(context);
        // item width is the screen width minus 40dp of margins
        videoSize = (int) (screenWidth - 40 * density);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoHolder videoHolder = (VideoHolder) holder;
        // startPlayback uses this to fetch the item's uri. It holds the position at bind time and
        // is refreshed on every rebind.
        videoHolder.videoIndex = position;
        sizeItemViews(videoHolder, position);
        // Content is chosen by the item's type, not by its position, so two items of the same type
        // show the same icon, cover and tip.
        bindHelpContent(videoHolder, videoHelps.get(position).getType());
        // Each bind sets a new listener, which replaces the one from the previous bind. Only the
        // destroyed-surface and stop callbacks below do anything.
        videoHolder.videoView.setOnStateChangeListener(new VideoView.VideoStateListener() {
            @Override
            public void onSurfaceAvailable() {
            }

            @Override
            public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Queues a reset. VideoView queues its release right after this callback returns,
                // so the reset runs first and the release runs second.
                videoHolder.videoView.requestStop();
                // Posted to the item view's queue, so the cover is shown on the UI thread after
                // the current callback returns.
                videoHolder.itemView.post(() -> videoHolder.baffle.setVisibility(View.VISIBLE));
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onBufferingStart() {

            }

            @Override
            public void onBufferingEnd() {
            }

            @Override
            public void onProgress(int duration, int progress) {

            }

            @Override
            public void onStop() {
                // resetPlayer calls onStop from its finally block. The cover therefore returns
                // after every reset, whether it came from videoPause, from an openVideo during
                // PREPARING, or from a destroyed surface.
                videoHolder.itemView.post(() -> videoHolder.baffle.setVisibility(View.VISIBLE));
            }
        });
    }

    /**
     * Gives the video and the cover a square box of videoSize × videoSize. The container and the
     * tip text get only that width, so their heights come from the layout.
     */
    private void sizeItemViews(VideoHolder holder, int position) {
        holder.rlItemVideo.getLayoutParams().width = videoSize;
        holder.videoView.getLayoutParams().width =
                holder.videoView.getLayoutParams().height = videoSize;
        holder.baffle.getLayoutParams().width =
                holder.baffle.getLayoutParams().height = videoSize;
        holder.tvHelpTips.getLayoutParams().width = videoSize;
    }

    /**
     * Item types that bindHelpContent matches against VideoHelp.getType(). They are the plain
     * integers 0 to 29.
     */
    public static final int HELP_ITEM_0 = 0;
    public static final int HELP_ITEM_1 = 1;
    public static final int HELP_ITEM_2 = 2;
    public static final int HELP_ITEM_3 = 3;
    public static final int HELP_ITEM_4 = 4;
    public static final int HELP_ITEM_5 = 5;
    public static final int HELP_ITEM_6 = 6;
    public static final int HELP_ITEM_7 = 7;
    public static final int HELP_ITEM_8 = 8;
    public static final int HELP_ITEM_9 = 9;
    public static final int HELP_ITEM_10 = 10;
    public static final int HELP_ITEM_11 = 11;
    public static final int HELP_ITEM_12 = 12;
    public static final int HELP_ITEM_13 = 13;
    public static final int HELP_ITEM_14 = 14;
    public static final int HELP_ITEM_15 = 15;
    public static final int HELP_ITEM_16 = 16;
    public static final int HELP_ITEM_17 = 17;
    public static final int HELP_ITEM_18 = 18;
    public static final int HELP_ITEM_19 = 19;
    public static final int HELP_ITEM_20 = 20;
    public static final int HELP_ITEM_21 = 21;
    public static final int HELP_ITEM_22 = 22;
    public static final int HELP_ITEM_23 = 23;
    public static final int HELP_ITEM_24 = 24;
    public static final int HELP_ITEM_25 = 25;
    public static final int HELP_ITEM_26 = 26;
    public static final int HELP_ITEM_27 = 27;

    public static final int HELP_ITEM_28 = 28;
    public static final int HELP_ITEM_29 = 29;


    /**
     * Sets the icon, cover and tip for one type; the argument is the item's type, as passed from
     * onBindViewHolder. A type outside 0 to 29 matches no case. Then only the icon is made
     * visible, and a recycled holder keeps the images and text from its last bind.
     */
    private void bindHelpContent(VideoHolder holder, int position) {
        // Set on every bind because the cases below only set images and text, never visibility.
        holder.ivVideoHelp.setVisibility(View.VISIBLE);
        switch (position) {
            case HELP_ITEM_0:
                holder.ivVideoHelp.setImageResource(R.drawable.wh);
                holder.baffle.setImageResource(R.drawable.hn);
                holder.tvHelpTips.setText(R.string.lv);
                break;
            case HELP_ITEM_1:
                holder.ivVideoHelp.setImageResource(R.drawable.we);
                holder.baffle.setImageResource(R.drawable.hf);
                holder.tvHelpTips.setText(R.string.lp);
                break;
            case HELP_ITEM_2:
                holder.ivVideoHelp.setImageResource(R.drawable.wu);
                holder.baffle.setImageResource(R.drawable.hz);
                holder.tvHelpTips.setText(R.string.m4);
                break;
            case HELP_ITEM_3:
                holder.ivVideoHelp.setImageResource(R.drawable.wj);
                holder.baffle.setImageResource(R.drawable.m3);
                holder.tvHelpTips.setText(R.string.a0i);
                break;
            case HELP_ITEM_4:
                holder.ivVideoHelp.setImageResource(R.drawable.wr);
                holder.baffle.setImageResource(R.drawable.hw);
                holder.tvHelpTips.setText(R.string.m1);
                break;
            case HELP_ITEM_5:
                holder.ivVideoHelp.setImageResource(R.drawable.ws);
                holder.baffle.setImageResource(R.drawable.hx);
                holder.tvHelpTips.setText(R.string.m2);
                break;
            case HELP_ITEM_6:
                holder.ivVideoHelp.setImageResource(R.drawable.wa);
                holder.baffle.setImageResource(R.drawable.hm);
                holder.tvHelpTips.setText(R.string.lo);
                break;
            case HELP_ITEM_7:
                holder.ivVideoHelp.setImageResource(R.drawable.wc);
                holder.baffle.setImageResource(R.drawable.hh);
                holder.tvHelpTips.setText(R.string.lr);
                break;
            case HELP_ITEM_8:
                holder.ivVideoHelp.setImageResource(R.drawable.wx);
                holder.baffle.setImageResource(R.drawable.i2);
                holder.tvHelpTips.setText(R.string.a17);
                break;
            case HELP_ITEM_9:
                holder.ivVideoHelp.setImageResource(R.drawable.wq);
                holder.baffle.setImageResource(R.drawable.hv);
                holder.tvHelpTips.setText(R.string.m7);
                break;
            case HELP_ITEM_10:
                holder.ivVideoHelp.setImageResource(R.drawable.wt);
                holder.baffle.setImageResource(R.drawable.hy);
                holder.tvHelpTips.setText(R.string.m3);
                break;
            case HELP_ITEM_11:
                holder.ivVideoHelp.setImageResource(R.drawable.w9);
                holder.baffle.setImageResource(R.drawable.hd);
                holder.tvHelpTips.setText(R.string.ln);
                break;
            case HELP_ITEM_12:
                holder.ivVideoHelp.setImageResource(R.drawable.wb);
                holder.baffle.setImageResource(R.drawable.hg);
                holder.tvHelpTips.setText(R.string.lq);
                break;
            case HELP_ITEM_13:
                holder.ivVideoHelp.setImageResource(R.drawable.zs);
                holder.baffle.setImageResource(R.drawable.hs);
                holder.tvHelpTips.setText(R.string.lz);
                break;
            case HELP_ITEM_14:
                holder.ivVideoHelp.setImageResource(R.drawable.wk);
                holder.baffle.setImageResource(R.drawable.hq);
                holder.tvHelpTips.setText(R.string.lx);
                break;
            case HELP_ITEM_15:
                holder.ivVideoHelp.setImageResource(R.drawable.wp);
                holder.baffle.setImageResource(R.drawable.hu);
                holder.tvHelpTips.setText(R.string.m8);
                break;
            case HELP_ITEM_16:
                holder.ivVideoHelp.setImageResource(R.drawable.wd);
                holder.baffle.setImageResource(R.drawable.hi);
                holder.tvHelpTips.setText(R.string.ls);
                break;
            case HELP_ITEM_17:
                holder.ivVideoHelp.setImageResource(R.drawable.gv);
                holder.baffle.setImageResource(R.drawable.hl);
                holder.tvHelpTips.setText(R.string.lt);
                break;
            case HELP_ITEM_18:
                holder.ivVideoHelp.setImageResource(R.drawable.gs);
                holder.baffle.setImageResource(R.drawable.ho);
                holder.tvHelpTips.setText(R.string.lw);
                break;
            case HELP_ITEM_19:
                holder.ivVideoHelp.setImageResource(R.drawable.gu);
                holder.baffle.setImageResource(R.drawable.ht);
                holder.tvHelpTips.setText(R.string.m0);
                break;
            case HELP_ITEM_20:
                holder.ivVideoHelp.setImageResource(R.drawable.wb);
                holder.baffle.setImageResource(R.drawable.i0);
                holder.tvHelpTips.setText(R.string.hj);
                break;
            case HELP_ITEM_21:
                holder.ivVideoHelp.setImageResource(R.drawable.w_);
                holder.baffle.setImageResource(R.drawable.he);
                holder.tvHelpTips.setText(R.string.ed);
                break;
            case HELP_ITEM_22:
                holder.ivVideoHelp.setImageResource(R.drawable.ot);
                holder.baffle.setImageResource(R.drawable.ab7);
                holder.tvHelpTips.setText(R.string.rr);
                break;
            case HELP_ITEM_23:
                holder.ivVideoHelp.setImageResource(R.drawable.wg);
                holder.baffle.setImageResource(R.drawable.hk);
                holder.tvHelpTips.setText(R.string.ii);
                break;
            case HELP_ITEM_24:
                holder.ivVideoHelp.setImageResource(R.drawable.wo);
                holder.baffle.setImageResource(R.drawable.m1);
                holder.tvHelpTips.setText(R.string.tt);
                break;
            case HELP_ITEM_25:
                holder.ivVideoHelp.setImageResource(R.drawable.h7);
                holder.baffle.setImageResource(R.drawable.lz);
                holder.tvHelpTips.setText(R.string.lm);
                break;
            case HELP_ITEM_26:
                holder.ivVideoHelp.setImageResource(R.drawable.wf);
                holder.baffle.setImageResource(R.drawable.hj);
                holder.tvHelpTips.setText(R.string.g3);
                break;
            case HELP_ITEM_27:
                holder.ivVideoHelp.setImageResource(R.drawable.wv);
                // Checked on every bind, so this item's cover and tip follow
                // SmoothTools.isAvailable() at bind time, not at the time the adapter was built.
                if (SmoothTools.isAvailable()) {
                    holder.baffle.setImageResource(R.drawable.ari);
                    holder.tvHelpTips.setText(R.string.zy);
                } else {
                    holder.baffle.setImageResource(R.drawable.i1);
                    holder.tvHelpTips.setText(R.string.m5);
                }
                break;
            case HELP_ITEM_28:
                holder.ivVideoHelp.setImageResource(R.drawable.h5);
                holder.baffle.setImageResource(R.drawable.arg);
                holder.tvHelpTips.setText(R.string.dd);
                break;
            case HELP_ITEM_29:
                holder.ivVideoHelp.setImageResource(R.drawable.gn);
                holder.baffle.setImageResource(R.drawable.m5);
                holder.tvHelpTips.setText(R.string.k4);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list's size on each call, so the count tracks the caller's list.
        return videoHelps.size();
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. The parent is
        // passed so that the layout's params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ga, parent, false);
        return new VideoAdapter.VideoHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The release is queued through VideoView's handler, so the player is freed after this
        // method returns. Once it is released, openVideo does nothing until a new surface creates
        // another player.
        super.onViewRecycled(holder);
        ((VideoHolder) holder).releaseVideo();
    }

    /**
     * Inner, not static, because it reads the adapter's videoHelps list and its shared
     * isVideoPlaying flag.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        private final VideoView videoView;
        private final ImageView baffle;
        private final ImageView ivVideoHelp;
        private final TextView tvHelpTips;
        private final RelativeLayout rlItemVideo;
        /**
         * Counts poll runs since the last startPlayback. playRunnable gives up once this passes
         * 100.
         */
        private int videoPlayIndex = 0;
        private int videoIndex;

        /**
         * Looks up the five views once. Their sizes and content are applied later, in
         * onBindViewHolder.
         */
        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            rlItemVideo = itemView.findViewById(R.id.a_7);
            videoView = itemView.findViewById(R.id.ato);
            baffle = itemView.findViewById(R.id.w5);
            ivVideoHelp = itemView.findViewById(R.id.zw);
            tvHelpTips = itemView.findViewById(R.id.aqj);
        }


        // polls until playback has advanced, then hides the cover image
        private final Runnable playRunnable = new Runnable() {
            @Override
            public void run() {

                // Stops polling when playback is not wanted and the cover is already hidden, since
                // there is then nothing left to hide.
                if (!(isVideoPlaying || baffle.getVisibility() == View.VISIBLE)) {
                    return;
                }

                // The index goes from 0 to 100 before this returns, so the runnable runs at most
                // 101 times, 50 ms apart. That is about five seconds before it gives up and leaves
                // the cover as it is.
                if (videoPlayIndex > 100) {
                    return;
                }
                videoPlayIndex++;

                // The player is null before a surface is available and again after a release. In
                // that case the poll ends without posting another run.
                MediaPlayer mp = videoView.getMediaPlayer();
                if (null != mp) {
                    int position = mp.getCurrentPosition();
                    // A position under 100 ms counts as not started yet. For example, 40 reposts
                    // the check 50 ms later, while 120 hides the cover.
                    if (position < 100) {
                        itemView.postDelayed(this, 50);
                    } else {
                        // INVISIBLE rather than GONE keeps the cover's space in the layout, so the
                        // item does not change size.
                        baffle.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };

        /**
         * Asks for a pause only when the view reports PLAYING. The pause runs later on the view's
         * handler, so getState still returns PLAYING until then. Once the state is PAUSE,
         * startPlayback resumes the clip with requestStart.
         */
        public void stopPlayback() {
            isVideoPlaying = false;
            if (videoView.getState() == VideoView.MediaState.PLAYING) {
                videoView.requestPause();
            }
            // Drops any pending poll so that no further poll run is left queued.
            itemView.removeCallbacks(playRunnable);
        }

        /**
         * Opens the clip from INIT or RELEASE and resumes it from PAUSE. In PREPARING or PLAYING
         * it leaves the player alone, because the prepared callback already queues a play. In
         * every case the poll restarts from run zero.
         */
        public void startPlayback() {
            isVideoPlaying = true;
            if (videoView.getState() == VideoView.MediaState.INIT
                    || videoView.getState() == VideoView.MediaState.RELEASE) {
                // openVideo does nothing while the view has no player, so an item whose surface is
                // not ready yet does not start.
                videoView.openVideo(videoHelps.get(videoIndex).getUri());
            } else if (videoView.getState() == VideoView.MediaState.PAUSE) {
                videoView.requestStart();
            }

            // Removing the runnable first keeps a single poll chain per holder, even when
            // startPlayback is called twice in a row.
            itemView.removeCallbacks(playRunnable);
            videoPlayIndex = 0;
            itemView.postDelayed(playRunnable, 50);
        }

        public void releaseVideo() {
            // When the handler runs this message, the player is stopped, released and set to null,
            // and the state becomes INIT.
            videoView.requestRelease();
        }

        /**
         * Unlike stopPlayback, this resets the player instead of pausing it. The next
         * startPlayback therefore sees INIT and opens the clip again from the start. The reset's
         * onStop also brings the cover back.
         */
        public void videoPause() {
            isVideoPlaying = false;
            if (videoView.getState() == VideoView.MediaState.PLAYING) {
                videoView.requestStop();
            }

            itemView.removeCallbacks(playRunnable);
        }
    }
}
