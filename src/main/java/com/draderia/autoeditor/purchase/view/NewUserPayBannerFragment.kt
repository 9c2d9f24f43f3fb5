/*
 * An onboarding subscription banner that shows prices, routes purchases through a presenter and
 * closes its activity once a subscription succeeds. initWidgets registers the fragment with
 * EventBus and onDestroyView unregisters it, so both @Subscribe handlers run only in between.
 * onContainerInflated builds a ProductPurchaser whose result presenter finishes the activity after
 * a successful or already-owned purchase, then hands it to mPresenter. The price callbacks fill
 * the main price line or the original-price label, and setLoading swaps the artwork of the button,
 * tag and icons. A success can also arrive as a SubscribeStateChangeEvent, which logs, tracks and
 * closes the activity after a short delay.
 */
package com.draderia.autoeditor.purchase.view

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.draderia.autoeditor.ResourceIds
import com.draderia.autoeditor.purchase.data.PlaceholderPurchase
import com.draderia.autoeditor.purchase.data.PurchaseEventParams
import com.draderia.autoeditor.purchase.data.PurchaseInfo
import com.draderia.autoeditor.purchase.data.SubscribeStateChangeEvent
import com.draderia.autoeditor.purchase.presenter.ProductPurchaser
import com.draderia.autoeditor.purchase.presenter.SubscriptionDetailPresenter
import com.draderia.autoeditor.purchase.view.contract.PurchaseCallback
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt.logSubSuccess
import com.draderia.library.common.ui.BaseFragment
import com.draderia.library.common.util.LocalizedText
import com.draderia.library.common.util.ViewUtils
import com.draderia.library.image.ImageManager
import com.elrovan.core.ColorRes
import com.elrovan.core.DrawableRes
import com.elrovan.core.LayoutRes
import com.elrovan.core.StringRes
import org.dallator.global.billing.purchase.data.MTGPurchase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewUserPayBannerFragment : BaseFragment(), PurchaseCallback, SubscribeView {
    
    /**
     * Must be assigned before onContainerInflated, onViewCreated or any event handler runs, since
     * reading a lateinit before that throws.
     */
    lateinit var mPresenter: SubscriptionDetailPresenter
    
    override fun getLayoutRes(): Int {
        return LayoutRes.fragment_new_user_pay_banner_va
    }
    
    override fun initWidgets() {
        EventBus.getDefault().register(this)
    }
    
    override fun initData(savedInstanceState: Bundle?, intent: Bundle?) {
    
    }
    
    override fun onContainerInflated() {
        super.onContainerInflated()
        val activity = mActivity
        // mActivity is cast to FragmentActivity, so a host of another type throws
        // ClassCastException here.
        val purchaser = ProductPurchaser(activity,object : PurchaseResultPresenter(activity as FragmentActivity) {
            override fun onOwnedGoods(purchase: MTGPurchase) {
                super.onOwnedGoods(purchase)
                // Already owning the product counts as done, so the banner closes just as it does
                // after a purchase.
                finishActivity()
            }
            
            override fun onPurchaseSuccess(purchase: MTGPurchase) {
                super.onPurchaseSuccess(purchase)
                // Closes first, then logs the success under the onboarding feature and tracks the
                // product id with p_onboarding as both event and source.
                finishActivity()
                logSubSuccess(PurchaseInfo.PurchaseFeature.ONBOARDING, purchase.getProductId())
                SubscriptionTracker.trackSuccessForSku(purchase.getProductId(), PurchaseEventParams.of("p_onboarding").setSource0("p_onboarding"))
            }
        }
        )
        // From here on, purchases started through mPresenter go through this purchaser.
        mPresenter.attachPurchase(purchaser)
        val subsFreeDays = mPresenter.subscribeDays
        // The label shows only for a positive day count, so 0 hides it; the text below is set
        // either way.
        ViewUtils.setVisible(subsFreeDays > 0, requireView().findViewById<TextView>(ResourceIds.ViewIds.subscribe_free_tv))
        // The day count is formatted into the template as a string, whatever its value.
        val subsTr = getString(StringRes.subscription_free_7_days, subsFreeDays.toString())
        (requireView().findViewById(ResourceIds.ViewIds.subscribe_free_tv) as TextView).text = subsTr
    }
    
    override fun showIntroPrice(months: String, price: String) {
        // For the monthly case, the intro price goes into the main price line, and months is
        // passed to replaceMonthWord together with the formatted text.
        if (isMonthlyPlan()) {
            val priceContent = getString(StringRes.plan_price_content, months, price)
            requireView().findViewById<TextView>(ResourceIds.ViewIds.priceContent).text = LocalizedText.replaceMonthWord(priceContent, months)
        } else {
            (requireView().findViewById(ResourceIds.ViewIds.original) as TextView).text = price
            (requireView().findViewById<TextView>(ResourceIds.ViewIds.original).paint).flags = Paint.STRIKE_THRU_TEXT_FLAG
            ViewUtils.setVisible(true, requireView().findViewById<TextView>(ResourceIds.ViewIds.original))
        }
    }
    
    override fun showTrialPrice(months: String, price: String) {
        // For the monthly case, the trial price goes into the original-price label, which is
        // recoloured and made visible.
        if (isMonthlyPlan()) {
            requireView().findViewById<TextView>(ResourceIds.ViewIds.original).text = price
            requireView().findViewById<TextView>(ResourceIds.ViewIds.original).setTextColor(resources.getColor(ColorRes.original_price_text))
            ViewUtils.setVisible(true, requireView().findViewById<TextView>(ResourceIds.ViewIds.original))
        } else {
            val priceContent = getString(StringRes.trial_price_content, months, price)
            requireView().findViewById<TextView>(ResourceIds.ViewIds.priceContent).text = LocalizedText.replaceMonthWord(priceContent, months)
        }
    }
    
    override fun showPlanPrice(months: String, price: String) {
        // Builds the same text as the monthly intro-price case: plan_price_content filled with
        // months and price.
        if (isMonthlyPlan()) {
            val priceContent = getString(StringRes.plan_price_content, months, price)
            requireView().findViewById<TextView>(ResourceIds.ViewIds.priceContent).text = LocalizedText.replaceMonthWord(priceContent, months)
        } else {
            requireView().findViewById<TextView>(ResourceIds.ViewIds.original).text = getString(StringRes.subscription_12months_option_part2, price)
            requireView().findViewById<TextView>(ResourceIds.ViewIds.original).setTextColor(resources.getColor(ColorRes.original_price_text))
            ViewUtils.setVisible(true, requireView().findViewById<TextView>(ResourceIds.ViewIds.original))
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initWidgets, so events stop once the view is gone.
        EventBus.getDefault().unregister(this)
    }
    
    private fun isMonthlyPlan(): Boolean {
        return true
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap only asks for fresh prices while sale is not enabled; otherwise this listener does
        // nothing.
        requireView().findViewById<View>(ResourceIds.ViewIds.subscribe_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!mPresenter.isSaleEnabled) {
                    mPresenter.refreshPrices()
                }
            }
        })
        ImageManager.getInstance().load(mActivity, requireView().findViewById<ImageView>(ResourceIds.ViewIds.vip_icon), DrawableRes.vip_icon)
    }
    
    /**
     * true swaps in the holiday art for the button, tag and feature icons, and false restores the
     * regular art. The tag background is set only for true, so false leaves it as it was.
     */
    override fun setLoading(loading: Boolean) {
        requireView().findViewById<View>(ResourceIds.ViewIds.subscribe_btn).setBackgroundResource(if (loading) DrawableRes.subscribe_on_boarding_holiday_btn_bg else DrawableRes.subscribe_btn_bg)
        if (loading) {
            requireView().findViewById<TextView>(ResourceIds.ViewIds.newUserTag).setBackgroundResource(DrawableRes.new_user_tag_bg_holiday)
        }
        requireView().findViewById<TextView>(ResourceIds.ViewIds.newUserTag).setTextColor(resources.getColor(if (loading) ColorRes.new_user_tag_text_holiday else ColorRes.new_user_tag_text))
        requireView().findViewById<ImageView>(ResourceIds.ViewIds.ivIcon1).setImageResource(if (loading) DrawableRes.feature_icon_holiday else DrawableRes.feature_icon)
        requireView().findViewById<ImageView>(ResourceIds.ViewIds.ivIcon2).setImageResource(if (loading) DrawableRes.feature_icon_holiday else DrawableRes.feature_icon)
        requireView().findViewById<ImageView>(ResourceIds.ViewIds.ivIcon3).setImageResource(if (loading) DrawableRes.feature_icon_holiday else DrawableRes.feature_icon)
    }
    
    /**
     * Delivered on the main thread; the isAdded check skips the refresh once the fragment is
     * detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlaceholderPurchase) {
        if (this.isAdded) {
            mPresenter.updatePrices()
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SubscribeStateChangeEvent) {
        // Only state 1 is treated as success, and every other state is ignored.
        if (1 == event.state) {
            logSubSuccess(PurchaseInfo.PurchaseFeature.ONBOARDING, event.sku)
            SubscriptionTracker.trackSuccessForSku(event.sku, PurchaseEventParams.of("p_onboarding").setSource0("p_onboarding"))
            // After logging and tracking, finishing waits 300 ms on mHandler.
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    finishActivity()
                }
            }, 300)
        }
    }
}
