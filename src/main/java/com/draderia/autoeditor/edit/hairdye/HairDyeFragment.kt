/*
 * Runs the hair-color editing screen. Materials load on a background thread, and the presenter
 * hands the list back through initHairDyeList, which builds a horizontal picker and attaches the
 * GL surface. Item selection, slider intensity, the compare button and fine-tune requests all go
 * to HairDyePresenter, which renders the effect and owns the result bitmap. The loading dialog is
 * opened by the presenter and closed by a HairRenderEvent or by an init failure. Saving stores the
 * config, gets the final bitmap asynchronously, applies it to the edit controller and then
 * finishes the base ok on the main thread.
 */
package com.draderia.autoeditor.edit.hairdye

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog
import com.draderia.autoeditor.common.config.AppConfig
import com.draderia.autoeditor.common.reddot.RedDot
import com.draderia.autoeditor.common.reddot.RedDotManager
import com.draderia.autoeditor.common.ui.widget.CommonTips
import com.draderia.autoeditor.analytics3.EventBuilder
import com.draderia.autoeditor.analytics3.PageNavigator
import com.draderia.autoeditor.edit.hairdye.model.HairDyeBean
import com.draderia.autoeditor.edit.hairdye.model.HairRenderEvent
import com.draderia.autoeditor.edit.hairdye.presenter.HairDyePresenter
import com.draderia.autoeditor.edit.hairdye.renderer.HairDyeFineTuneTool
import com.draderia.autoeditor.edit.hairdye.view.HairDyeView
import com.draderia.autoeditor.edit.hairdye.view2.HairDyeFineTuneView
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel
import com.draderia.autoeditor.edit.mykit.model.retouch.HairDyeFunctionModel
import com.draderia.autoeditor.edit.util.SingleThreadUtil
import com.draderia.autoeditor.edit.view.fragment.VideoHelpActivity
import com.draderia.autoeditor.edit.view.fragment.base.PurchaseBaseEditFragment
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog
import com.draderia.autoeditor.edit.view.widget.seekbar.VibratorSeekbar
import com.draderia.autoeditor.purchase.ProxyManager
import com.draderia.autoeditor.purchase.data.PurchaseEventParams
import com.draderia.autoeditor.purchase.data.PurchaseInfo
import com.draderia.autoeditor.unlock.presenter.UnlockContract
import com.draderia.library.validation.StringValidator
import com.draderia.library.common.util.Logger
import com.draderia.library.common.util.ViewUtils
import com.elrovan.core.R

import org.dallator.core.types.NativeBitmap
import org.dallator.library.locale.DensityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Locale

class HairDyeFragment : PurchaseBaseEditFragment(), View.OnTouchListener, SeekBar.OnSeekBarChangeListener, HairDyeAdapter.OnItemSelectListener, HairDyeFineTuneView, HairDyeView {

    /**
     * Created only when the one-time fine-tune tip is shown. It is kept so that onDestroyView and
     * the mask-empty dialog's confirm can dismiss it.
     */
    private var fineTunePopupWindow: PopupWindow? = null
    private lateinit var mOriBtn: ImageButton
    private lateinit var mSb_text_view: TextView
    private lateinit var skLayout: RelativeLayout
    private lateinit var seekbar: VibratorSeekbar

    private var hairDyeAdapter: HairDyeAdapter? = null
    private var recyclerView: RecyclerView? = null

    private lateinit var mFineTuneBtn: ImageView
    private lateinit var fineTuneTipLayout: LinearLayout
    /**
     * Assigned in onCreate, so every method that touches it depends on onCreate having run first.
     */
    lateinit var mPresenter: HairDyePresenter

    /**
     * Built on demand by showLoadingView. hideLoadingView sets it back to null after dismissing
     * it, so the next show builds a new dialog.
     */
    private var mWaitDialog: Dialog? = null
    /**
     * Kept so that hideHairDyeMaskEmptyDialog can dismiss it later.
     */
    private var noteDialog: DealFaceDialog? = null
    // 是否正在保存
    private var isSaving = false

