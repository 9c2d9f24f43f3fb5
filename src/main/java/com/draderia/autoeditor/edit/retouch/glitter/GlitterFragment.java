/*
 * Runs the glitter brush screen: a horizontal list of presets from GlitterDataModel drives a
 * GlitterScrawlGLTool, and a vertical seek bar sets the chosen preset's alpha. Picking a preset or
 * dragging the bar calls applyGlitter with the preset's colours and scale × alpha as opacity. The
 * selected position and its alpha go into the saved bundle and are read back in initData, which
 * must run after initViews has built the adapter. Purchase and unlock hooks gate the feature, and
 * a free-use count can bypass the lock.
 */
package com.draderia.autoeditor.edit.retouch.glitter;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.common.config.BrushHintConfig;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.retouch.GlitterFunctionModel;
import com.draderia.autoeditor.edit.view.fragment.base.BaseScrawlFragment;
import com.draderia.autoeditor.edit.view.widget.SkinUpShowView;
import com.draderia.autoeditor.purchase.data.PurchaseEventParams;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.autoeditor.unlock.presenter.UnlockContract;
import com.draderia.library.common.ui.dialog.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import snapix.photoeditor.photoretouch.editingapps.R;

public class GlitterFragment extends BaseScrawlFragment<GlitterScrawlGLTool> implements SeekBar.OnSeekBarChangeListener, GlitterAdapter.GlitterItemListener {

    private RelativeLayout       mRlVerticalSeekBar;
    private TextView             mTvSkinLevel;
    private VerticalSeekBar      mSeekBar;
    private GlitterAdapter       mGlitterAdapter;
    /**
     * Index into the adapter's preset list; 0 selects the first preset built by GlitterDataModel.
     */
    private int                  mCurrentSelectedPosition = 0;
    /**
     * Set when the eraser takes over; while true, clicking the already selected preset is not
     * ignored and touches on it are not claimed.
     */
    private boolean              mIsEraserSelected = false;
    /**
     * Bundle keys written by onSaveParamsBundle and read by initData.
     */
    private static final String GLITTER_SELECT_POSITION = "glitter_select_position";
    private static final String GLITTER_SELECT_PROGRESS = "glitter_select_sb_progress";
    private SkinUpShowView mSkinUpShowView;

