/*
 * Subscription screen that, on first creation, adds a banner and a subscribe component, chosen by
 * whether a holiday offer applies, plus a policy component, all given a copy of the activity's
 * intent extras. It also watches the subscribe scroller. The first downward scroll may show a
 * swipe tip, and the first finished scroll hides it and saves a preference so the tip is not
 * offered again. Views are looked up through a per-id cache that onDestroyView clears.
 */
package com.draderia.autoeditor.purchase.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.draderia.autoeditor.ResourceIds
import com.draderia.autoeditor.common.config.AppConfig
import com.draderia.autoeditor.common.ui.widget.SubscribeScroller
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelManager
import com.draderia.autoeditor.purchase.ProxyManager
import com.draderia.autoeditor.purchase.view.config.PurchaseFragmentConfig
import com.draderia.autoeditor.purchase.view.contract.PurchaseStatusView
import com.draderia.library.common.util.ViewUtils
import com.android.component.mvp.fragment.container.AbstractComponentContainer
import com.elrovan.core.LayoutRes
import org.dallator.library.locale.DensityUtils
import java.util.HashMap

class PayWithPolicyFragment : AbstractComponentContainer<PurchaseFragmentConfig>() {

    /**
     * Set after the first positive scroll, so checkSwipeTip runs at most once for this fragment
     * instance.
     */
    private var hasScrolled = false
    /**
     * Once true, this fragment never shows the tip again.
     */
    private var swipeTipDismissed = false

    override fun ofLayoutId(): Int {
        return LayoutRes.fragment_pay_with_policy
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // clone() returns a plain Object, so the result is cast back to Bundle; with no activity,
        // intent or extras an empty Bundle is used. The same copy is handed to every component
        // added below.
        val bundle = activity?.intent?.extras?.clone() as? Bundle ?: Bundle()

        // Components and the scroll listener are set up only when there is no saved state.
        if (savedInstanceState == null) {

            // The holiday layout needs an active holiday and a lucky wheel that is either disabled
            // or pending. For example, a wheel that is enabled and not pending gives false
            // whatever the holiday state.
            val onHoliday = !(LuckyWheelManager.isLuckyWheelEnabled() && !LuckyWheelManager.isLuckyWheelPending())
                    && ProxyManager.getSeller().isHolidayActive()
            if (onHoliday) {
                addComponent(HolidayBannerFragment::class.java, bundle)
                addComponent(HolidaySubscribeFragment::class.java, bundle)
                // If a PurchaseFragment component is present, its purchase status callback goes to
                // the holiday subscribe component.
                val purchaseFragmentComponent = getComponent(PurchaseFragment::class.java)
                purchaseFragmentComponent?.setCallback(getComponent(HolidaySubscribeFragment::class.java) as PurchaseStatusView?)
            } else {
                addComponent(PayBannerFragment::class.java, bundle)
                addComponent(GooglePolicySubscribeComponent::class.java, bundle)
                val purchaseFragmentComponent = getComponent(PurchaseFragment::class.java)
                purchaseFragmentComponent?.setCallback(getComponent(GooglePolicySubscribeComponent::class.java) as PurchaseStatusView?)
            }

            // Added in both branches, after the banner and subscribe components.
            addComponent(PayPolicyFragment::class.java, bundle)

            findView<SubscribeScroller>(ResourceIds.ViewIds.subscribe_scroller)!!.setOnScrolledListener(object : SubscribeScroller.OnScrolledListener {
                override fun onScrolled(dy: Int) {
                    // Later scrolls are ignored once hasScrolled is set, even if the first one
                    // left the tip hidden.
                    if (dy > 0 && !hasScrolled) {
                        checkSwipeTip(dy)
                        hasScrolled = true
                    }
                }

                // Hides the tip on the first finished scroll and stores false through
                // setShowSubscribeMoreScroller. Later screens therefore skip the tip, because
                // checkSwipeTip checks that flag.
                override fun onScrollFinished(scrollX: Int, scrollY: Int) {
                    if (!swipeTipDismissed) {
                        ViewUtils.setVisible(false, findView<LinearLayout>(ResourceIds.ViewIds.llSwipeTipLayout))
                        swipeTipDismissed = true
                        AppConfig.setShowSubscribeMoreScroller(context, false)
                    }
                }
            })

        }
    }

    /**
     * Shows the tip only when it is not dismissed, the stored preference allows it, and dy is
     * greater than screen height plus dpToPx(20). For example, with a 1920 screen height and 60
     * from dpToPx, dy 2000 beats 1980 and shows the tip, while dy 1000 hides it.
     */
    private fun checkSwipeTip(dy: Int) {
        val screenHeight: Float = DensityUtils.getScreenHeightPx().toFloat()
        if (!swipeTipDismissed
            && AppConfig.isShowSubscribeMoreScroller(context)
            && (screenHeight + DensityUtils.dpToPx(20.0f)) < dy
        ) {
            ViewUtils.setVisible(true, findView<LinearLayout>(ResourceIds.ViewIds.llSwipeTipLayout))
        } else {
            ViewUtils.setVisible(false, findView<LinearLayout>(ResourceIds.ViewIds.llSwipeTipLayout))
        }
    }

    // Views looked up by id, cached until the view is destroyed.
    private var views: HashMap<Int, View?>? = null

    /**
     * Returns the cached view for the id, or finds and caches it under getView(). It returns null
     * without caching before the view exists, and the callers' !! would then throw.
     */
    fun <T : View?> findView(viewId: Int): T? {
        if (views == null) {
            views = HashMap()
        }
        var view = views!![viewId]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(viewId)
            views!![viewId] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    fun clearViews() {
        if (views != null) {
            views!!.clear()
        }
    }

    override fun initView(root: View?) {}
}