    /**
     * The feature comes from getPurchaseType, so it is HAIR_DYE.
     */
    override fun createPurchaseInfo(): PurchaseInfo {
        val purchaseInfo = PurchaseInfo()
        purchaseInfo.feature = purchaseType
        purchaseInfo.source = "com.draderia.autoeditor.unlock_hair_dye"
        return purchaseInfo
    }

    override fun getEditFucName(): String {
        return "haird"
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_hair_dye
    }


    /**
     * Favorites are saved before the base class cancels. The save is skipped when the fragment has
     * no activity.
     */
    override fun cancel() {
        activity?.let { mPresenter.saveFavorites(it) }
        super.cancel()
    }

    /**
     * If the purchase succeeds, the adapter refreshes its permissions and the premium layout hides
     * without animation. If it fails, the selected bean is recorded as a favorite and the
     * adapter's selected value is updated. In both cases the base class then handles the rest.
     */
    override fun unlockFunction(purchaseSuccess: Boolean) {
        if (purchaseSuccess) {
            hairDyeAdapter?.refreshPermission()
            hidePremiumLayoutWithoutAnim()
        } else {
            val selectedBean = hairDyeAdapter?.getSelectedBean()
            mPresenter.addFavorite(selectedBean)
            hairDyeAdapter?.updateSelectedValue(4)
        }
        super.unlockFunction(purchaseSuccess)
    }

    override fun getPurchaseType(): PurchaseInfo.PurchaseFeature {
        return PurchaseInfo.PurchaseFeature.HAIR_DYE
    }

    override fun buildNewPurchaseEventDate(purchaseEventParams: PurchaseEventParams?): PurchaseEventParams? {
        purchaseEventParams?.setSource0("f_hair_dye")
        return purchaseEventParams
    }

    /**
     * Uses the shared unlock presenter for this source key, and falls back to the reward-video
     * presenter when that lookup returns null.
     */
    override fun getUnlockPresenterImpl(): UnlockContract.Presenter {
        val presenter = getSharedUnlockPresenterImpl("com.draderia.autoeditor.unlock_hair_dye")
            ?: getRewardVideoUnlockPresenterImpl()
        return presenter
    }


    /**
     * Materials load off the main thread. Their result comes back through initHairDyeList, which
     * posts its UI work to the main thread.
     */
    override fun initData(arguments: Bundle?, savedInatanceStats: Bundle?) {
        super.initData(arguments, savedInatanceStats)
        SingleThreadUtil.runInBackground(Runnable {
            mPresenter.loadMaterials(context)
        })
        PageNavigator.getInstance().pushParams(EventBuilder.create("func_enter_hairdye"))
        isEditNeedPremiumAnimVA = true
    }

    override fun hasLibraryBtn(): Boolean {
        return true
    }

    /**
     * The isRegistered check avoids registering twice, which EventBus rejects with an exception.
     * Unregistering happens in onDestroy.
     */
    override fun initWidgets() {
        super.initWidgets()
        initView(mRootView)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBeautyMagicFragmentPresenter()
    }

    private fun initBeautyMagicFragmentPresenter() {
        mPresenter = HairDyePresenter()
        mPresenter.attachView(this)
    }

