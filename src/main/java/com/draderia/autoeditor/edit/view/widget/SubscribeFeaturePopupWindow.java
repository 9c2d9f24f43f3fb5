/*
 * Shows a dialog that introduces a subscription feature, built from a SubscribeFeatureModel passed
 * in the arguments: the icon, title and body text are looked up by resource name, and a raw video
 * resource plays in a square view. The fragment is the view of a SubscribeDetailPresenter wired to
 * a ProductPurchaser. The presenter reports whether subscriptions loaded and what they cost, and
 * these reports set the visibility and label of the subscribe button. Tapping that button asks the
 * presenter to subscribe to the model's type. An owned or successful purchase closes the dialog,
 * and a success is also posted on the EventBus.
 */
package com.draderia.autoeditor.edit.view.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.common.entity.SubscribeFeatureModel;
import com.draderia.autoeditor.purchase.presenter.ProductPurchaser;
import com.draderia.autoeditor.purchase.presenter.SubscribeDetailPresenter;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.data.SubscribeStateChangeEvent;
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt;
import com.draderia.autoeditor.purchase.view.PurchaseResultPresenter;
import com.draderia.autoeditor.purchase.view.SubscribeDetailView;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.LocalizedText;
import com.draderia.library.common.util.StorageDirUtils;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import org.dallator.global.billing.purchase.data.MTGPurchase;
import org.greenrobot.eventbus.EventBus;

/**
 * 新增功能弹出窗（订阅功能介绍弹窗）
 */

public class SubscribeFeaturePopupWindow extends DialogFragment implements View.OnClickListener, SubscribeDetailView {
    /**
     * Argument key under which callers put a serializable SubscribeFeatureModel; without it
     * onCreateView throws.
     */
    public static final String SUBSCRIBE_FEATURE_MODEL_TAG = "subscribe_feature_model_tag";

