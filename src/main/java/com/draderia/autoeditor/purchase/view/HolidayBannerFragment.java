/*
 * Shows a holiday sale banner. A presenter fills the header message, subtitle, price and body text
 * through the HolidayBannerView setters, and the fragment passes its bundle data and lifecycle
 * events (view created, resume, destroy) on to that presenter. When the widgets are set up, the
 * background image and content layout are sized from the screen width and from whether the body
 * text, measured on one line, is wider than the banner. Tapping the close area calls the
 * registered cancel listener, or finishes the host activity when none is set. Each view setter
 * does nothing when its view field is null.
 */
package com.draderia.autoeditor.purchase.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.purchase.presenter.HolidayBannerPresenter;
import com.draderia.autoeditor.purchase.view.contract.PurchaseView;
import com.draderia.library.common.ui.BaseFragment;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DimenRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import org.dallator.library.locale.DensityUtils;

/**
 * Holiday sale banner whose content is supplied by HolidayBannerPresenter through
 * HolidayBannerView.
 */
public class HolidayBannerFragment extends BaseFragment
        implements View.OnClickListener, PurchaseView, HolidayBannerView {

    /**
     * Optional; when null, tapping the close area finishes the activity instead.
     */
    private BannerCancelListener cancelListener;

    HolidayBannerPresenter presenter2;
    // 背景
    ImageView bannerImage;
    // 头部提示
    LinearLayout headerLayout;
    ImageView iconView;
    TextView messageTv;
    // 正文
    TextView subtitleTv;
    TextView priceTv;
    TextView bodyTv;
    RelativeLayout contentLayout;
    // 叉叉
    RelativeLayout cancelLayout;

    /**
     * Sets each given view to full width and to a height based on 91% of the screen width. Each
     * view must sit in a FrameLayout, or the cast fails. The body text must already be set,
     * because its current text and size are what get measured. Example: a 1080 px screen gives
     * 982.8, which becomes 982; if the body text measures wider than 982, the height is 982 / 2.25
     * = 436, otherwise it is 982 / 2.5 = 392.
     */
    private void applyBannerSize(View... views) {
        double screenWidth = DensityUtils.getScreenWidth();

        screenWidth *= 0.91d;

        // 根据文字是2行还是3行确认ImageView的高度
        Paint paint = new Paint();
        paint.setTextSize(bodyTv.getTextSize());
        float textWidth = paint.measureText(bodyTv.getText().toString());
        float perHeightWidth = (int) screenWidth;
        float imageHeightScale;
        if (textWidth > perHeightWidth) {// 如果超出显示范围->文字3行切图比例2.25，反之为2.5
            imageHeightScale = 2.25f;
        } else {
            imageHeightScale = 2.5f;
        }
        float imageHeight = perHeightWidth / imageHeightScale;
        for (View view : views) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) view.getLayoutParams();
            // -1 is LayoutParams.MATCH_PARENT.
            flp.width = -1;// 充满banner布局即可
            flp.height = (int) imageHeight;
            view.setLayoutParams(flp);

            SystemClock.elapsedRealtime();
        }
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.fragment_holiday_banner_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
        presenter2.initFromBundle(savedInstanceState, arguments);
    }

    @Override
    protected void initWidgets() {
        // Both the background and the content area get the same computed height.
        applyBannerSize(bannerImage, contentLayout);
        // Lets the body text scroll inside its fixed-height area when it is longer than the space.
        bodyTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancelLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.holiday_banner_cancel_rl) {// 判断是否是关闭按钮
            if (cancelListener != null) {
                cancelListener.onCancel();
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public void setPriceText(SpannableString priceInfo) {
        if (priceTv != null) {
            priceTv.setText(priceInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is cleaned up after the fragment's own teardown has run.
        presenter2.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter2.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the banner only once the view hierarchy exists.
        presenter2.refreshBanner();
    }

    @Override
    public void setPriceTextColor() {
        // 设置价格字体颜色
        if (priceTv != null) {
            priceTv.setTextColor(mActivity.getResources().getColor(ColorRes.colorAccent));
        }
    }

    @Override
    public void setBodyTextSize(float bodyTextSize) {
        if (bodyTv != null) {
            bodyTv.setTextSize(bodyTextSize);
        }
    }

    @Override
    public void setBodyText(CharSequence bodyText) {
        if (bodyTv != null) {
            bodyTv.setText(bodyText);
        }
    }

    @Override
    public void setSubtitleText(SpannableString spannableString) {
        if (subtitleTv != null) {
            if (spannableString == null) {
                subtitleTv.setVisibility(View.GONE);
            } else {
                subtitleTv.setVisibility(View.VISIBLE);
                subtitleTv.setText(spannableString);
            }
        }
    }

    /**
     * Does nothing here, so the banner keeps its current texts.
     */
    @Override
    public void clearContent() {
    }

    @Override
    public void refresh() {
        // Does nothing when no presenter is attached.
        if (presenter2 != null) {
            presenter2.refreshDiscount();
        }
    }

    @Override
    public void setMessageText(String messageInfo) {
        if (messageTv != null) {
            messageTv.setText(messageInfo);
        }
    }

    /**
     * Resets the message to plain, non-bold text in the message color, with equal padding on all
     * four sides, and gives the header its title background.
     */
    @Override
    public void applyHeaderStyle() {
        if (messageTv != null) {
            messageTv.getPaint().setFakeBoldText(false);
            messageTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            messageTv.setTextColor(mActivity.getResources().getColor(ColorRes.colorMessage));
            // getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX;
            // the default sp unit would scale the value a second time.
            messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mActivity.getResources().getDimensionPixelSize(DimenRes.messageTextSize));

            int mMessagePadding = getResources().getDimensionPixelSize(DimenRes.messagePadding);
            messageTv.setPadding(mMessagePadding, mMessagePadding, mMessagePadding, mMessagePadding);
        }
        if (headerLayout != null) {
            headerLayout.setBackgroundResource(DrawableRes.sub_dialog_title_bg);
        }
    }

    @Override
    public void setMessageTextSize() {
        if (messageTv != null) {
            messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mActivity.getResources().getDimensionPixelSize(DimenRes.messageTextSize));
        }
    }

    /**
     * Callback run when the close area is tapped, used instead of finishing the activity.
     */
    public interface BannerCancelListener {
        void onCancel();
    }
}