    /**
     * Opening the screen clears the hair-dye red dot. The base field mTvProgress is pointed at the
     * same label as mSb_text_view. The fine-tune button hides the tip and opens fine-tune for the
     * current selection.
     */
    override fun initView(rootView: View) {
        RedDotManager.instance.removeDot(RedDot.FilterDot.FilterDot_HairDye::class.java.name)
        rootView.run {
            recyclerView = findViewById(R.id.rv_hair_dye)
            mFineTuneBtn = findViewById(R.id.fineTuneBtn)
            fineTuneTipLayout = findViewById(R.id.layout_fine_tune_tip)
            skLayout = findViewById(R.id.seek_layout)
            mSb_text_view = findViewById(R.id.sb_text_view)

            seekbar = findViewById(R.id.sb_scale)
            val mSb = seekbar
            mSb.setOnSeekBarChangeListener(this@HairDyeFragment)
            mTvProgress = mSb_text_view
            mOriBtn = findViewById(R.id.oriBtn)
            mOriBtn.setOnTouchListener(this@HairDyeFragment)
            findViewById<TextView>(com.draderia.autoeditor.R.id.tv_title).setText(mActivity.resources.getString(R.string.hair_dye))
            mFineTuneBtn.setOnClickListener { it: View? ->
                fineTuneTipLayout.visibility = View.INVISIBLE
                onGotoFinetune(this@HairDyeFragment.context, hairDyeAdapter?.getSelectedBean())
            }
        }
    }

    override fun getFeatureModel(): BaseFunctionModel? {
        return HairDyeFunctionModel()
    }

    /**
     * Only user drags update the label and the presenter's intensity. When changeEffectAsync sets
     * the progress in code, the call arrives with fromUser false and nothing is sent again.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            mSb_text_view.text = progress.toString()
            mPresenter.setIntensity(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        ViewUtils.setVisible(true, mSb_text_view)
        StringValidator.validate("retouch_hairdye_use")
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        ViewUtils.setVisible(false, mSb_text_view)
    }

    /**
     * Returns false, so the touch is not consumed. The presenter receives each MotionEvent of the
     * compare button.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v?.id) {
            R.id.oriBtn -> {
                onTouchOri(event)
            }
        }
        return false
    }

    fun onTouchOri(event: MotionEvent?) {
        mPresenter.onTouch(event)
    }

    /**
     * The effect image comes from the presenter, while getNativeBitmap returns the untouched
     * source from the edit controller.
     */
    override fun getEffectImage(): NativeBitmap? {
        return mPresenter.nativeBitmap
    }

    override fun getFreeCounts(): Int {
        return super.getFreeCounts()
    }

    override fun getNativeBitmap(): NativeBitmap? {
        return mEditController.editBitmap
    }

    override fun getResultBitmap(): Bitmap? {
        return mPresenter.bitmap
    }

    override fun updateResultBitmap(bitmap: Bitmap) {
        mPresenter.bitmap = bitmap
    }

    /**
     * The effect is applied first; the premium hint is then shown or hidden by the rules in
     * isShowHint.
     */
    override fun onItemSelect(item: HairDyeBean) {
        changeEffectAsync(item)
        if (isShowHint(item.purchaseStateValue)) {
            showPremiumFeatureHintAnimator()
            updateHintStyle()
        } else {
            hideVipIcon()
        }
    }

    /**
     * A null bean is ignored. The "None" entry hides the intensity bar and the tip. Any other
     * entry shows the bar and may show the first-time fine-tune tip. The presenter's stored
     * intensity for the bean is then applied and copied onto the seekbar.
     */
    private fun changeEffectAsync(bean: HairDyeBean?) {
        bean ?: return

        if ("None" == bean.name) {
            // Requires the fragment's view to exist at this point.
            val lutEditRelativeLayout = view!!.findViewById<RelativeLayout>(com.draderia.autoeditor.R.id.seek_layout)
            lutEditRelativeLayout.visibility = View.INVISIBLE
            fineTuneTipLayout.visibility = View.INVISIBLE
        } else {
            val lutEditRelativeLayout = view!!.findViewById<RelativeLayout>(com.draderia.autoeditor.R.id.seek_layout)
            lutEditRelativeLayout.visibility = View.VISIBLE
            showFineTuneTip()
        }

        StringValidator.validate("retouch_hairdye_use")

        bean.let {
            val intensity = mPresenter.getIntensity(it)
            mPresenter.selectBean(it, intensity)
            seekbar.progress = intensity
        }
    }


