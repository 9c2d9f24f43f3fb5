/*
 * Shows one step of a feature guide: a raw-resource video that loops, plus a text and an action
 * button whose labels and styling come from a FeatureGuideModel passed in the arguments. Playback
 * is never driven directly by lifecycle callbacks or VideoView listeners. They call the schedule*
 * methods, which drop pending commands and post one message, and the handler then calls the
 * matching playback method. onViewCreated builds the VideoView and wires everything; onDestroyView
 * stops playback and clears videoView, after which scheduling posts nothing. The button reports to
 * an OnGuideFinishListener when one is set, and otherwise finishes the host activity.
 */
package com.draderia.autoeditor.common;

import android.content.ContentResolver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.draderia.autoeditor.common.entity.FeatureGuideModel;
import com.draderia.library.common.util.StorageDirUtils;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import org.dallator.library.locale.DensityUtils;

public class FeatureGuideFragment extends Fragment {

    /**
     * Prefix for android.resource URIs into the package that StorageDirUtils.getAppPackageName()
     * returns; onViewCreated appends the raw resource id, so an id of 42 gives this prefix
     * followed by "42".
     */
    private final String resourceBase = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
            + StorageDirUtils.getAppPackageName() + "/";

    /**
     * Holds the VideoView created in code; onDestroyView empties it.
     */
    private FrameLayout container;

    private TextView actionButton;
    private VideoView videoView;
    private Uri videoUri;

    private FeatureGuideModel model;
    /**
     * Cleared in onDestroyView, so after a view is rebuilt it must be set again, or a click
     * finishes the activity instead.
     */
    private OnGuideFinishListener listener;

