/*
 * Shows a full-screen popup that introduces one feature. It inflates the layout, fills the title
 * and body text from the model's string resources, and plays a bundled raw video through
 * VideoView. The constructor must run initViews before bindFeature, because binding writes into
 * the views that initViews looks up. Close and skip dismiss the popup with confirmed false. The
 * action button sets confirmed true, dismisses the popup, then navigates to the model's router
 * with the router's query parameters as a Bundle. The PopupWindow dismiss callback passes
 * confirmed to the optional DismissListener.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.PopularFeatureModel;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.StorageDirUtils;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.Set;

public class PopularFeaturePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View rootView;
    private DismissListener dismissListener;
    private PopularFeatureModel featureModel;
    private Button actionButton;
    private VideoView videoView;
    private TextView titleView;
    private TextView skipButton;
    private ImageView closeButton;
    private TextView contentView;
    /**
     * Records how the popup was closed. The dismiss callback registered in the constructor reads
     * it, so it must be assigned before dismiss() is called.
     */
    private boolean confirmed;
    /**
     * Resource URI for the model's raw video, built once in the constructor and reused by each
     * playVideo call.
     */
    private Uri videoUri;

    public PopularFeaturePopupWindow(Context context, PopularFeatureModel featureModel) {
        super(context);
        // A null model is rejected up front, since the URI, the texts and the click handling all
        // read from it.
        if (featureModel == null) {
            throw new IllegalArgumentException("featureModel is null ?...");
        }
        this.featureModel = featureModel;
        this.context = context;
        final String packageName = StorageDirUtils.getAppPackageName();
        // An android.resource URI addresses a resource by package name and resource id, so
        // videoRaw is expected to hold a raw resource id.
        videoUri = Uri.parse("android.resource://" + packageName + "/" + featureModel.videoRaw);
        rootView = LayoutInflater.from(context).inflate(LayoutRes.popup_popular_feature, null);
        setContentView(rootView);
        // Both dimensions set to MATCH_PARENT make the popup cover the whole window, with the
        // color drawable as the layer behind the content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(CoreStyleRes.popup_animation);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        initViews();
        bindFeature(featureModel);
        // The listener field is read when dismissal happens, so setDismissListener can be called
        // at any time before the popup closes.
        setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(confirmed);
            }
        });
    }

    /**
     * Opens the video from scratch in INIT or RELEASE, resumes it from PAUSE, and does nothing in
     * any other state, so repeated calls while it plays have no effect.
     */
    private void playVideo(Uri videoUri) {
        if (videoView.getState() == VideoView.MediaState.INIT || videoView.getState() == VideoView.MediaState.RELEASE) {
            videoView.openVideo(videoUri);
        } else if (videoView.getState() == VideoView.MediaState.PAUSE) {
            videoView.requestStart();
        }
    }

    private void bindFeature(PopularFeatureModel featureModel) {
        titleView.setText(context.getResources().getString(featureModel.titleRes));
        contentView.setText(context.getResources().getString(featureModel.contentRes));
        // A destroyed surface releases the player, and onStart calls playVideo, which reopens the
        // video when the state is INIT or RELEASE. The other callbacks do nothing.
        videoView.setOnStateChangeListener(new VideoView.VideoStateListener() {
            @Override
            public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releaseVideo();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStart() {
                playVideo(videoUri);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onComplete() {

            }
        });
        // Runs after layout so that getWidth is known, then sets the height equal to the width to
        // make the video square. A zero width leaves the params as they are. The cast requires the
        // video view to sit inside a LinearLayout.
        videoView.post(() -> {
            int width = videoView.getWidth();
            if (width > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                params.width = width;
                params.height = width;
                videoView.setLayoutParams(params);
            }
        });

        // Writes false under this preference key every time a popup is constructed.
        AppConfig.getPreferences().putBoolean("Introduce_popular_feature", false);

    }

    /**
     * Prefixes a scheme so that Uri parses the router string and exposes its query, and each
     * parameter becomes a String extra. Example: "edit/retouch?mode=smooth&level=2" gives
     * mode="smooth" and level="2". A repeated key keeps only its first value, and a router without
     * a query yields an empty Bundle.
     */
    private Bundle buildParams(String router) {
        Uri uri = Uri.parse("http://" + router);
        Set<String> set = uri.getQueryParameterNames();
        Bundle bundle = new Bundle();
        if (set != null && !set.isEmpty()) {
            for (String key : set) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
        }
        return bundle;
    }

    private void initViews() {
        closeButton = rootView.findViewById(IdRes.iv_close);
        skipButton = rootView.findViewById(IdRes.tv_skip);
        actionButton = rootView.findViewById(IdRes.btn_action);
        closeButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        titleView = rootView.findViewById(IdRes.tv_title);
        videoView = rootView.findViewById(IdRes.video_view);
        contentView = rootView.findViewById(IdRes.tv_content);
    }

    private void releaseVideo() {
        if (videoView != null) {
            videoView.requestRelease();
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close and skip are handled alike: both end with confirmed false.
        if (id == IdRes.iv_close || id == IdRes.tv_skip) {
            confirmed = false;
            dismiss();
        } else if (id == IdRes.btn_action) {
            // Set before dismiss so the dismiss callback reports true.
            confirmed = true;
            dismiss();
            // Navigation runs after dismiss. The same router string serves as the page path and as
            // the source of the params.
            EditARouter.getInstance().createPageBuilder(featureModel.router).setParams(buildParams(featureModel.router)).navigate();
            // Only the smooth and reshape titles map to an event id. Any other title returns here
            // and skips the StringValidator call.
            String eventId;
            if (featureModel.titleRes == StringRes.title_smooth) {
                eventId = "retouch_smooth_enter";
            } else if (featureModel.titleRes == StringRes.title_reshape) {
                eventId = "retouch_reshape_enter";
            } else {
                return;
            }
            StringValidator.validate(eventId);
        }
    }

    /**
     * Gets true only when the action button closed the popup. Any other dismissal reports false,
     * since confirmed starts false.
     */
    public interface DismissListener {
        void onDismiss(boolean confirmed);
    }
}