    /**
     * Posts to the main thread because the presenter may call this from its loading thread, and
     * does nothing if the activity is gone. The surface is attached only after the adapter and
     * listener are installed. A nonzero starting index is applied at once; index 0 does not call
     * changeEffectAsync.
     */
    override fun initHairDyeList(list: List<HairDyeBean>, currentItem: Int) {
        SingleThreadUtil.runOnMainThread(Runnable {
            activity?.let {
                hairDyeAdapter = HairDyeAdapter(list, currentItem, it)
                hairDyeAdapter?.let {
                    it.setShowSelectIcon(isWeeklyTasterPremium())
                }
                val layoutManager = LinearLayoutManager(getActivity())
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView?.layoutManager = layoutManager
                recyclerView?.adapter = hairDyeAdapter
                hairDyeAdapter?.setItemSelectListener(this)
                mPresenter.attachSurface(context, mGLSurfaceView)

                smoothMove(layoutManager, currentItem)
                if (currentItem != 0) {
                    changeEffectAsync(hairDyeAdapter?.getSelectedBean())
                }
            }
        })
    }

    /**
     * There are three cases. An index at or before the first visible item, or past the last one,
     * jumps with scrollToPosition. An index inside the visible range scrolls by that child's left
     * edge so it lines up at the start; for example, with first 2, last 6 and current 4, child 2
     * is used. With no children laid out, both positions are -1, so any index falls to the last
     * branch.
     */
    private fun smoothMove(layoutManager: LinearLayoutManager, currentItem: Int) {
        recyclerView?.let { recyclerView ->
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            if (currentItem <= firstVisibleItem) {
                recyclerView.scrollToPosition(currentItem);
            } else if (currentItem <= lastVisibleItem) {
                val top = recyclerView.getChildAt(currentItem - firstVisibleItem).left;
                recyclerView.scrollBy(top, 0);
            } else {
                recyclerView.scrollToPosition(currentItem);
            }
        }
    }

    /**
     * Opens the help video screen with a fixed EXTRA_FROM value and records a tutorial event.
     */
    override fun go2VideoHelp() {
        var intent = Intent(mActivity, VideoHelpActivity::class.java)
        intent.putExtra("EXTRA_FROM", 25)
        startActivity(intent)
        StringValidator.validate("retouch_hairdye_tutorial")
    }

    /**
     * Shows the tip at most once. The flag is cleared before the popup is posted, so it is not
     * retried even if showing it fails. Posting to the button lets its height be measured first.
     */
    private fun showFineTuneTip() {
        if (!AppConfig.isFirstHairDyeFineTips(context)) {
            return
        }
        if (mActivity.isFinishing) {
            return
        }
        AppConfig.setFirstHairDyeFineTips(context, false)
        mFineTuneBtn.post(Runnable {
            fineTunePopupWindow = PopupWindow(mActivity)
            val inflate: View = LayoutInflater.from(mActivity).inflate(R.layout.popup_fine_tune_tip, null)
            fineTunePopupWindow?.run {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                contentView = inflate
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                // Dismissing the CommonTips view also closes the popup through
                // WindowDismissListener.
                inflate.findViewById<CommonTips>(R.id.common_tips).setOnDismissListener(WindowDismissListener(this))
                // xOff is 1dp and yOff is the button height plus 1dp. When the premium hint is
                // visible, 20dp more is added. Multiplying by -2 then lifts the popup above the
                // button. For example, with a height of 100px and 1dp = 3px, yOff is 103, which
                // becomes -206; with the hint and 20dp = 60px, it is 163, which becomes -326.
                var xOff = DensityUtils.dpToPx(1f)
                var yOff = mFineTuneBtn.height + xOff

                if (mPremiumFeatureHintLayout != null && mPremiumFeatureHintLayout.visibility == View.VISIBLE) {
                    var margin = DensityUtils.dpToPx(mActivity, 20f)
                    yOff = margin + xOff + mFineTuneBtn.height
                }

                yOff *= -2
                showAsDropDown(
                    mFineTuneBtn, xOff, yOff
                )
            }

        })
    }