    @Override
    public void initWidgets() {
        super.initWidgets();
        try {
            // initViews goes first because initData reads presets from the adapter it creates.
            initViews(mRootView);
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View viewRoot){
        TextView tvTitle = viewRoot.findViewById(R.id.as5);
        tvTitle.setText(R.string.hz);

        RecyclerView rvGlitters = viewRoot.findViewById(R.id.aam);
        rvGlitters.setHasFixedSize(true);
        rvGlitters.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGlitters.setLayoutManager(manager);
        ArrayList<GlitterBean> beans = GlitterDataModel.createGlitterList();
        mGlitterAdapter = new GlitterAdapter(beans);
        rvGlitters.setAdapter(mGlitterAdapter);
        mGlitterAdapter.setListener(this);
        mTvSkinLevel = viewRoot.findViewById(R.id.ars);
        mRlVerticalSeekBar = viewRoot.findViewById(R.id.aa5);
        mSeekBar = viewRoot.findViewById(R.id.acl);
        mSeekBar.setOnSeekBarChangeListener(this);
        // The alpha bar starts hidden; updateButtonStatus shows it once strokes exist.
        dismissAlphaSeekBar();
    }

    private void initData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey(GLITTER_SELECT_POSITION)){
                // Position and alpha are restored together; if the alpha key is absent it falls
                // back to 0.1, which changeGlitter turns into seek bar progress 10.
                mCurrentSelectedPosition = bundle.getInt(GLITTER_SELECT_POSITION,0);
                float progress = bundle.getFloat(GLITTER_SELECT_PROGRESS,0.1F);
                GlitterBean bean = mGlitterAdapter.getItem(mCurrentSelectedPosition);
                if(bean != null){
                    bean.setAlpha(progress);
                }
            }
        }

        mSkinUpShowView = (SkinUpShowView) (this.mUpShowView);
        // The GL tool must exist before showSkinCircleTip, which asks it whether any strokes
        // exist.
        mScrawlGLTool = new GlitterScrawlGLTool(mActivity, mGLSurfaceView, mUpShowView, mGLConfig,"");
        initGLTool();

        // Places the brush circle at the centre of the GL surface, e.g. a 1080 × 1920 surface puts
        // it at (540, 960), but only while nothing has been drawn.
        showSkinCircleTip(mGLSurfaceView.getWidth() / 2.0F, mGLSurfaceView.getHeight() / 2.0F);
        // When the brush hint has not been shown yet the current preset is applied right away;
        // onBrushAnimationDismiss repeats the same selection.
        if(!BrushHintConfig.isHintShown(mActivity,"IS_FIRST_GLITTER_BRUSH_HINT")){
            mUpShowView.setVisibility(View.VISIBLE);
            mGlitterAdapter.selectGlitter(mCurrentSelectedPosition);
            changeGlitter(mGlitterAdapter.getItem(mCurrentSelectedPosition));
        }
        PageNavigator.getInstance().pushParams(
                EventBuilder.create("func_enter_glitter")
        );
    }

    /**
     * Used after a preset click: hides the skin circle and, with no strokes yet, shows the pen
     * size circle instead of moving it.
     */
    private void showSkinCircleTip() {
        this.mSkinUpShowView.setIsShowSkinCircle(false);
        if (!this.mScrawlGLTool.hasSteps()){
            this.mSkinUpShowView.showPenSizeCircle();
        }
    }

    private void showSkinCircleTip(float x, float y) {
        this.mSkinUpShowView.setIsShowSkinCircle(false);
        if (!this.mScrawlGLTool.hasSteps()){
            this.mSkinUpShowView.updatePosition(x, y);
        }
    }

    private void showAlphaSeekBar(){
        mRlVerticalSeekBar.setVisibility(View.VISIBLE);
        mTvSkinLevel.setVisibility(View.VISIBLE);
    }

    private void dismissAlphaSeekBar(){
        mRlVerticalSeekBar.setVisibility(View.GONE);
        mTvSkinLevel.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.eg;
    }


    @Override
    public boolean needShowBrushHint(){
        return true;
    }

    @Override
    public boolean hasLibraryBtn() {
        return true;
    }

    @Override
    public String getEditFucName() {
        return "glt";
    }

    @Override
    public List<View> getAdditionalTargetFollowHintReminderAnimator() {
        List<View> viewList = new ArrayList<>();
        viewList.add(mRlVerticalSeekBar);
        return viewList;
    }

    @Override
    public PurchaseEventParams buildNewPurchaseEventDate(PurchaseEventParams params){
        params.setSource0("f_glitter");
        return params;
    }

    /**
     * Keeps the alpha bar visible only while the tool holds at least one stroke.
     */
    @Override
    public void updateButtonStatus() {
        super.updateButtonStatus();

        if (mScrawlGLTool.hasSteps()) {
            showAlphaSeekBar();
        } else {
            dismissAlphaSeekBar();
        }
    }

    @Override
    public PurchaseInfo createPurchaseInfo(){
        // Built on first call and cached in mPurchaseInfo, so later calls return the same object.
        if (this.mPurchaseInfo == null) {
            PurchaseInfo purchaseInfo = new PurchaseInfo();
            purchaseInfo.feature = (getPurchaseType());
            purchaseInfo.source = ("com.draderia.autoeditor.unlock_glitter");
            this.mPurchaseInfo = purchaseInfo;
        }
        return mPurchaseInfo;
    }

    @Override
    public UnlockContract.Presenter getUnlockPresenterImpl() {
        // Prefers a presenter shared under the glitter unlock key and falls back to the reward
        // video presenter when none is returned.
        UnlockContract.Presenter presenter = getSharedUnlockPresenterImpl("com.draderia.autoeditor.unlock_glitter");
        if (presenter == null) {
            presenter = getRewardVideoUnlockPresenterImpl();
        }

        return presenter;
    }

    @Override
    public PurchaseInfo.PurchaseFeature getPurchaseType() {
        return PurchaseInfo.PurchaseFeature.GLITTER;
    }

    @Override
    public boolean isLock(boolean isReal) {
        // A free use unlocks the feature; it is consumed only when isReal is true, so checks made
        // with false leave the count untouched. Without free uses the base class decides.
        if (PurchaseUtils.hasFreeCount("com.draderia.autoeditor.unlock_glitter")) {
            if (isReal) {
                PurchaseUtils.consumeFree("com.draderia.autoeditor.unlock_glitter");
            }
            return false;
        }
        return super.isLock(isReal);
    }

    @Override
    public BaseFunctionModel getFeatureModel() {
        return new GlitterFunctionModel();
    }

    @Override
    public void go2VideoHelp() {
        super.go2VideoHelp();
    }

    @Override
    public void ok() {
        // With no strokes, or progress 0 (alpha 0, so opacity 0), leaving is handled as a cancel.
        if (!mScrawlGLTool.hasSteps() || mSeekBar.getProgress() == 0) {
            cancel();
            return;
        }

        if (!isSaveIntercepted()) {
            // Stops a second tap from starting another save while one is running.
            if (isSaveing) {
                return;
            }
            statisticsProcessed();
            saveOperate();
        }
    }

    @Override
    public void onPreApply() {
        super.onPreApply();
    }


    @Override
    public void statisticsCancel() {
        // The reported flag on the tool keeps cancel and ok from both recording the use.
        if (!mScrawlGLTool.isReported()) {
            mScrawlGLTool.report();
        }
    }

    @Override
    public void statisticsOk() {
        super.statisticsOk();
        // glitter_id is the preset's list index as a string, e.g. "1" for the second preset.
        PageNavigator.getInstance().pushParams(
                EventBuilder.create("func_use_glitter")
                        .put("glitter_id", "" + mCurrentSelectedPosition)
        );

        if (!mScrawlGLTool.isReported()) {
            mScrawlGLTool.report();
        }
    }

    @Override
    public Map<String, String> onEditSaveParams(Map<String, String> params) {
        // Added before delegating so the base class receives the preset index with the other save
        // parameters.
        params.put("glitter_id", "" + mCurrentSelectedPosition);
        return super.onEditSaveParams(params);
    }

    @Override
    public void refreshUIWhenTouchDown() {
        super.refreshUIWhenTouchDown();
        // Hides the alpha bar while a stroke is in progress.
        dismissAlphaSeekBar();
    }

    @Override
    public void onBrushAnimationDismiss() {
        super.onBrushAnimationDismiss();
        if(mUpShowView != null){
            mUpShowView.setVisibility(View.VISIBLE);
        }

        if(mGlitterAdapter != null){
            // Reapplies the current preset so the brush takes its colour and alpha once the hint
            // animation is gone.
            mGlitterAdapter.selectGlitter(mCurrentSelectedPosition);
            changeGlitter(mGlitterAdapter.getItem(mCurrentSelectedPosition));
        }
    }

    @Override
    public void onFragmentAttachAnimEnd(){
        super.onFragmentAttachAnimEnd();
        checkFirstShowBrushHint("IS_FIRST_GLITTER_BRUSH_HINT");
    }

    @Override
    public void clearIconStatus() {
        // Eraser mode: -1 clears the list highlight, the skin circle is hidden and redrawn, and
        // the flag lets the next preset click switch back even on the same item.
        mGlitterAdapter.selectGlitter(-1);
        this.mSkinUpShowView.setIsShowSkinCircle(false);
        this.mSkinUpShowView.postInvalidate();
        mIsEraserSelected = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows progress in tenths by integer division: progress 57 shows "5".
        mTvSkinLevel.setText(String.valueOf(progress/10));
        // Only user drags apply here; the setProgress call in changeGlitter arrives with fromUser
        // false, so the glitter is not applied twice.
        if(fromUser){
            GlitterBean bean = mGlitterAdapter.getItem(mCurrentSelectedPosition);
            // Progress 0–100 maps to alpha 0–1; e.g. progress 50 on a scale 0.8 preset gives
            // opacity 0.8 × 0.5 = 0.4.
            float alpha = progress / (float)100;
            bean.setAlpha(alpha);
            mScrawlGLTool.applyGlitter(bean.getColors(),bean.getScale()* bean.getAlpha());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void changeGlitter(GlitterBean bean){
        // Syncs the bar to the preset's stored alpha (0.1 becomes progress 10) before switching to
        // severe scrawl mode and applying colour and scale × alpha.
        mSeekBar.setProgress((int) (bean.getAlpha() * 100));
        mCurrentMode = BaseScrawlFragment.Mode.SCRAWL_SEVERE;
        mScrawlGLTool.useSevereScrawl();
        mScrawlGLTool.applyGlitter(bean.getColors(), bean.getScale() * bean.getAlpha());
    }

    @Override
    public void onSaveParamsBundle(Bundle params) {
        super.onSaveParamsBundle(params);
        // Both keys are written together, and only when the current preset exists.
        if(params != null && mGlitterAdapter != null){
            GlitterBean bean = mGlitterAdapter.getItem(mCurrentSelectedPosition);
            if(bean != null){
                params.putFloat(GLITTER_SELECT_PROGRESS,bean.getAlpha());
                params.putInt(GLITTER_SELECT_POSITION,mCurrentSelectedPosition);
            }
        }
    }

    @Override
    public void onItemClick(int position,GlitterBean bean) {
        // Clicking the already selected preset does nothing unless the eraser is active, in which
        // case it reselects the preset and leaves eraser mode.
        if(!mIsEraserSelected && mCurrentSelectedPosition == position){
            return;
        }
        mIsEraserSelected = false;
        mCurrentSelectedPosition = position;
        changeGlitter(bean);
        // Resets the eraser button's icon and text colour to their unselected look.
        mIvEraser.setImageResource(R.drawable.afm);
        mTvEraser.setTextColor(getResources().getColorStateList(R.color.fu));
        mGlitterAdapter.selectGlitter(position);
        showSkinCircleTip();
    }

    @Override
    public boolean onItemTouch(int position, GlitterBean bean,MotionEvent event) {
        // Touches are claimed only for the selected preset outside eraser mode; returning false
        // leaves other touches to the list.
        if(mIsEraserSelected || mCurrentSelectedPosition != position){
            return false;
        }
        return this.onTouchShowScrawlAreaAnim(event);
    }
}