    private View contentView;
    private RelativeLayout mCancelIv;
    private TextView mGotNextTimeTv;
    private Button mNewFeatureGoto;
    private ImageView mNewFeatureIcon;
    private TextView mNewFeatureTitle;
    private TextView mNewFeatureContent;
    private VideoView mUserVideo;
    private SubscribeFeatureModel subscribeFeatureModel;
    private Context mContext;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Subscription type offered by the button; starts at 3 and is replaced by the model's type in
     * onCreateView before any view or presenter uses it.
     */
    private int mSubscribeType = 3;
    private Uri videoPath;
    SubscribeDetailPresenter mPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subscribeFeatureModel = (SubscribeFeatureModel) getArguments().getSerializable(SUBSCRIBE_FEATURE_MODEL_TAG);
        }
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the content view is attached to the dialog, which DialogFragment does
        // only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.pop_window_subscribe_feature, container, false);
        if (subscribeFeatureModel == null) {
            throw new IllegalArgumentException("newFeatureModel is null ?...");
        }
        // Builds an android.resource URI from the app package and the numeric id of the raw
        // resource named by the model's video field.
        videoPath = Uri.parse("android.resource://" + StorageDirUtils.getAppPackageName() + "/" + mContext.getResources().getIdentifier(subscribeFeatureModel.video, "raw", StorageDirUtils.getAppPackageName()));
        // Assigned before initView so the show event logged there carries the model's type rather
        // than the default.
        mSubscribeType = subscribeFeatureModel.subscribeType;
        initView();
        initData(subscribeFeatureModel);
        return contentView;
    }


    /**
     * Expects initView to have run first, since every view it fills is looked up there.
     */
    private void initData(SubscribeFeatureModel subscribeFeatureModel) {
        // getIdentifier resolves each model field as a resource name of the given type within the
        // app package.
        mNewFeatureIcon.setImageResource(mContext.getResources().getIdentifier(subscribeFeatureModel.icon, "drawable", StorageDirUtils.getAppPackageName()));
        mNewFeatureTitle.setText(mContext.getResources().getString((mContext.getResources().getIdentifier(subscribeFeatureModel.title, "string", StorageDirUtils.getAppPackageName()))));
        mNewFeatureContent.setText(mContext.getResources().getString((mContext.getResources().getIdentifier(subscribeFeatureModel.content, "string", StorageDirUtils.getAppPackageName()))));

        // The video opens once the surface is ready, and completion reopens or resumes it, so it
        // loops. A destroyed surface releases the player.
        mUserVideo.setOnStateChangeListener(new VideoView.VideoStateListener() {
            @Override
            public void onStart() {
                startVideo(videoPath);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onError(int what, int extra) {

            }

            @Override
            public void onCompletion() {
                startVideo(videoPath);
            }

            @Override
            public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                stopVideo();
            }
        });

        // Posted so it runs after layout, when the width is known; it sets height equal to width,
        // e.g. a width of 720 gives a 720 by 720 view, and leaves the size alone while width is 0.
        // The cast assumes the video sits in a LinearLayout.
        mUserVideo.post(() -> {
                    int width = mUserVideo.getWidth();
                    if (width > 0) {
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mUserVideo.getLayoutParams();
                        param.width = width;
                        param.height = width;
                        mUserVideo.setLayoutParams(param);
                    }
                }
        );



        // The presenter gets this fragment as its view before the purchaser is attached, and
        // onResume is called only after both are in place.
        mPresenter = new SubscribeDetailPresenter();
        mPresenter.attachView(this);
        FragmentActivity activity = getActivity();
        // Purchase results go to a PurchaseResultPresenter subclass that keeps the default
        // handling via super and then closes the dialog.
        ProductPurchaser productPurchaser = new ProductPurchaser(activity, new PurchaseResultPresenter(activity) {
            @Override
            public void onOwnedGoods(MTGPurchase purchase) {
                super.onOwnedGoods(purchase);
                // dismissAllowingStateLoss lets the dialog close even when the result arrives
                // after the activity has saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }

            @Override
            public void onPurchaseSuccess(MTGPurchase purchase) {
                super.onPurchaseSuccess(purchase);
                dismissAllowingStateLoss();
                // Posts on the default EventBus a state change for the purchased product id with
                // the value 1, then logs the success under the cards feature.
                EventBus.getDefault().post(new SubscribeStateChangeEvent(purchase.getProductId(), 1));
                PurchaseAnalyticsKt.logSubSuccess(PurchaseInfo.PurchaseFeature.FEATURE_CARDS, purchase.getProductId());
            }
        });
        mPresenter.attachPurchasePresenter(productPurchaser);
        mPresenter.onResume();

    }

    @Override
    public void setSubscribeText(int subscribeType, String text) {

    }

    @Override
    public void onLoadedSubscribe(boolean isLoadedSubscribe) {
        // Presenter callbacks can arrive after the fragment is detached, so views are touched only
        // while it is added; the button is shown only when subscriptions have loaded.
        if(isAdded()){
            ViewUtils.setVisible(isLoadedSubscribe, mNewFeatureGoto);
        }
    }

    @Override
    public void setSubscribeTextTotalPrice(int type, String totalPriceText) {

        if (!isAdded()) {
            return;
        }

        // Prices are reported per type, and only the type matching this dialog updates the button;
        // types outside 1 to 3 leave the text unchanged. For example, type 2 formats the
        // three-months string with the total price, then passes that text and "3" to
        // LocalizedText.replaceMonthWord.
        if (mSubscribeType == type) {
            switch (mSubscribeType) {
                case 1:
                    mNewFeatureGoto.setText(mContext.getString(R.string.subscription_clickcards_1month, totalPriceText));
                    mNewFeatureGoto.setText(LocalizedText.replaceMonthWord(mNewFeatureGoto.getText().toString(), "1"));
                    break;
                case 2:
                    mNewFeatureGoto.setText(mContext.getString(R.string.subscription_clickcards_3months, totalPriceText));
                    mNewFeatureGoto.setText(LocalizedText.replaceMonthWord(mNewFeatureGoto.getText().toString(), "3"));
                    break;
                case 3:
                    mNewFeatureGoto.setText(mContext.getString(R.string.subscription_clickcards_12months, totalPriceText));
                    mNewFeatureGoto.setText(LocalizedText.replaceMonthWord(mNewFeatureGoto.getText().toString(), "12"));
                    break;
            }

        }
    }

    @Override
    public void onSetSubscribeExternalText(int type, String curMonthPrice, String displayOriginPrice, String displayDiscount) {

    }

    /**
     * Finds the views, makes this fragment the click handler for both close controls and the
     * subscribe button, then logs the show event with the current type.
     */
    private void initView() {
        mCancelIv = (RelativeLayout) contentView.findViewById(R.id.timeline_common_toolbar_back_icon);
        mGotNextTimeTv = (TextView) contentView.findViewById(R.id.purchased_got);
        mNewFeatureGoto = (Button) contentView.findViewById(R.id.new_feature_goto);
        mCancelIv.setOnClickListener(this);
        mGotNextTimeTv.setOnClickListener(this);
        mNewFeatureGoto.setOnClickListener(this);

        mNewFeatureIcon = (ImageView) contentView.findViewById(R.id.new_feature_icon);
        mNewFeatureTitle = (TextView) contentView.findViewById(R.id.new_feature_title);
        mUserVideo = contentView.findViewById(R.id.user_video);
        mNewFeatureContent = (TextView) contentView.findViewById(R.id.new_feature_content);

        PurchaseAnalyticsKt.logSubCardsShow(mSubscribeType, "show");
        
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then: the window is centred,
        // stretched to full width and given a transparent background, so only the inflated layout
        // is drawn.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(wl);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }


    @Override
    public void onClick(View v) {

        // Taps that ClickGuard reports as too rapid are dropped, so a double tap does not call
        // selectSubscribe twice.
        if (ClickGuard.isRapidClick()) {
            return;
        }

        int id = v.getId();
        // The back icon and the text control both close the dialog and then pass the close tag to
        // StringValidator.validate.
        if (id == R.id.timeline_common_toolbar_back_icon || id == R.id.purchased_got) {
            dismissAllowingStateLoss();
            StringValidator.validate("sub_cards_close");
        } else if (id == R.id.new_feature_goto) {

            // The presenter handles the purchase for the model's type; the dialog closes from the
            // purchaser callbacks, not here.
            mPresenter.selectSubscribe(mSubscribeType);

        }
    }


    /**
     * Kept separately because DialogFragment sets itself as its dialog's dismiss listener;
     * onDismiss forwards to this one.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        onDismissListener = dismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first, then the caller's listener if one was set; a null listener
        // is allowed.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Opens the video from scratch when the player is new or released, resumes it when paused, and
     * does nothing in any other state.
     */
    private void startVideo(Uri path) {
        if (mUserVideo.getState() == VideoView.MediaState.INIT || mUserVideo.getState() == VideoView.MediaState.RELEASE) {
            mUserVideo.openVideo(path);
        } else if (mUserVideo.getState() == VideoView.MediaState.PAUSE) {
            mUserVideo.requestStart();
        }
    }

    /**
     * Releases the player through the view; because RELEASE is one of the states startVideo
     * reopens from, a later start callback can play the video again.
     */
    private void stopVideo() {
        if (mUserVideo != null) {
            mUserVideo.requestRelease();
        }


    }

}
