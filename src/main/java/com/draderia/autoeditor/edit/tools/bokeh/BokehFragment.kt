/*
 * Runs the bokeh (background blur) editing screen: the user picks one of four shapes or opens a
 * smart mask editor, and a seek bar sets either the blur strength or the eraser pen size. Work on
 * the image is split across collaborators. BokehPresenterImpl holds the bitmaps, selection and
 * blur and calls back through BokehView. BokehScrawlTool renders on the GL surface and captures
 * the result, and BokehSmartFragment returns a new mask through BokehSmartListener. The set-up
 * order is fixed: onCreate creates a presenter, initMembers replaces it and initWidgets binds
 * views. initData then needs the controller's nativeBitmap before it builds the GL tool and
 * applies the first blur. Saving captures the rendered bitmap on a background thread and finishes
 * on the main handler, while purchase, unlock and red-dot logic gate and advertise the feature.
 */
package com.draderia.autoeditor.edit.tools.bokeh

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.draderia.autoeditor.ResourceIds
import com.draderia.autoeditor.advert.Navigator
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog
import com.draderia.autoeditor.common.config.AppConfig
import com.draderia.autoeditor.common.reddot.RedDot
import com.draderia.autoeditor.common.reddot.RedDotManager
import com.draderia.autoeditor.common.ui.hide
import com.draderia.autoeditor.common.ui.makeInvisible
import com.draderia.autoeditor.common.ui.show
import com.draderia.autoeditor.analytics3.EventBuilder
import com.draderia.autoeditor.analytics3.PageNavigator
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel
import com.draderia.autoeditor.edit.mykit.model.tools.BokehFunctionModel
import com.draderia.autoeditor.edit.tools.bokeh.smart.BokehSmartFragment
import com.draderia.autoeditor.edit.tools.bokeh.smart.BokehSmartListener
import com.draderia.autoeditor.edit.util.SingleThreadUtil
import com.draderia.autoeditor.edit.view.EditActivity
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment
import com.draderia.autoeditor.edit.view.fragment.behavior.EditBottomBehavior
import com.draderia.autoeditor.edit.view.widget.seekbar.VibratorSeekbar
import com.draderia.autoeditor.featureunlock.FeatureUnlockEvent
import com.draderia.autoeditor.filter.model.entity.FlagHolder
import com.draderia.autoeditor.purchase.ProxyManager
import com.draderia.autoeditor.purchase.data.PurchaseEventParams
import com.draderia.autoeditor.purchase.data.PurchaseInfo
import com.draderia.autoeditor.purchase.data.PurchaseInfo.PurchaseFeature
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils
import com.draderia.autoeditor.unlock.presenter.UnlockContract
import com.draderia.library.validation.StringValidator
import com.draderia.library.common.util.Logger
import com.draderia.library.common.util.TimeLogUtils
import com.draderia.library.common.util.ViewUtils
import com.elrovan.core.CoreDimenRes
import com.elrovan.core.DrawableRes
import com.elrovan.core.IdRes
import com.elrovan.core.LayoutRes
import com.elrovan.core.StringRes
import org.dallator.core.types.NativeBitmap
import org.dallator.library.opengl.tune.BaseTuneGroup
import org.dallator.library.locale.DensityUtils
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the scrawl fragment for BokehScrawlTool, the seek bar listener, the view the presenter
 * calls back into, and the listener for the smart mask child fragment.
 */