    /**
     * Distinct what codes for the handler; cancelPendingMessages removes every one of them except
     * MSG_RESET.
     */
    private final int MSG_START = 8192;
    private final int MSG_RESET = 8193;
    private final int MSG_PAUSE = 8194;
    private final int MSG_RESUME = 8195;
    private final int MSG_STOP = 8196;

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment, so
     * commands run one at a time in posting order on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START:
                    play();
                    break;
                case  MSG_RESET:
                    seekToStart();
                    break;
                case  MSG_PAUSE:
                    pauseVideo();
                    break;
                case  MSG_RESUME:
                    resumeVideo();
                    break;
                case  MSG_STOP:
                    stopVideo();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * onViewCreated needs the model, so create the fragment through this factory; loadArguments
     * reads it back under the same key.
     */
    public static FeatureGuideFragment newInstance(FeatureGuideModel model){
        Bundle bundle = new Bundle();
        bundle.putParcelable("MODEL_KEY", model);
        FeatureGuideFragment fragment = new FeatureGuideFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void play(){
        try {
            if(videoView != null){
                videoView.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also drops every queued message, including a pending MSG_RESET, so no command runs after
     * playback is released.
     */
    private void stopVideo(){
        try {
            if(videoView != null){
                videoView.stopPlayback();
                handler.removeCallbacksAndMessages(null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getParcelable("MODEL_KEY");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_feature_guide, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopped directly while videoView is still set, because queued commands do nothing once
        // it is null.
        stopVideo();
        if(videoView != null){
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView = null;
        }
        if(container != null){
            container.removeAllViews();
        }
        listener = null;
    }

    /**
     * Pauses only when the player reports it can; any exception is logged and ignored.
     */
    private void pauseVideo(){
        try {
            if(videoView.canPause()){
                videoView.pause();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void cancelPendingMessages() {
        // 取消待处理的消息（MSG_RESET 除外）
        if (handler.hasMessages(MSG_START)) {
            handler.removeMessages(MSG_START);
        }
        if (handler.hasMessages(MSG_STOP)) {
            handler.removeMessages(MSG_STOP);
        }

        if (handler.hasMessages(MSG_PAUSE)) {
            handler.removeMessages(MSG_PAUSE);
        }
        if (handler.hasMessages(MSG_RESUME)) {
            handler.removeMessages(MSG_RESUME);
        }
    }

    /**
     * Rewinds without changing the play or pause state; reached only through the public
     * scheduleReset.
     */
    private void seekToStart(){
        try {
            if(videoView != null){
                videoView.seekTo(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reached from onResume through MSG_RESUME; skips the call while the video is already playing.
     */
    private void resumeVideo(){
        try {

            if(!videoView.isPlaying()){
                videoView.resume();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queued rather than called directly, so it replaces any start still pending from preparation
     * or completion.
     */
    @Override
    public void onPause() {
        super.onPause();
        schedulePause();
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because every step below reads model.
        loadArguments();
        TextView contentTextView;
        container = view.findViewById(IdRes.video_container);
        // Created here rather than taken from the layout, which is why onDestroyView detaches it
        // by clearing the container.
        videoView = new VideoView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        container.addView(videoView);
        actionButton = view.findViewById(IdRes.action_button);
        actionButton.setText(model.buttonTextResourceId);
        contentTextView = view.findViewById(IdRes.content_text);
        contentTextView.setText(model.contentTextResourceId);
        // The else branch runs only for the LAST step, giving a full-width, bold, white, centered
        // button with 36dp side margins; every other step keeps the layout's button, aligned
        // bottom-center.
        if (model.type == FeatureGuideModel.Timeline.FIRST || model.type != FeatureGuideModel.Timeline.LAST) {
            actionButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
            actionButton.setBackgroundResource(DrawableRes.guide_button_bg);
            actionButton.setGravity(Gravity.CENTER);
            ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
            mLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            // Without an attached context the margins are left as the layout set them.
            if(getContext() != null) {
                mLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 36f);
                mLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 36f);
            }
            actionButton.setTextColor(Color.WHITE);
            actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        videoUri = Uri.parse(resourceBase + model.videoRawResourceId);
        videoView.setVideoURI(videoUri);
        // Both preparation and completion queue a start, so playback begins once the clip is ready
        // and restarts from the beginning after each end, looping it.
        videoView.setOnPreparedListener(mp -> scheduleStart());
        videoView.setOnCompletionListener(mp -> scheduleStart());
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call the completion listener; playback is stopped instead.
        videoView.setOnErrorListener((mp, what, extra) -> {
            scheduleStop();
            return true;
        });
        actionButton.setOnClickListener(v -> {
            if(listener != null){
                listener.onGuideFinish();
            }else {
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * cancelPendingMessages has just removed any MSG_PAUSE, so the hasMessages check always
     * passes; the message is posted only while videoView is set, which means nothing is queued
     * after onDestroyView.
     */
    private void schedulePause(){
        cancelPendingMessages();
        if(!handler.hasMessages(MSG_PAUSE)){
            if(videoView != null){
                handler.sendEmptyMessage(MSG_PAUSE);
            }
        }
    }

    private void scheduleResume(){
        cancelPendingMessages();
        if(!handler.hasMessages(MSG_RESUME)){
            if(videoView != null){
                handler.sendEmptyMessage(MSG_RESUME);
            }
        }
    }


    /**
     * Same pattern as schedulePause: the newest command wins, so a start replaces a pending pause
     * or resume.
     */
    private void scheduleStart(){
        cancelPendingMessages();
        if(!handler.hasMessages(MSG_START)){
            if(videoView != null){
                handler.sendEmptyMessage(MSG_START);
            }
        }
    }

    private void scheduleStop(){
        cancelPendingMessages();
        if(!handler.hasMessages(MSG_STOP)){
            if(videoView != null){
                handler.sendEmptyMessage(MSG_STOP);
            }
        }
    }

    /**
     * MSG_RESET survives cancelPendingMessages, so this check is what stops a second rewind from
     * queuing while one is pending; a later start, pause or resume leaves it queued.
     */
    public void scheduleReset(){
        cancelPendingMessages();
        if(!handler.hasMessages(MSG_RESET)){
            if(videoView != null){
                handler.sendEmptyMessage(MSG_RESET);
            }
        }
    }

    public void setListener(OnGuideFinishListener listener) {
        this.listener = listener;
    }
}
