/*
 * Shows a screen of rewards with a field for redeeming codes, and implements RewardView so the
 * presenter can push results back. initViews creates the presenter, attaches it and asks it to
 * load rewards, then sets up the list. initListeners sends redeem clicks, list child clicks and
 * text changes to the presenter or to the button's look. Most view callbacks go through
 * runOnUiThread so the presenter can call them from any thread. The reward dialog's dismissal
 * removes the reward, reports it through BusinessUtils and closes the screen.
 */
package com.draderia.autoeditor.setting.ui

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draderia.autoeditor.R as AppR
import com.draderia.autoeditor.common.ToolbarActivity
import com.draderia.autoeditor.common.ui.dialogs.RewardsCodeDialog
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog
import com.draderia.autoeditor.network.BusinessUtils
import com.draderia.autoeditor.network.ResponseCallback
import com.draderia.autoeditor.setting.adapter.RewardsAdapter
import com.draderia.autoeditor.setting.presenter.RewardsPresenter
import com.draderia.autoeditor.setting.view.RewardView
import com.draderia.autoeditor.setting.entity.RewardsData
import com.draderia.library.analytics.Analytics
import com.draderia.library.http.HttpRequest
import com.draderia.library.common.util.ToastUtils
import com.draderia.library.common.util.ViewUtils
import com.elrovan.core.R

class RewardsActivity : ToolbarActivity(), RewardView {

    /**
     * The adapter is built on first use from the presenter, so it must not be touched before
     * mRewardsPresenter is assigned in initViews. Otherwise the lateinit read throws.
     */
    private val adapter by lazy { RewardsAdapter(mRewardsPresenter.getAppPackageName()) }
    private lateinit var mRewardsPresenter: RewardsPresenter

    override fun getTitleRes(): Int = R.string.rewards

    override fun getContentLayoutRes(): Int = R.layout.activity_rewards

    override fun initViews() {
        super.initViews()

        // The presenter is assigned first, so any adapter access caused by loadRewards finds it
        // set.
        mRewardsPresenter = RewardsPresenter()
        mRewardsPresenter.attachView(this)
        mRewardsPresenter.loadRewards()
        val mLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(AppR.id.recyclerview).layoutManager = mLayoutManager
        //add divider
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The custom divider drawable is applied only when the resource resolves; otherwise the
        // decoration keeps its default.
        ContextCompat.getDrawable(this, R.drawable.rewards_diver_color)
            ?.also { dividerItemDecoration.setDrawable(it) }
        findViewById<RecyclerView>(AppR.id.recyclerview).addItemDecoration(dividerItemDecoration)
        findViewById<RecyclerView>(AppR.id.recyclerview).adapter = adapter

        Analytics.logEvent("promos_enter")
    }

    override fun initListeners() {
        findViewById<Button>(AppR.id.btnRedeem).setOnClickListener {
            // Input is trimmed, and blank input does nothing when clicked.
            val input = findViewById<EditText>(AppR.id.input).text.toString().trim()
            if (input.length > 0) {
                mRewardsPresenter.redeemCode(this@RewardsActivity, input)
            }
        }
        // Only the clicked position is forwarded; the presenter maps it to a reward.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            mRewardsPresenter.purchaseReward(i)
        }
        findViewById<EditText>(AppR.id.input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // This check uses the untrimmed text, so whitespace alone counts as non-empty
                // here. It shows the hint and the enabled color even though a click would then be
                // ignored.
                if (TextUtils.isEmpty(s.toString())) {
                    ViewUtils.setVisible(false, findViewById<TextView>(AppR.id.tvHint))
                    findViewById<Button>(AppR.id.btnRedeem).setTextColor(
                        ContextCompat.getColor(
                            this@RewardsActivity,
                            R.color.text_disabled
                        )
                    )
                } else {
                    ViewUtils.setVisible(true, findViewById<TextView>(AppR.id.tvHint))
                    findViewById<Button>(AppR.id.btnRedeem).setTextColor(
                        ContextCompat.getColor(
                            this@RewardsActivity,
                            R.color.text_enabled
                        )
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<EditText>(AppR.id.input).requestFocus()
    }

    override fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token from the input field is enough for the input method manager to close
        // the keyboard.
        imm.hideSoftInputFromWindow(findViewById<EditText>(AppR.id.input).windowToken, 0)
    }

    override fun notifyDataChanged() {
        // Unlike the other callbacks, this one does not post to the UI thread, so callers must
        // already be on the main thread.
        adapter.notifyDataSetChanged()
    }

    override fun setSavedCodesTitleVisible(visible: Boolean) {
        runOnUiThread { ViewUtils.setInvisible(visible, findViewById<LinearLayout>(AppR.id.llSavedRewardCodesTitle)) }
    }

    override fun setLoading(visible: Boolean) {
        runOnUiThread { ViewUtils.setVisible(visible, findViewById<ProgressBar>(AppR.id.progressBar)) }
    }

    override fun showMessage(res: Int) {
        // A resource message is turned into text and shown in the same dialog as showCode.
        runOnUiThread { if (!isFinishing) showCode(getString(res)) }
    }

    override fun showCode(msg: String) {
        runOnUiThread {
            if (!isFinishing) {
                // Called from inside the UI-thread block, setLoading's own runOnUiThread runs at
                // once, so the spinner hides before the dialog appears.
                setLoading(false)
                val title = resources.getString(R.string.error)
                val buttonText = resources.getString(R.string.ok)
                val dialog: DealFaceDialog
                dialog = DealFaceDialog.Builder()
                    .setSubtitleText(title)
                    .setButtonText(buttonText)
                    .setContentText(msg)
                    .setSubtitleVisible(true)
                    .setSecondaryVisible(true)
                    .setButtonVisible(true)
                    .create(this@RewardsActivity)
                // Both dialog actions are empty, so the dialog only shows its content and the
                // callback adds no behavior.
                dialog.setCallback(object : DealFaceDialog.ActionListener {
                    override fun onTitleClick() {

                    }

                    override fun onConfirm() {

                    }
                })
                dialog.show()
            }
        }
    }

    override fun showRewardCount(res: Int) {
        runOnUiThread { ToastUtils.show(this@RewardsActivity, getString(res)) }
    }

    override fun showReward(data: RewardsData?) {
        runOnUiThread {
            if (!isFinishing) {
                setLoading(false)
                // The data may be null; the null-safe reads further down pass null ids and codes
                // on in that case.
                RewardsCodeDialog.show(
                    data,
                    supportFragmentManager,
                    object : RewardsCodeDialog.RewardsCodeListener {
                        override fun onDismissed() {
                            // On dismissal the reward is removed from the presenter first, then
                            // the activity callback request is sent with the product id and code.
                            // Its response is ignored.
                            mRewardsPresenter.removeReward(data)
                            BusinessUtils.requestActivityCallback(
                                2,
                                data?.product?.productId,
                                data?.code,
                                object : ResponseCallback<String>() {
                                    override fun onCompleteWithStatus(
                                        success: Boolean,
                                        code: String?,
                                        message: String?,
                                        request: HttpRequest<String>?
                                    ) {
                                    }
                                })
                            // The isFinishing guard skips finish when the activity is already
                            // closing.
                            if (!isFinishing) {
                                finish()
                            }
                        }

                        override fun onComplete(rewardsData: RewardsData) {
                            // A completed code dialog hands its data back to the presenter to add
                            // to the list.
                            mRewardsPresenter.addReward(rewardsData)
                        }
                    })
            }
        }
    }
}
