/*
 * Shows a full-screen popup introducing one feature described by a NewFeatureModel. Its icon,
 * title, content strings and raw video are all looked up by resource name in the app package. The
 * constructor inflates the layout, binds views (logging a show event) and binds the model, then
 * wraps dismissal so the dismiss listener learns whether the user confirmed. The video opens when
 * the VideoView reports ready and is released when its surface texture is destroyed. Confirm
 * navigates to the model's router, then notifies the feature listener and logs events. Close and
 * skip only dismiss.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.common.entity.NewFeatureModel;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.view.fragment.BrightenFragment;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.image.ImageManager;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

//新功能介绍弹窗
public class NewFeaturePopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "NewFeaturePopupWindow";

    private View contentView;
    private ImageView iconView, closeIcon;
    private TextView titleText, contentText, skipText;
    private Button confirmButton;
    private Context context;
    private VideoView videoView;
    private NewFeatureModel feature;
    private OnPopupDismissListener dismissListener;
    private OnFeatureClickListener featureListener;
    private boolean confirmed;
    private Uri videoUri;

    public NewFeaturePopupWindow(Context context, NewFeatureModel newFeature, OnFeatureClickListener listener) {
        super(context);
        // Rejected up front, because the URI, bindViews and bindFeature all dereference the model.
        if (newFeature == null) {
            throw new IllegalArgumentException("newFeatureModel is null ?...");
        }
        this.feature = newFeature;
        this.context = context;
        videoUri = Uri.parse("android.resource://" + StorageDirUtils.getAppPackageName() + "/"
                + this.context.getResources()
                .getIdentifier(newFeature.video, "raw", StorageDirUtils.getAppPackageName()));
        contentView = LayoutInflater.from(context).inflate(LayoutRes.ba, null);
        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(CoreStyleRes.b);
        // Dims the screen behind the content with a translucent black.
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
        //        将 OnFeatureClickListener 这个接口使用场景转化为调用 listner.onRouteSelected(feature.router)
        this.featureListener = listener;
        bindViews();
        bindFeature(newFeature);
        // onClick sets confirmed before calling dismiss, so the listener sees true after confirm.
        // Any other dismissal reports the last value, which starts as false.
        setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismissed(confirmed);
            }
        });
    }

    //绑定控件和点击事件，并上报弹窗展示埋点
    private void bindViews() {
        closeIcon = contentView.findViewById(IdRes.fB);
        skipText = contentView.findViewById(IdRes.fF);
        confirmButton = contentView.findViewById(IdRes.fD);

        closeIcon.setOnClickListener(this);
        skipText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        iconView = contentView.findViewById(IdRes.fE);
        // Hidden here, and nothing in this class makes it visible again, even though bindFeature
        // still loads an image into it.
        iconView.setVisibility(View.GONE);
        titleText = contentView.findViewById(IdRes.fG);
        videoView = contentView.findViewById(IdRes.kJ);
        contentText = contentView.findViewById(IdRes.fC);
        // Uses feature.eventName, so the model must already be assigned before bindViews runs.
        PageNavigator.getInstance().pushParams(EventBuilder.create("feature_prompt_show").put("feature_name", feature.eventName).getParams());
    }

    //设置图标、标题和内容，然后对 videoview进行布局参数设置和关联视频绑定参数设置 -- 强制宽 = 长
    //video 属性来自于 获取的 feature / newFeature 的内容
    private void bindFeature(NewFeatureModel newFeatureModel) {
        // Each name is resolved to an id in the app package. For a missing title or content name
        // getIdentifier gives 0, and getString(0) then throws Resources.NotFoundException.
        int imageResource = context.getResources().getIdentifier(newFeatureModel.icon,
                "drawable", StorageDirUtils.getAppPackageName());
        ImageManager.getInstance().load(context, iconView, imageResource);
        titleText.setText(context.getResources().getString(context.getResources().getIdentifier(newFeatureModel.title,
                "string", StorageDirUtils.getAppPackageName())));
        contentText.setText(context.getResources().getString(context.getResources().getIdentifier(newFeatureModel.content,
                "string", StorageDirUtils.getAppPackageName())));
        videoView.setOnStateChangeListener(new VideoView.VideoStateListener() {
            @Override
            public void onStop() {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onReady() {
                playVideo(videoUri);
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onSizeChanged(int width, int height) {
            }

            @Override
            public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releaseVideo();
            }
        });
        // Posted so that it runs after layout, when the width is known. A width of 0 skips the
        // resize. The cast requires the VideoView's parent to be a LinearLayout, for example width
        // 600 gives a 600×600 view.
        videoView.post(() -> {
            int width = videoView.getWidth();
            if (width > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                // 强制宽 = 长
                layoutParams.width = width;
                layoutParams.height = width;
                videoView.setLayoutParams(layoutParams);
            }
        });
    }


    public void setDismissListener(OnPopupDismissListener listener) {
        dismissListener = listener;
    }

    //  当  videoView 状态为 INIT / RELEASE 的时候设置 videoView 的 source 为 uri (openVideo(uri)
    //  当 videoView 状态为 pause 的时候 调用 requestStart();
    private void playVideo(Uri uri) {
        // In any state other than these three, the call leaves the video as it is.
        if (videoView.getState() == VideoView.MediaState.INIT || videoView.getState() == VideoView.MediaState.RELEASE) {
            videoView.openVideo(uri);
        } else if (videoView.getState() == VideoView.MediaState.PAUSE) {
            videoView.requestStart();
        }
    }

    //  调用 VideoView 的  requestRelease()
    private void releaseVideo() {
        if (videoView != null) {
            videoView.requestRelease();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Order matters: confirmed is set before dismiss so the dismiss listener receives true.
        // Navigation then opens feature.router with a flag and the detail argument set to true,
        // after which the feature listener gets the same route and the click events are logged.
        if (id == IdRes.fD) {
            confirmed = true;
            dismiss();
            Bundle b = new Bundle();
            b.putBoolean(BrightenFragment.ARGS_DETAIL_KEY, true);
            EditARouter.getInstance()
                    .createPageBuilder(feature.router)
                    .withFlag(true)
                    .withBundle(b)
                    .navigate();
            StringValidator.validate("retouch_hairdye_enter");
            if (featureListener != null) {
                featureListener.onRouteSelected(feature.router);
            }
            StringValidator.validate("edit_enter_feature_prompt_click");
            PageNavigator.getInstance().pushParams(EventBuilder.create("feature_prompt_click").put("feature_name", feature.eventName).getParams());
            Logger.logWarning(TAG, "edit_enter_feature_prompt_click");
        } else if (id == IdRes.fB || id == IdRes.fF) {
            confirmed = false;
            dismiss();
        }
    }

    public interface OnPopupDismissListener {
        void onDismissed(boolean confirmed);
    }

    public interface OnFeatureClickListener {
        void onRouteSelected(String route);
    }

}