class BokehFragment : BaseScrawlFragment<BokehScrawlTool>(), SeekBar.OnSeekBarChangeListener,
        BokehView, BokehSmartListener {

    /**
     * Keys shared by onSaveParamsBundle, which writes them, and initData, which reads them back
     * from the fragment arguments.
     */
    companion object {
        /**
         * 光圈强度进度
         */
        const val BROKEH_PROGRESS = "brokeh_progress"

        /**
         * 选择的类型
         */
        const val BROKEH_SELECTED_TAB_POSITION = "brokeh_selected_tab_position"

    }

    /**
     * Assigned in onCreate and again in initMembers, and must be attached before initData,
     * selectMode or any seek bar callback runs.
     */
    lateinit var mBokehPresenter: BokehPresenterImpl
    /**
     * 智能绘制弹窗
     */
    private var mBokehSmartFragment: BokehSmartFragment? = null
    /**
     * 橡皮檫
     */
    private lateinit var mEraserSizeTv: View
    /**
     * 橡皮檫占位
     */
    private lateinit var mEraserPlaceHolderView: View
    /**
     * 圆圈
     */
    private lateinit var mRoundModeView: View
    /**
     * 三角
     */
    private lateinit var mTriangleModeView: View
    /**
     * 六边形
     */
    private lateinit var mHexModeView: View
    /**
     * 爱心
     */
    private lateinit var mHeartModeView: View
    /**
     * 智能
     */
    private lateinit var mSmartModeView: View
    /**
     * 橡皮擦
     */
    private lateinit var mEraserModeView: View
    /**
     * 智能红点
     */
    private lateinit var mSmartRedDots: View
    /**
     * 智能抠图弹窗
     */
    private var mProcessDialog: CommonProgressDialog? = null
    /**
     * True from the moment the first-run guide is shown until dismissHelpLayout, and while true it
     * keeps both the loading dialog and the compare tip from appearing over the guide.
     */
    private var isHelpTipShow = false
    /**
     * Records whether the seek bar thumb currently uses the zero drawable, so the drawable is
     * swapped only when the state changes rather than on every progress event.
     */
    private var isEmptyProgress: Boolean = false
    /**
     * Starts at 80, is replaced by a positive value from the arguments, and afterwards follows the
     * seek bar whenever the mode is not BLURRY.
     */
    private var mBokehProgress = 80// 模糊效果强度
    /**
     * Changed only while the mode is BLURRY, and pushed back into the seek bar each time
     * enterEraserMode runs.
     */
    private var mEraserProgress = 10// 橡皮擦大小

    /**
     * Set false by the first dismissLoading, and read by dismissHelpLayout to decide whether the
     * loading dialog is still owed once the guide closes.
     */
    private var shouldShowLoading = true // 是否刚进入Fragment需要弹loading

    /**
     * Maps the four shape buttons to indices 0 to 3, the same numbering used by selectMode,
     * getSelectedPosition and statisticsOk, while the smart button opens the child editor instead
     * of selecting an index.
     */
    private val mListener = View.OnClickListener { v ->
        when (v.id) {
            IdRes.bokeh_model_round -> // 圆圈
                selectMode(0)
            IdRes.bokeh_model_triangle -> // 三角
                selectMode(1)
            IdRes.bokeh_model_hex -> // 六边形
                selectMode(2)
            IdRes.bokeh_model_heart -> // 爱心
                selectMode(3)
            IdRes.bokeh_model_smart -> // 智能
                showBokehSmartFragment()
        }
    }

    /**
     * Checks in a fixed order: a purchase unlocks the feature outright, otherwise a remaining free
     * count unlocks it, and only then is the base class consulted. When b is true, a free use is
     * consumed and an unlock event with code 9 is posted. With b false the same check runs without
     * spending anything.
     */
    override fun isLock(b: Boolean): Boolean {
        return if (ProxyManager.getInstance().isPurchased(PurchaseFeature.BOKEH)) {
            false
        } else if (PurchaseUtils.hasFreeCount(PurchaseFeature.BOKEH.name)) {
            if (b) {
                // 抵消免费次数
                PurchaseUtils.consumeFree(PurchaseFeature.BOKEH.name)
                // 上报免费试用次数
                EventBus.getDefault().post(FeatureUnlockEvent(PurchaseFeature.BOKEH, 9))
            }
            false
        } else {
            super.isLock(b)
        }

    }

    /**
     * Tags the purchase event with this feature's source string, and a null params object simply
     * comes back as null.
     */
    override fun buildNewPurchaseEventDate(params: PurchaseEventParams?): PurchaseEventParams? {
        params?.setSource1("f_bokeh")
        return params
    }

    /**
     * Clears every shape selection and leaves eraser mode first, which restores the blur strength
     * on the seek bar, before telling the presenter about the new index. An index outside 0 to 3
     * still reaches the presenter but highlights no button.
     */
    private fun selectMode(i: Int) {
        unSelectMode()
        clearEraserMode()
        mBokehPresenter.selectFunction(i)
        when (i) {
            0 -> mRoundModeView.isSelected = true
            1 -> mTriangleModeView.isSelected = true
            2 -> mHexModeView.isSelected = true
            3 -> mHeartModeView.isSelected = true
        }
    }

    /**
     * Switches to BLURRY mode before setting the seek bar, because setProgress calls
     * onProgressChanged with fromUser false. With the mode already BLURRY, that callback stores
     * the value as eraser size instead of overwriting the blur strength.
     */
    private fun enterEraserMode() {
        unSelectMode()
        show(mUpShowView)
        mScrawlGLTool.clearStack()
        show(mEraserSizeTv)
        show(mEraserPlaceHolderView)
        this@BokehFragment.mCurrentMode = BaseScrawlFragment.Mode.BLURRY
        mScrawlGLTool.useSevereScrawl()
        mRootView.findViewById<VibratorSeekbar>(ResourceIds.bokeh_seek_bar).progress = mEraserProgress
        setPenSize(mEraserProgress)
    }

    /**
     * 退出橡皮擦功能
     */
    private fun clearEraserMode() {
        // The mode is ERASER only for the duration of clearIconStatus and then becomes
        // SCRAWL_SEVERE. That way the progress set on the next line is routed by onProgressChanged
        // into mBokehProgress, writing the same value back rather than changing the eraser size.
        this@BokehFragment.mCurrentMode = BaseScrawlFragment.Mode.ERASER;
        clearIconStatus()
        this@BokehFragment.mCurrentMode = BaseScrawlFragment.Mode.SCRAWL_SEVERE;
        mRootView.findViewById<VibratorSeekbar>(ResourceIds.bokeh_seek_bar).progress = mBokehProgress
        hide(mUpShowView)
        makeInvisible(mEraserSizeTv)
        makeInvisible(mEraserPlaceHolderView)
        mScrawlGLTool.useSevereScrawl()
        mScrawlGLTool.clearStack()
    }

    /**
     * Resets all four shape highlights and the presenter's stored selection together, so the UI
     * and the presenter never disagree about which shape is active.
     */
    private fun unSelectMode() {
        mRoundModeView.isSelected = false
        mTriangleModeView.isSelected = false
        mHexModeView.isSelected = false
        mHeartModeView.isSelected = false
        mBokehPresenter.resetSelection()
    }

    override fun getLayoutRes(): Int {
        return LayoutRes.frag_autopipc_bokeh
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a missing or zero progress keeps the default
     * of 80 and a missing tab selects shape 0 (round). Without a native bitmap the activity is
     * finished before any GL work starts. The GL tool must exist before clearEraserMode and
     * initEffected, which both call into it.
     */
    override fun initData(savedInstanceState: Bundle?, parentBundle: Bundle?) {
        super.initData(savedInstanceState, parentBundle)

        val bundle = arguments
        //得到之前光圈的效果
        val progress = bundle?.getInt(BROKEH_PROGRESS)
        val selectedTabPosition = bundle?.getInt(BROKEH_SELECTED_TAB_POSITION)
        // -- data --
        if (progress != null && progress > 0) {
            mBokehProgress = progress
        }
        if (mEditController.nativeBitmap == null) {
            TimeLogUtils.logDebug("EditController.nativeBitmap == null")
            Logger.logInfo(TAG, "EditController.nativeBitmap == null")
            finishActivity()
            return
        }
        mBokehPresenter.setNativeBitmap(mEditController.nativeBitmap)
        mScrawlGLTool = BokehScrawlTool(mActivity, mGLSurfaceView, mUpShowView, mGLConfig)
        initGLTool()
        clearEraserMode()
        initEffected()
        selectMode(selectedTabPosition ?: 0)

        //上报进入光圈的功能
        PageNavigator.getInstance().report(EventBuilder.create("func_enter_bokeh"))

    }

    /**
     * Replaces the presenter created in onCreate with a freshly attached one before widgets and
     * data are initialised.
     */
    override fun initMembers() {
        super.initMembers()
        setPresenter(BokehPresenterImpl())

        showPremiumText()
    }

    /**
     * The dialog is built here so that showLoading and initHelpTip can use it. Touches on
     * function_bottom are consumed so they do not reach views underneath, and the smart red dot is
     * shown only if the manager still holds a BokehSmartSelectDot.
     */
    override fun initWidgets() {
        super.initWidgets()

        //是否是第一次进入光圈
        AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_BOKEH")
        //抠图弹窗
        mProcessDialog = CommonProgressDialog.Builder(mActivity)
                .setPosition(Gravity.CENTER, 0, DensityUtils.dpToPx(50f))
                .create()

        mEraserSizeTv = mRootView.findViewById(IdRes.bokeh_eraser_size)
        mEraserPlaceHolderView = mRootView.findViewById(IdRes.bokeh_seek_bar_placeholder)
        mRoundModeView = mRootView.findViewById(IdRes.bokeh_model_round)
        mTriangleModeView = mRootView.findViewById(IdRes.bokeh_model_triangle)
        mHexModeView = mRootView.findViewById(IdRes.bokeh_model_hex)
        mHeartModeView = mRootView.findViewById(IdRes.bokeh_model_heart)
        mSmartModeView = mRootView.findViewById(IdRes.bokeh_model_smart)
        mEraserModeView = mRootView.findViewById(IdRes.rl_btn_eraser)

        mSmartRedDots = mRootView.findViewById(IdRes.iv_red_dot)

        mRootView.findViewById<View>(IdRes.function_bottom).setOnTouchListener { _, _ -> true }
        mRoundModeView.setOnClickListener(mListener)
        mTriangleModeView.setOnClickListener(mListener)
        mHexModeView.setOnClickListener(mListener)
        mHeartModeView.setOnClickListener(mListener)
        mSmartModeView.setOnClickListener(mListener)
        // -- effect --
        mRootView.findViewById<TextView>(ResourceIds.middle_comment_tv).setText(StringRes.bokeh_title);
        mRootView.findViewById<VibratorSeekbar>(ResourceIds.bokeh_seek_bar).setOnSeekBarChangeListener(this)
        //需要看这个红点的检查
        val hasSmartDot = RedDotManager.instance.hasRedDotOfType(RedDot.ToolDot.BokehSmartSelectDot::class.java)
        ViewUtils.setVisible(hasSmartDot, mSmartRedDots)

        //需要看下是不是第一次进入这个功能
        initHelpTip(mRootView)
    }

    /**
     * 初始化引导
     */
    private fun initHelpTip(rootView: View) {
        //如果是第一次进入
        if (AppConfig.isBooleanEnabled(mActivity, "IS_FIRST_BOKEH")) {
            isHelpTipShow = true
            if (isAdded && mProcessDialog != null && mProcessDialog!!.isShowing) {
                mProcessDialog!!.dismiss()
            }
            //要进行程序引导
            showNewGuide(rootView, StringRes.bokeh_title, StringRes.bokeh_guide_desc, DrawableRes.bokeh_guide_image,
                    DrawableRes.bokeh_guide_icon, Uri.parse(BaseEditFragment.HEAD_STR + CoreDimenRes.bokeh_guide_video))
            AppConfig.saveBoolean(mActivity, "IS_FIRST_BOKEH", false)
        }

    }

    /**
     * Returns the dialog's content view only while the progress dialog is showing, so the reminder
     * animation follows it. Otherwise it returns null.
     */
    override fun getAdditionalTargetFollowHintReminderAnimator(): List<View?>? {
        if (mProcessDialog == null || !mProcessDialog!!.isShowing) {
            return null
        }
        val viewList = ArrayList<View?>()
        viewList.add(mProcessDialog?.contentView)
        return viewList
    }

    override fun getEditFucName(): String {
        return "bokeh"
    }

    /**
     * Returns early when saving is intercepted or already in progress. isSaveing is set before
     * saveOperate so that a second tap is rejected, and a NullPointerException during save is only
     * logged.
     */
    override fun ok() {
        // 上报点击完成按钮的功能
        StringValidator.validate("tools_bokeh_save")

        if (this.isSaveIntercepted()) {
            return  // 保存被拦截
        }
        if (isSaveing) {
            Logger.logError(TAG, "isAsyDrawIng...")
            return
        }
        try {
            isSaveing = true
            saveOperate()
        } catch (e: NullPointerException) {
            Logger.logInfo(TAG, "getActivity()$e")
        }
    }

    /**
     * On the background thread, the rendered bitmap is captured and the show mode is switched to
     * redraw before applyBitmap, which avoids a flash. baseOk is then posted so it runs on the
     * handler's thread, not the worker.
     */
    override fun saveOperate() {
        SingleThreadUtil.runInBackground(Runnable {
            val result = mScrawlGLTool.captureBitmap()

            // 避免闪烁
            mScrawlGLTool.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW)
            mEditController.applyBitmap(result)

            mHandler.post { baseOk() }
        })
    }

    override fun bitmapDataLoss() {
    }

    /**
     * Builds a new model object on every call.
     */
    override fun getFeatureModel(): BaseFunctionModel? {
        return BokehFunctionModel()
    }

    private fun initBokehPresenterImpl() {
        mBokehPresenter = BokehPresenterImpl()
        mBokehPresenter.attachView(this)
    }

    /**
     * Every presenter passed in is attached to this view at once, so its callbacks reach this
     * fragment.
     */
    fun setPresenter(presenter: BokehPresenterImpl) {
        mBokehPresenter = presenter
        mBokehPresenter.attachView(this)
    }

    /**
     * Opens the dialog only when the fragment is added, the dialog exists and is not already open,
     * and no guide is on screen.
     */
    override fun showLoading() {
        if (isAdded && mProcessDialog != null && !mProcessDialog!!.isShowing && !isHelpTipShow) {
            mProcessDialog?.show()
        }
    }

    /**
     * Clears shouldShowLoading even when no dialog is open, so a loading request that finished
     * during the guide is not replayed afterwards.
     */
    override fun dismissLoading() {
        // 刚进入Fragment时就取消loading
        shouldShowLoading = false
        if (isAdded && mProcessDialog != null && mProcessDialog!!.isShowing) {
            mProcessDialog?.dismiss()
        }
    }

    /**
     * Presenter callback that hands the photo and its optional mask to the GL tool and redraws. It
     * then shows the compare button, with its tip only when the guide is not covering the screen.
     */
    override fun displayPhoto(bitmap: NativeBitmap, mask: NativeBitmap?) {
        mScrawlGLTool.setBitmaps(bitmap, mask)
        mScrawlGLTool.requestRender()
        show(btnOri)
        if (!isHelpTipShow) {
            //显示提示层
            showCompareTipPopupWindow(btnOri)
        }
        showPremiumFeatureHintAnimator(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initBokehPresenterImpl()
    }

    /**
     * Releases the presenter's bitmaps and drops the dialog. Later calls to showLoading and
     * getAdditionalTargetFollowHintReminderAnimator check for null, so they become no-ops.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mBokehPresenter.releaseBitmaps()
        dismissLoading()
        mProcessDialog = null
    }

    /**
     * The current mode decides which value the bar edits. On a user drag the floating text is
     * updated. For the thumb, a move from 5 to 0 sets the zero drawable and the flag, and a
     * following move from 0 to 3 restores the normal thumb and clears the flag.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (mCurrentMode === Mode.BLURRY) {
            mEraserProgress = progress
            setPenSize(progress)
        } else {
            mBokehProgress = progress
        }
        if (fromUser) {
            findBehavior(EditBottomBehavior::class.java)
                    .setTextSeekBar(progress.toString())
            findBehavior(EditBottomBehavior::class.java)
                    .updateTextSeekBarAnimReminderVa()
        }
        val resources = resources
        if (progress == 0 && !isEmptyProgress) {
            isEmptyProgress = true
            mRootView.findViewById<VibratorSeekbar>(ResourceIds.bokeh_seek_bar).thumb = resources.getDrawable(DrawableRes.seekbar_thumb_zero)
        } else if (isEmptyProgress) {
            isEmptyProgress = false
            mRootView.findViewById<VibratorSeekbar>(ResourceIds.bokeh_seek_bar).thumb = resources.getDrawable(DrawableRes.seekbar_thumb)
        }

    }

    //SeekBar 进度变化
    override fun onSeekBarProgress(value: Int) {
        mRootView.findViewById<VibratorSeekbar>(ResourceIds.bokeh_seek_bar).progress = value
    }

    /**
     * Outside eraser mode the compare button is hidden while the user drags the blur strength.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        findBehavior(EditBottomBehavior::class.java).updateSeekBarVis(true)
        if (mCurrentMode === Mode.BLURRY) {
            return
        }
        hide(btnOri)
    }

    /**
     * Blur is recomputed only when the drag ends, never on each progress step. In eraser mode,
     * releasing the bar changes only the pen size and triggers no blur.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        findBehavior(EditBottomBehavior::class.java).disMissTextSeekBar()
        if (mCurrentMode === Mode.BLURRY) {
            return
        }
        doEffected(seekBar)

        // 上报使用光圈功能
        StringValidator.validate("tools_bokeh_use")
    }

    /**
     * Applies the stored strength once at start-up, then hides the seek bar's text.
     */
    private fun initEffected() {
        mRootView.findViewById<VibratorSeekbar>(ResourceIds.bokeh_seek_bar).progress = mBokehProgress
        doEffected(mRootView.findViewById<VibratorSeekbar>(ResourceIds.bokeh_seek_bar))
        findBehavior(EditBottomBehavior::class.java)
                .updateSeekBarVis(false)
    }

    /**
     * The presenter needs the strength set before applyBlur, which uses it.
     */
    private fun doEffected(seekBar: SeekBar) {
        mBokehPresenter.setProgress(seekBar.progress)
        mBokehPresenter.applyBlur()
    }

    /**
     * Hides rather than removes the child fragment, so showBokehSmartFragment can find it again by
     * tag and show it. Nothing happens if this fragment is no longer added.
     */
    override fun onCancelBokehSmart(fragment: Fragment) {
        if (isAdded) {
            val ft = childFragmentManager.beginTransaction()
            ft.hide(mBokehSmartFragment!!)
                    .commit()
        }
    }

    /**
     * After hiding the editor, the returned mask replaces the presenter's mask and the blur is
     * reapplied with the current strength.
     */
    override fun onSaveBokehSmartL(fragment: Fragment, bitmap: NativeBitmap?) {
        if (isAdded) {
            val ft = childFragmentManager.beginTransaction()
            ft.hide(mBokehSmartFragment!!)
                    .commit()

            mBokehPresenter.replaceMaskBitmap(bitmap)
            mBokehPresenter.applyBlur()
        }
    }

    /**
     * Stores the blur strength and the selected shape under the keys that initData reads.
     */
    override fun onSaveParamsBundle(toSaveInstanceState: Bundle?) {
        super.onSaveParamsBundle(toSaveInstanceState)
        if (toSaveInstanceState != null) {
            toSaveInstanceState.putInt(BROKEH_PROGRESS, mBokehProgress)
            toSaveInstanceState.putInt(BROKEH_SELECTED_TAB_POSITION, mBokehPresenter.getSelectedPosition())
        }
    }

    /**
     * Looks up an existing instance by tag first and reuses it. Only a new instance is given the
     * GL view, the controller, the current mask and this listener. Opening the editor also removes
     * the smart red dot, both from the view and from RedDotManager.
     */
    private fun showBokehSmartFragment() {
        mBokehSmartFragment = childFragmentManager.findFragmentByTag(BokehSmartFragment::class.java.simpleName) as BokehSmartFragment?
        if (mBokehSmartFragment == null) {
            mBokehSmartFragment = BokehSmartFragment()
            mBokehSmartFragment?.init(mGLSurfaceView, mEditController)
            mBokehSmartFragment?.setBokehBitmapProcessorListener(
                    mBokehPresenter.getMaskBitmap(), this)
        }
        val selectedFragment: Fragment = mBokehSmartFragment!!
        val ft = childFragmentManager.beginTransaction()
        //判断当前的碎片是有在manager里面
        if (selectedFragment.isAdded) {
            ft.show(selectedFragment)
        } else {
            //如果没有就添加到上面
            ft.add(IdRes.progress_dialog, selectedFragment, BokehSmartFragment::class.java.simpleName)
        }
        ft.commit()
        // 上报智能光圈功能使用
        StringValidator.validate("tools_bokeh_select_enter")

        // 隐藏红点
        ViewUtils.setVisible(false, mSmartRedDots)
        RedDotManager.instance.removeDot(RedDot.ToolDot.BokehSmartSelectDot::class.java.name)
    }

    override fun cancel() {
        super.cancel()
        StringValidator.validate("tools_bokeh_discard")
    }

    /**
     * While the smart editor is visible, the back press is handled by it rather than by this
     * fragment.
     */
    override fun onBackPressed(): Boolean {
        return if (mBokehSmartFragment != null && !mBokehSmartFragment!!.isHidden) mBokehSmartFragment!!.onBackPressed() else super.onBackPressed()
    }

    /**
     * Once the guide closes, a loading dialog that was never dismissed is shown now. Otherwise the
     * compare tip is shown if the compare button is visible.
     */
    override fun dismissHelpLayout() {
        super.dismissHelpLayout()
        isHelpTipShow = false
        if (shouldShowLoading) {
            showLoading()
        } else {
            if (btnOri.visibility == View.VISIBLE)
                showCompareTipPopupWindow(btnOri)
        }
    }

    /**
     * The base handling runs first and its result is returned unchanged, and an ACTION_DOWN on the
     * gj view additionally switches into eraser mode.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        val ret = super.onTouch(view, motionEvent)
        if (view != null && view.id == IdRes.gj && motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
            enterEraserMode()
        }
        return ret
    }

    /**
     * The compare button is always shown, and the restore layout only when the GL tool reports
     * recorded steps.
     */
    override fun updateButtonStatus() {
        super.updateButtonStatus()
        ViewUtils.setVisible(true, btnOri)
        val hasSteps = mScrawlGLTool.hasSteps()
        ViewUtils.setVisible(hasSteps, mRootView.findViewById<RelativeLayout>(ResourceIds.rl_restore))
    }

    /**
     * Prefers the presenter shared for this feature's SKU, and falls back to the reward video
     * presenter when there is none.
     */
    override fun getUnlockPresenterImpl(): UnlockContract.Presenter? {
        var temp = getSharedUnlockPresenterImpl(getBillingSku())
        if (temp == null) {
            temp = getRewardVideoUnlockPresenterImpl()
        }
        return temp
    }

    /**
     * Uses the fixed SKU string when PurchaseUtils has no SKU configured for the feature.
     */
    private fun getBillingSku(): String? {
        return PurchaseUtils.getSkuOrDefault(PurchaseFeature.BOKEH, "com.draderia.autoeditor.unlock_bokeh")
    }

    override fun hasLibraryBtn(): Boolean {
        return true
    }

    override fun go2VideoHelp() {
        Navigator.openVideoHelp(mActivity, 12)
        StringValidator.validate("tools_bokeh_tutorial")

    }

    /**
     * A false flag only posts an unlock event with code 8. A true flag adds the "Cinema" pack dot
     * and posts both a FlagHolder(true) and that dot on the EventBus.
     */
    override fun unlockFunction(b: Boolean) {
        super.unlockFunction(b)
        if (!b) {
            EventBus.getDefault().post(FeatureUnlockEvent(PurchaseFeature.BOKEH, 8))
            return
        }

        val filterGroupDot = RedDot.PackDot.PackDotItem("Cinema")
        RedDotManager.instance.addPackDot(filterGroupDot)
        val break_img = FlagHolder(true)
        EventBus.getDefault().post(break_img)
        EventBus.getDefault().post(filterGroupDot)

    }

    /**
     * The cast throws ClassCastException if the hosting activity is not an EditActivity.
     */
    private fun getEditActivity(): EditActivity {
        return mActivity as EditActivity
    }

    /**
     * Created lazily once, then the same instance is returned on every later call.
     */
    override fun createPurchaseInfo(): PurchaseInfo? {
        if (mPurchaseInfo == null) {
            mPurchaseInfo = PurchaseInfo()
            mPurchaseInfo.feature = getPurchaseType()
            mPurchaseInfo.source = getBillingSku()
        }
        return mPurchaseInfo
    }

    override fun getPurchaseType(): PurchaseFeature? {
        return PurchaseFeature.BOKEH
    }

    /**
     * Reports the selected shape by name, and an index outside 0 to 3 is reported as an empty
     * string.
     */
    override fun statisticsOk() {
        super.statisticsOk()
        // 上报点击完成按钮的功能
        val type =
                when (mBokehPresenter.getSelectedPosition()) {
                    0 -> "round"
                    1 -> "triangle"
                    2 -> "hexagon"
                    3 -> "heart"
                    else -> ""
                }
        PageNavigator.getInstance().report(EventBuilder.create("func_use_bokeh").put("bokeh_effect", type))
    }
}
