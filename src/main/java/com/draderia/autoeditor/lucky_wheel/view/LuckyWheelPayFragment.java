/*
 * Shows a subscription offer inside the wheel dialog's pay container. A SubsDetailPresenter, set
 * by the presenter binder, pushes price, trial days and owned state back through the
 * LuckyWheelPayView methods. Once the view exists, the fragment strikes through the original price
 * and hands the presenter a purchaser. Button clicks either go to the presenter or fire the cancel
 * listener that the wheel uses to close itself.
 */
package com.draderia.autoeditor.lucky_wheel.view;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draderia.autoeditor.luckywheel.presenter.SubsDetailPresenter;
import com.draderia.autoeditor.purchase.presenter.ProductPurchaser;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.view.PayBannerFragment;
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt;
import com.draderia.autoeditor.purchase.view.PurchaseResultPresenter;
import com.draderia.autoeditor.purchase.view.SubscriptionTracker;
import com.draderia.library.common.ui.BaseFragment;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.R;

import org.dallator.global.billing.purchase.data.MTGPurchase;

public class LuckyWheelPayFragment extends BaseFragment
    implements LuckyWheelPayView {

  /**
   * These view fields are filled and cleared by LuckyWheelPayFragment_ViewBinding, so they are
   * package-private and non-null only while bound.
   */
  Button abtestSubscribeBtn;

  SubsDetailPresenter presenter;
  TextView price;
  TextView originalPrice;
  TextView ctaTv;
  TextView subscribeFreeTv;
  TextView maybeLater;
  TextView failedHint;

  TextView period;
  private PayBannerFragment.BannerCancelListener payListener;

  private void startPurchase() {
    // Success reports the purchase and fires the cancel listener, which closes the wheel dialog;
    // an already-owned product finishes the host activity instead.
    presenter.attachPurchase(new ProductPurchaser(
        mActivity,
        new PurchaseResultPresenter((FragmentActivity) mActivity) {
          @Override
          public void onOwnedGoods(MTGPurchase purchaseInfo) {
            super.onOwnedGoods(purchaseInfo);
            LuckyWheelPayFragment.this.finishActivity();
          }

          @Override
          public void onPurchaseSuccess(MTGPurchase purchaseInfo) {
            super.onPurchaseSuccess(purchaseInfo);
            if (payListener != null) {
              payListener.onBannerCancel();
            }
            PurchaseAnalyticsKt.logSubSuccess(PurchaseInfo.PurchaseFeature.LUCKY_WHEEL,purchaseInfo.getProductId());
            SubscriptionTracker.trackSuccessWithData(
                true,
                purchaseInfo.getProductId(),
                PurchaseEventParams.of("p_lucky_wheel").setSource0("p_lucky_wheel"));
          }
        }));
  }

  private void strikeOriginalPrice() {
    originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
  }

  @Override
  public void showOwnedState() {
    // Swaps the price block for the failure hint and greys out and disables the subscribe button;
    // showPrice restores the price views.
    ViewUtils.setVisible(true, failedHint);
    ViewUtils.setVisible(false, price, originalPrice, period);
    abtestSubscribeBtn.setEnabled(false);
    ctaTv.setTextColor(getResources().getColor(R.color.subscribe_text_disabled));
    subscribeFreeTv.setTextColor(getResources().getColor(R.color.subscribe_text_disabled));
  }

  @Override
  public void showFreeDays(int num) {
    // Zero or negative days hide the label, but the text is still set.
    ViewUtils.setVisible(num > 0, subscribeFreeTv);
    subscribeFreeTv.setText(getString(R.string.subs_days_free, num));
  }

  @Override
  protected void initWidgets() {}

  @Override
  protected void initData(Bundle savedInstanceState, Bundle bundle) {}

  public void onClick(View view) {
    // Drops rapid repeat taps, on top of the debouncing the view binding already applies.
    if (ClickGuard.isRapidClick()) {
      return;
    }
    switch (view.getId()) {
      case R.id.maybeLater:
        if (payListener != null) {
          payListener.onBannerCancel();
        }
        break;
      case R.id.abtest_subscribe_btn:
        presenter.onPurchaseClick();
        break;
    }
  }

  /**
   * The caller must set this before a click or a successful purchase; while it is null, both only
   * skip the callback.
   */
  public void setPayListener(PayBannerFragment.BannerCancelListener payListener) {
    this.payListener = payListener;
  }

  @Override
  public void showOriginalPrice(String price) {
    originalPrice.setText(getString(R.string.subscription_1month_option_part2, price));
  }

  @Override
  public void showPrice(String price) {
    this.price.setText(getString(R.string.subscription_1month_option_part2, price));
    ViewUtils.setVisible(false, failedHint);
    ViewUtils.setVisible(true, this.price, originalPrice, period);
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.pop_window_game_ideal_subscribe_feature;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    strikeOriginalPrice();
    startPurchase();
  }
}