    override fun initHairDyeFineTuneGLTools(hairDyeFineTuneTool: HairDyeFineTuneTool?) {
        mPresenter.applyFineTuneTool(hairDyeFineTuneTool)
    }

    /**
     * Hands the bean to the presenter and hides the intensity bar and the tip. If
     * isRemiderDisAppear is false the whole premium layout hides; otherwise only the VIP icon
     * hides.
     */
    fun onGotoFinetune(context: Context?, it: HairDyeBean?) {
        mPresenter.openFineTune(context, it)
        skLayout.visibility = View.GONE
        fineTuneTipLayout.visibility = View.INVISIBLE
        if (!isRemiderDisAppear) {
            hidePremiumLayoutWithoutAnim()
        } else {
            hideVipIcon()
        }
    }

    /**
     * Closes the tip popup if it is still showing when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (fineTunePopupWindow != null && fineTunePopupWindow!!.isShowing) {
            fineTunePopupWindow?.dismiss()
        }
    }

    /**
     * Does nothing if the fragment is not added. A title click cancels the edit. Confirm closes
     * the tip and opens fine-tune. Any other dismissal cancels the edit. Errors while building or
     * showing the dialog are logged.
     */
    override fun showHairDyeMaskEmptyDialog(selectBean: HairDyeBean?) {
        if (!isAdded) return
        try {
            var hasClickLearnMore = false
            noteDialog = DealFaceDialog.Builder()
                .setSubtitleText(mActivity.resources.getString(R.string.hair_dye_mask_empty_subtitle))
                .setButtonText(mActivity.resources.getString(R.string.hair_dye_mask_empty_button))
                .setTitleText(mActivity.resources.getString(R.string.hair_dye_mask_empty_title))
                .setImageVisible(true)
                .setSecondaryVisible(true)
                .setButtonVisible(true)
                .setTitleVisible(true)
                .create(mActivity)

            noteDialog?.setCallback(object : DealFaceDialog.ActionListener {
                override fun onTitleClick() {
                    cancel()
                }

                override fun onConfirm() {
                    if (fineTunePopupWindow != null && fineTunePopupWindow!!.isShowing) {
                        fineTunePopupWindow?.dismiss()
                    }
                    // Set before fine-tune opens so that the dismiss listener does not treat this
                    // exit as a cancel.
                    hasClickLearnMore = true
                    onGotoFinetune(context, selectBean)
                }
            })

            noteDialog?.setOnDismissListener {
                if (!hasClickLearnMore) {
                    cancel()
                }
            }

            noteDialog?.show()
        } catch (ignore: Throwable) {
            Logger.logException(TAG, ignore)
        }
    }

