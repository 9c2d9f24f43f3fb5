/*
 * Debug panel dialog that shows the state of several named function switches, the A/B testing
 * code, the Google ads id and the Firebase token. It also lets a tester flip those switches, save
 * a test id, look up an A/B test variant and set a location code. onViewCreated attaches a fresh
 * OrderPresenter, fills the views from stored values and only then binds listeners, so switch
 * changes and the purchase-query click reach the presenter. Views are looked up through findView,
 * which caches them by id until onDestroyView clears the cache.
 */
package com.draderia.autoeditor.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.DialogFragment
import com.draderia.autoeditor.ResourceIds
import com.draderia.autoeditor.common.asset.AppTools
import com.draderia.autoeditor.common.config.AbTestConfig
import com.draderia.autoeditor.common.config.AppConfig
import com.draderia.library.common.util.StringUtils
import com.draderia.library.common.util.ToastUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.elrovan.core.LayoutRes
import org.dallator.library.abtest.ABTestingManager
import java.util.HashMap

class TestControlDialog : DialogFragment(), OrderView {
    /**
     * Assigned in setPresenter from onViewCreated. The listeners from bindListeners use it, so it
     * must be assigned before they are bound, or the first use throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: OrderPresenter

    /**
     * Each toggle forwards its new state to the presenter under the same key that populateViews
     * reads from FunctionSwitches, so the two lists must stay in step when a switch is added or
     * renamed. Every lookup uses !!, so this must run only after the view exists.
     */
    private fun bindListeners() {
        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatServer)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            presenter.updateFunction("toast_server", isChecked)
        }

        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatReport)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            presenter.updateFunction("toast_report", isChecked)
        }

        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatToastSdkEnable)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            presenter.updateFunction("make_ab_effective", isChecked)
        }
        findView<TextView>(ResourceIds.ViewIds.consume_Purchase)!!.setOnClickListener { presenter.queryOrders() }
        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatToastAD)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            presenter.updateFunction("toast_AD_callback", isChecked)
        }

        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatTraceClose)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            presenter.updateFunction("test_function_trace_close", isChecked)
        }

        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatUnlock)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            presenter.updateFunction("unlock_all", isChecked)
        }

        // Stores the trimmed text under mopub_test_id, so "  abc " saves "abc". Blank or
        // whitespace-only input is ignored, and no toast is shown.
        findView<Button>(ResourceIds.ViewIds.btnApply)!!.setOnClickListener {
                findView<EditText>(ResourceIds.ViewIds.etContent)!!.let {
                    val content: String = it.text.toString()
                    val trim = content.trim()
                    if (trim.isNotEmpty()) {
                        AppConfig.getPreferences().putString("mopub_test_id", trim)
                        ToastUtils.show(context, "更新成功！请重启应用！")
                    }
                }
        }

        // Only reads the variant for the trimmed key and shows it in a toast; nothing is stored.
        findView<Button>(ResourceIds.ViewIds.ABtestApply)!!.setOnClickListener {
                findView<EditText>(ResourceIds.ViewIds.ABTestContent)!!.let {
                    val content: String = it.text.toString()
                    val trim = content.trim()
                    if (trim.isNotEmpty()) {
                        var v = AbTestConfig.getVariant(trim)
                        ToastUtils.show(context, "value = " + v)
                    }
                }
        }

        // Saves the trimmed code through AppConfig. populateViews refills the same field from
        // AppConfig.getOpenAppLocationCode, so a reopened dialog shows the stored value.
        findView<Button>(ResourceIds.ViewIds.countryCodeBtn)!!.setOnClickListener {
                findView<EditText>(ResourceIds.ViewIds.countryCodeEt)!!.let {
                    val content: String = it.text.toString()
                    val trim = content.trim()
                    if (trim.isNotEmpty()) {
                        AppConfig.setOpenAppLocationCode(context, trim)
                        ToastUtils.show(context, "更新成功！请重启应用！")
                    }
                }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutRes.dialog_test_control_panel, container, false)
    }

    /**
     * The order matters: the presenter must exist before any listener can call it. populateViews
     * also sets isChecked before bindListeners adds the change listeners, so restoring the initial
     * states does not call updateFunction.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(OrderPresenter()) // 内部会自动attach
        populateViews()
        bindListeners()
    }

    private fun populateViews() {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatServer)!!.isChecked = FunctionSwitches.isFunctionEnabled("toast_server")
        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatReport)!!.isChecked = FunctionSwitches.isFunctionEnabled("toast_report")
        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatToastSdkEnable)!!.isChecked = FunctionSwitches.isFunctionEnabled("make_ab_effective")
        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatToastAD)!!.isChecked = FunctionSwitches.isFunctionEnabled("toast_AD_callback")
        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatTraceClose)!!.isChecked = FunctionSwitches.isFunctionEnabled("test_function_trace_close")
        findView<ToggleButton>(ResourceIds.ViewIds.switchCompatUnlock)!!.isChecked = FunctionSwitches.isFunctionEnabled("unlock_all")

        val s: String = "MEEPO ABTEST  =  " + ABTestingManager.getABTestingCode(context)
        findView<TextView>(ResourceIds.ViewIds.meepo_abtest)!!.text = s

        val googleAdIdContent: String = "GOOGLE ADS ID  =  " + AppTools.getGoogleAdsId()
        findView<TextView>(ResourceIds.ViewIds.goDownload)!!.text = googleAdIdContent

        val token: String? = FirebaseInstanceId.getInstance().getToken()
        // A null or empty token is shown as "token is null" instead of being concatenated.
        val tokenString = if (StringUtils.isEmpty(token)) "token is null" else token
        val firebaseTokenContent = "firebaseToken =  $tokenString"
        findView<TextView>(ResourceIds.ViewIds.firebaseToken)!!.text = firebaseTokenContent

        findView<EditText>(ResourceIds.ViewIds.countryCodeEt)!!.setText(AppConfig.getOpenAppLocationCode(context))

    }

    // Views looked up by id, cached until the view is destroyed.
    private var views: HashMap<Int, View?>? = null

    /**
     * Returns the cached view for the id, or finds it under getView() and caches it. A null lookup
     * result is cached as null, so it is searched again on the next call. Before the view exists
     * it returns null and caches nothing. The cast is unchecked, so asking for the wrong type
     * fails only where the result is used.
     */
    fun <T : View?> findView(viewId: Int): T? {
        if (views == null) {
            views = HashMap<Int, View?>()
        }
        var view: View? = views!![viewId]
        if (view == null) {
            val root: View = getView() ?: return null
            view = root.findViewById(viewId)
            views!![viewId] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    /**
     * Drops cached views so none outlive the view hierarchy; onDestroyView calls it.
     */
    fun clearViews() {
        if (views != null) {
            views!!.clear()
        }
    }
    fun setPresenter(presenter: OrderPresenter) {
        this.presenter = presenter
        // attachView gives the presenter this dialog as its OrderView, which receives the results of
        // queryOrders.
        this.presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
