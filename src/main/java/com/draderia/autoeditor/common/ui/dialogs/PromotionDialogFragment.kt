/*
 * Shows one promotional material item, passed in through the fragment arguments, as a dialog with
 * an image, a title, a message and a call-to-action button. When the view is created, the text is
 * bound, click handlers are wired, the image is loaded and an impression is reported. The button
 * and the image both route the material's button link, report a click and then dismiss the dialog.
 * After the first layout pass, the message is checked for a trailing ellipsis; if one is found, a
 * show-all link appears that enlarges the scroll area and shows the full text.
 */
package com.draderia.autoeditor.common.ui.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.draderia.autoeditor.R
import com.draderia.autoeditor.analytics3.EventBuilder
import com.draderia.autoeditor.analytics3.PageNavigator
import com.draderia.autoeditor.common.asset.Navigator
import com.draderia.autoeditor.common.entity.ActivityInfoList
import com.draderia.autoeditor.common.ui.widget.TailTextView
import com.draderia.autoeditor.deeplink.DeepLinkManager
import com.draderia.autoeditor.lucky_wheel.view.LuckyWheelFragment
import com.draderia.autoeditor.network.BusinessUtils
import com.draderia.autoeditor.purchase.data.PurchaseEventParams
import com.draderia.autoeditor.purchase.data.PurchaseInfo
import com.draderia.autoeditor.purchase.view.SubscriptionTracker
import com.draderia.library.validation.StringValidator
import com.draderia.library.common.util.ViewUtils
import com.draderia.library.image.ImageManager
import com.elrovan.core.R as CoreR
import org.dallator.library.locale.DensityUtils

class PromotionDialogFragment : DialogFragment() {
    /**
     * The arguments!! call throws if no arguments were set, and "Home" is the default when the key
     * is absent. Only "Home" and "SS" send an event in reportShow and reportClick; any other value
     * sends nothing.
     */
    private val fromPage by lazy { arguments!!.getString(EXTRA_FROM_PAGE_KEY, "Home") }