    override fun hideHairDyeMaskEmptyDialog() {
        noteDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The presenter is released and the bus unregistered after the base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Skipped once the fragment is detached or its view destroyed. An existing dialog is reused,
     * and errors from show are only printed.
     */
    override fun showLoadingView() {
        if (!isAdded || isDestroyView) {
            return
        }
        if (mWaitDialog == null) {
            mWaitDialog = CommonProgressDialog.Builder(mActivity).create()
        }

        mWaitDialog?.let {
            if (!it.isShowing) {
                try {
                    it.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * If the fragment is gone, this only hides the loading view. Otherwise, on the main thread,
     * the premium hint is refreshed for the current selection. On failure the loading view closes
     * and the mask-empty dialog opens; on success the loading view is not hidden here.
     */
    override fun onHairDyeInited(isInited: Boolean) {
        if (!isAdded || isDestroyView) {
            hideLoadingView()
            return
        }

        SingleThreadUtil.runOnMainThread {
            var bean = hairDyeAdapter?.getSelectedBean()
            bean?.let {
                if (isShowHint(it.purchaseStateValue)) {
                    showPremiumFeatureHintAnimator()
                    updateHintStyle()
                } else {
                    hideVipIcon()
                }
            }

            // 未初始化成功时会多一个步骤：弹框
            if (!isInited) {
                hideLoadingView()
                showHairDyeMaskEmptyDialog(hairDyeAdapter?.getSelectedBean())
            }
        }


    }

    /**
     * State 2 always shows the hint. State 4 shows it unless the user is on a free trial. Every
     * other state shows no hint.
     */
    private fun isShowHint(purchaseStateValue: Int) = when (purchaseStateValue) {
        2 -> true
        4 -> !ProxyManager.getUserPermission().isFreeTrial()
        else -> false
    }


    /**
     * Dismisses only a dialog that is showing, then drops it so showLoadingView builds a new one.
     */
    override fun hideLoadingView() {
        mWaitDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace();
                }
                mWaitDialog = null
            }
        }
    }

    /**
     * The save event name comes from the bean name, lowercased with spaces removed; for example
     * "Dark Brown" gives "retouch_hairdye_save_darkbrown". Id 0 is reported as "none", and any
     * other id as its number.
     */
    override fun statisticsOk() {
        StringValidator.validate("retouch_hairdye_save")
        hairDyeAdapter?.getSelectedBean()?.let {
            StringValidator.validate(
                "retouch_hairdye_save_${
                    it.name.lowercase(Locale.US).replace(" ", "").trim()
                }"
            )
            if (it.id == 0) {
                PageNavigator.getInstance()
                    .pushParams(EventBuilder.create("func_use_hairdye").put("hairdye_color", "none"))
            } else {
                PageNavigator.getInstance()
                    .pushParams(EventBuilder.create("func_use_hairdye").put("hairdye_color", "${it.id}"))
            }
        }
    }

    override fun statisticsCancel() {
        StringValidator.validate("retouch_hairdye_discard")
    }


    /**
     * A "None" selection is handled as a cancel. isSaving blocks a second save while one is
     * running. The config is stored before the interception check, so it is saved even when the
     * save is intercepted. isSaving is set only if the presenter accepted the async request. Its
     * callback applies the bitmap and then runs the base ok on the main thread.
     */
    override fun ok() {
        var rippleBean = hairDyeAdapter?.getSelectedBean()
        if (rippleBean != null && "None" == rippleBean.name) {
            cancel()
            return
        }
        if (isSaving) return
        saveConfig()
        if (isSaveIntercepted()) return

        val couldSave = mPresenter.getNativeBitmapAsync {
            mEditController.applyBitmap(it)

            SingleThreadUtil.runOnMainThread {
                super.ok()
            }
        }
        if (couldSave) {
            isSaving = true
        }
    }

    /**
     * Stores the selected bean and the current slider value, and is skipped without an activity.
     */
    private fun saveConfig() {
        activity?.let {
            mPresenter.saveConfig(it, hairDyeAdapter?.getSelectedBean(), seekbar.progress)
        }
    }

    /**
     * The intensity bar returns only when the presenter has a selection. For a state-2 bean, the
     * premium layout is shown unless the user is on a free trial.
     */
    override fun resetOpenGLStatus() {
        mPresenter.resumeRendering()
        if (mPresenter.hasSelection()) {
            skLayout.visibility = View.VISIBLE
        }
        var bean = hairDyeAdapter?.getSelectedBean()
        if (bean != null && bean.purchaseStateValue == 2) {
            var gate = ProxyManager.getUserPermission()
            if (gate.isFreeTrial()) {
                return
            }
            showPremiumLayoutWithoutAnim()
        }
    }

    /**
     * Delivered on the main thread, and any render event closes the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: HairRenderEvent) {
        hideLoadingView()
    }

    /**
     * A free trial or weekly taster premium never locks. Otherwise the screen is locked when
     * nothing is selected or the selection has state 2.
     */
    override fun isLock(drawNewRemind: Boolean): Boolean {
        var gate = ProxyManager.getUserPermission()
        if (gate.isFreeTrial() || isWeeklyTasterPremium()) {
            return false;
        } else {
            val bean = hairDyeAdapter?.getSelectedBean()
            return bean == null || bean.purchaseStateValue == 2
        }

    }

}