    /**
     * If the argument is missing or has the wrong type, a dismiss is scheduled and an empty bean
     * is returned, so the binding code that reads it still receives an object. The first access
     * happens in bindContent.
     */
    private val advertBean by lazy {
        val obj = arguments?.getSerializable(EXTRA_ADVERT_BEAN_KEY)
        if (obj != null && obj is ActivityInfoList.ActivityInfosBean.MaterialInfosBean) {
            obj
        } else {
            dismissAllowingStateLoss()
            ActivityInfoList.ActivityInfosBean.MaterialInfosBean()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, or it has no effect.
        setStyle(STYLE_NO_TITLE, CoreR.style.Dialog_Transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(CoreR.layout.dialog_promotion_layout, container, false).apply {
            // Runs on every inflation, so recreating the view reports the show event again.
            reportShow()
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed first so that the width change below does not
                    // trigger it again.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val dm = DisplayMetrics()
                    activity?.windowManager?.defaultDisplay?.getMetrics(dm)
                    val widthPixels = dm.widthPixels
                    // Narrow screens get a fixed, smaller dialog width
                    if (widthPixels <= 480) {
                        // For example, a display 480 px wide gets a dialog 408 raw pixels wide,
                        // while a 1080 px display keeps the layout's own width.
                        layoutParams = layoutParams.apply {
                            width = 408
                        }
                    }
                }
            })
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The check has to wait until layout is done, because the displayed text is only final
        // after the view is measured; a trailing "……" shows the show-all link.
        requireView().findViewById<TailTextView>(R.id.tvMessage).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                requireView().findViewById<TailTextView>(R.id.tvMessage).viewTreeObserver.removeOnGlobalLayoutListener(this)
                val text = requireView().findViewById<TailTextView>(R.id.tvMessage).text
                val visible = text.endsWith("……")
                ViewUtils.setVisible(visible, requireView().findViewById<TextView>(R.id.tv_show_all))
            }
        })

        bindContent()
        bindClickListeners()
    }

    /**
     * The fragment is removed synchronously before it is added, so showing an instance that is
     * already added does not fail. Any exception from the transactions is printed and otherwise
     * ignored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.remove(this).commitNow()
            manager.beginTransaction().run {
                add(this@PromotionDialogFragment, tag)
                commit()
                show(this@PromotionDialogFragment)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.ic_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Routing runs before the dismiss, so activity and fragmentManager are still attached when
        // handleButtonLink uses them.
        requireView().findViewById<Button>(R.id.btnUnlock).setOnClickListener {
            DeepLinkManager.getInstance().cancel()
            handleButtonLink()
            reportClick()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.iv_promotion).setOnClickListener {
            DeepLinkManager.getInstance().cancel()
            handleButtonLink()
            reportClick()
            dismissAllowingStateLoss()
        }
        // Expands the message area to show the full text
        requireView().findViewById<TextView>(R.id.tv_show_all).setOnClickListener {
            ViewUtils.setVisible(false, requireView().findViewById<TextView>(R.id.tv_show_all))
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            val widthPixels = dm.widthPixels
            // The cast requires a RelativeLayout parent. For example, a screen 480 px wide or
            // narrower gets a 52dp height, and a wider one gets 94dp.
            requireView().findViewById<ScrollView>(R.id.svContent).layoutParams = (requireView().findViewById<ScrollView>(R.id.svContent).layoutParams as RelativeLayout.LayoutParams).apply {
                height = if (widthPixels > 480) {
                    DensityUtils.dpToPx(94f)
                } else DensityUtils.dpToPx(52f)
            }
            // Sets the full message again with the tail turned off, and raises the limit to 20
            // lines.
            requireView().findViewById<TailTextView>(R.id.tvMessage).setText(advertBean.materialInfo.message)
            requireView().findViewById<TailTextView>(R.id.tvMessage).setShowTail(false)
            requireView().findViewById<TailTextView>(R.id.tvMessage).maxLines = 20
        }

        // Routes by URL: "banner.png" or an empty URL goes to loadWithSize with the placeholder,
        // while "banner.webp" goes to loadDynamic together with the cover URL.
        if (TextUtils.isEmpty(advertBean.materialInfo.materialUrl) || !advertBean.materialInfo.materialUrl.endsWith(".webp")) {
            ImageManager.getInstance().loadWithSize(context, requireView().findViewById<ImageView>(R.id.iv_promotion), advertBean.materialInfo.materialUrl, CoreR.drawable.ic_promotion_placeholder, CoreR.drawable.ic_promotion_placeholder)
        } else {
            ImageManager.getInstance().loadDynamic(context, requireView().findViewById<ImageView>(R.id.iv_promotion), advertBean.materialInfo.materialUrl, advertBean.materialInfo.materialCoverUrl)
        }

        // Only a sponsored value of 1 shows the label; any other value leaves it INVISIBLE, so it
        // still takes up space.
        requireView().findViewById<TextView>(R.id.tv_promoted).visibility = if (advertBean.materialInfo.sponsored!=1) View.INVISIBLE else View.VISIBLE

        // Runs each time the view is created, so a recreated dialog reports another impression.
        BusinessUtils.reportAdImpressions(advertBean.materialInfo.impressionReportUrl)
    }

    /**
     * Text is assigned even when it is empty; only then is the empty title or message view set to
     * GONE, so it takes no space.
     */
    private fun bindContent() {
        val title = advertBean.materialInfo.title
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<TailTextView>(R.id.tvMessage).setText(advertBean.materialInfo.message)
        requireView().findViewById<Button>(R.id.btnUnlock).setText(advertBean.materialInfo.buttonText)
        if (TextUtils.isEmpty(advertBean.materialInfo.title)) {
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }

        if (TextUtils.isEmpty(advertBean.materialInfo.message)) {
            requireView().findViewById<TailTextView>(R.id.tvMessage).visibility = View.GONE
        }
    }

    private fun reportClick() {
        // The click report is skipped when the material has no click URL.
        if (advertBean.materialInfo.clickReportUrl != null) {
            BusinessUtils.reportAdImpressions(advertBean.materialInfo.clickReportUrl)
        }
        when (fromPage) {
            "Home" -> {
                StringValidator.validateParams("Dialog_click", "page", "home")
            }
            "SS" -> {
                StringValidator.validateParams("Dialog_click", "page", "SS")
            }
        }
    }

    private fun handleButtonLink() {
        val linkUrl = advertBean.materialInfo.buttonLink
        if (linkUrl.startsWith("photo-ai://membership")) {
            SubscriptionTracker.setCurrentSubscription(PurchaseEventParams.of("p_homepage").setSource0("hpp"))
            Navigator.openPay(activity, PurchaseInfo.PurchaseFeature.POPUP)
        } else if (linkUrl.startsWith("photo-ai://test_luck_wheel")) {
            LuckyWheelFragment.show(fragmentManager)
        } else {
            if ("photo-ai://album_page" == linkUrl) {
                PageNavigator.getInstance().pushEvent(EventBuilder.create("album_enter").put("album_enter_from", "hpp"))
            }
            Navigator.handleDeepLink(context, linkUrl)
        }
    }

    private fun reportShow() {
        when (fromPage) {
            "Home" -> {
                StringValidator.validateParams("Dialog_show", "page", "home")
            }
            "SS" -> {
                StringValidator.validateParams("Dialog_show", "page", "SS")
            }
        }
    }

    companion object {
        private val TAG = PromotionDialogFragment::class.java.simpleName

        /**
         * Bundle keys under which the caller must store the source page and the material bean.
         */
        private const val EXTRA_FROM_PAGE_KEY = "promotion_from_page_key"
        private const val EXTRA_ADVERT_BEAN_KEY = "promotion_advert_bean_key"
    }
}
