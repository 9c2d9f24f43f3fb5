/*
 * Lets the user tune five background settings (Blend, Edge, Shadow, Brightness, Blur) for one
 * portrait at a time with a single seek bar, and reports each change through a
 * BackgroundProcessCallback. initData reads the per-portrait beans from the bundle and loads the
 * selected one into mSeekBarMap; clicks on the option views choose mCurrentType and set the bar's
 * range and value. Drags write into mSeekBarMap, or into blur for Blur, and push updates and label
 * text to the callback. checkEffectView keeps a per-portrait flag in mEffectMap and calls onApply
 * or onCancel from those flags. ok, getCurrenDatas and updateFilterData turn mSeekBarMap back into
 * a bean that replaces the selected portrait's entry in datas.
 */
package com.draderia.autoeditor.edit.tools.enhance;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.makeup.widget.CommonFineTuneHelpLayout;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.model.tools.EnhanceFunctionModel;
import com.draderia.autoeditor.edit.tools.background.bean.BackgroundMagicFilterBean;
import com.draderia.autoeditor.edit.tools.background.callback.BackgroundProcessCallback;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.widget.seekbar.TwoDirSeekBar;
import com.elrovan.core.CoreStyleRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import snapix.photoeditor.photoretouch.editingapps.R;

public class BackgroundAdjustFragment extends BaseEditFragment implements View.OnClickListener, TwoDirSeekBar.OnProgressChangedListener {

    private static final String TAG = "BackgroundAdjustFragment";

    private static final String BLEND_NAME = "Blend";
    private static final String EDGE_NAME = "Edge";
    private static final String SHADOW_NAME = "Shadow";
    private static final String BRIGHTNESS_NAME = "Brightness";

    private static final String BLUR_NAME = "Blur";

    /**
     * Blur is one value for the whole fragment and is never stored in mSeekBarMap, so the beans
     * built from the map never contain it; ok passes it to setBackgroundList as a separate
     * argument.
     */
    private int blur = 0;

    RelativeLayout mBlend;

    RelativeLayout mEdge;

    RelativeLayout mShadow;

    RelativeLayout mBrightness;

    RelativeLayout mBlur;

    TwoDirSeekBar mSeekBar;

    private View lastView;
    private BackgroundProcessCallback backgroundAdjustListener;
    /**
     * Edge reads this on action up, because drags do not report Edge values.
     */
    private int mEffectProgress; // 当前进度
    /**
     * Starts empty and is replaced by the bundle list in initData. The list is changed in place,
     * and the same object is handed out by getCurrenDatas and setBackgroundList.
     */
    private ArrayList<BackgroundMagicFilterBean> datas = new ArrayList<>();


    /**
     * 是否cancel
     */
    private boolean isCancel = false;
    /**
     * 是否使用原片所有滤镜参数，全为0，值返回原图片
     */
    private boolean isOriginPeople = false;
    /**
     * 是否尚未拖动过进度条
     */
    private boolean isUnused = true;

    /**
     * Chooses which slot the seek bar edits. It starts at Blend, and initWidgets then clicks the
     * Blend view so that the view state matches.
     */
    private int mCurrentType = BLEND_TYPE;

    /**
     * 记录当前人像效果层所有参数
     */
    private BackgroundMagicFilterBean mOriginFilterBean;
    /**
     * 记录所有人像是否有效果，key为人像ID，value为该人像是否有效果
     */
    private HashMap<Integer, Boolean> mEffectMap = new HashMap<>(5);
    /**
     * 记录该人像效果层所有参数值信息，key为参数类型，value为其所对应的参数值
     */
    private HashMap<Integer, Integer> mSeekBarMap = new HashMap<>(5);
    /**
     * 人像总和
     */
    private int portraitSize = 0;
    /**
     * 当前人像id
     */
    private int selectId = 0;

    /**
     * These ints are the keys of mSeekBarMap and the values of mCurrentType. The *_NAME strings
     * are the matching keys inside a bean's mParams.
     */
    public static final int BLEND_TYPE = 0;
    public static final int EDGE_TYPE = 1;
    public static final int SHADOW_TYPE = 2;
    public static final int BRIGHTNESS_TYPE = 3;
    public static final int BLUR_TYPE = 4;

    private CommonFineTuneHelpLayout mAdjustHelpLayout;
    private Dialog mAdjustHelpDialog;

    /**
     * Only portraits that checkEffectView has visited have entries in mEffectMap. Example:
     * portraitSize 3 with two entries and isOriginPeople false calls onCancel at once. If
     * isOriginPeople is true, the loop runs instead, and with both entries false it calls onApply.
     */
    private void checkAllPeopleEffect() {
        // 判断所有效果层的值加起来为0，返回原图片
        if (portraitSize > mEffectMap.size()) {
            if (!isOriginPeople) {
                if (backgroundAdjustListener != null) {
                    backgroundAdjustListener.onCancel();
                }
                return;
            }
        }

        // Any portrait flagged true ends the scan with onCancel; onApply is reached only when
        // every recorded flag is false.
        Iterator<Map.Entry<Integer, Boolean>> iterator = mEffectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            if (mEffectMap.get(iterator.next().getKey())) {
                if (backgroundAdjustListener != null) {
                    backgroundAdjustListener.onCancel();
                }
                return;
            }
        }
        if (backgroundAdjustListener != null) {
            backgroundAdjustListener.onApply();
        }
    }

    /**
     * Runs only while blur is 0. Any non-zero value counts as an effect, including a negative Edge
     * or Brightness. The listener is used without a null check, so it must
     * be set before initData.
     */
    private void checkOriginData(ArrayList<BackgroundMagicFilterBean> filterBeans) {
        // When blur is non-zero, neither callback is called here, and isOriginPeople stays false.
        if (blur == 0) {
            boolean checkOutSide = false;
            for (int i = 0; i < filterBeans.size(); i++) {
                HashMap<String, Integer> effectParam = filterBeans.get(i).mParams;
                Iterator<Map.Entry<String, Integer>> iterator = effectParam.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> entry = iterator.next();
                    // The break leaves only the inner loop, but the outer loop has no further
                    // effect once checkOutSide is true.
                    if (effectParam.get(entry.getKey()) != 0) {
                        checkOutSide = true;
                        break;
                    }
                }
            }

            if (!checkOutSide) {
                isOriginPeople = true;
                backgroundAdjustListener.onApply();
            } else {
                backgroundAdjustListener.onCancel();
            }
        }

    }

    /**
     * Copies the four named params into mSeekBarMap. Unknown keys are ignored. The map is cleared
     * first, so a type missing from oldData is treated as unset.
     */
    private void initBeanData(BackgroundMagicFilterBean oldData) {
        mSeekBarMap.clear();
        Iterator<Map.Entry<String, Integer>> iterator = oldData.mParams.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Integer> element = iterator.next();
            String key = element.getKey();
            switch (key) {
                case BLEND_NAME:
                    mSeekBarMap.put(BLEND_TYPE, oldData.mParams.get(key));
                    break;
                case EDGE_NAME:
                    mSeekBarMap.put(EDGE_TYPE, oldData.mParams.get(key));
                    break;
                case SHADOW_NAME:
                    mSeekBarMap.put(SHADOW_TYPE, oldData.mParams.get(key));
                    break;
                case BRIGHTNESS_NAME:
                    mSeekBarMap.put(BRIGHTNESS_TYPE, oldData.mParams.get(key));
                    break;
            }
        }

        // 更新滤镜参数
        if (mSeekBarMap.containsKey(mCurrentType)) {
            if (mCurrentType == BLEND_TYPE) {
                mSeekBar.setRangeAndFraction(0.0f, 0, 100);
            } else if (mCurrentType == EDGE_TYPE) {
                mSeekBar.setRangeAndFraction(0.5f, -100, 100);
            } else if (mCurrentType == SHADOW_TYPE) {
                mSeekBar.setRangeAndFraction(0.0f, 0, 100);
            } else if (mCurrentType == BRIGHTNESS_TYPE) {
                mSeekBar.setRangeAndFraction(0.5f, -100, 100);
            } else if (mCurrentType == BLUR_TYPE) {
                mSeekBar.setRangeAndFraction(0.0f, 0, 100);
            }

            // Blur is never a key in this map, so its value always comes from the blur field in
            // the else branch.
            if (mCurrentType != BLUR_TYPE) {
                mSeekBar.setProgress(mSeekBarMap.get(mCurrentType).intValue());
            }
        } else {
            if (mCurrentType == BLUR_TYPE) {
                mSeekBar.setProgress(blur);
            } else {
                mSeekBar.setProgress(0.0f);
            }
        }

        // Shadow is pushed to the callback right after a load so the preview reflects it; the
        // other params are sent only as the user drags.
        if (backgroundAdjustListener != null && mSeekBarMap.containsKey(SHADOW_TYPE)) {
            backgroundAdjustListener.onItemUpdated(selectId, SHADOW_NAME, mSeekBarMap.get(SHADOW_TYPE));
        }

        checkEffectView();
    }

    private void setCurrentPeopleEffect(boolean flag) {
        mEffectMap.put(selectId, flag);
    }

    /**
     * lastView is not updated here; onClick assigns it after its own early-return check has used
     * the old value.
     */
    private void setSelected(View view) {
        if (lastView != null) {
            lastView.setSelected(false);
        }
        view.setSelected(true);
    }

    @Override
    public void cancel() {
        super.cancel();
        // onRevert runs after the base cancel, so that base logic goes first.
        if (backgroundAdjustListener != null) {
            backgroundAdjustListener.onRevert();
        }
    }

    /**
     * Empty map calls onApply. A non-zero blur marks this portrait as having an effect and calls
     * onCancel. Otherwise the first non-zero param marks it, calls onCancel, then checks all
     * portraits. If every param is 0, this portrait is marked as having no effect and all
     * portraits are checked.
     */
    public void checkEffectView() {
        if (mSeekBarMap.isEmpty()) {
            if (backgroundAdjustListener != null) {
                backgroundAdjustListener.onApply();
            }
        } else {
            // blur不为0时，该人像视为已有效果
            if (blur != 0 && backgroundAdjustListener != null) {
                setCurrentPeopleEffect(true);
                backgroundAdjustListener.onCancel();
                return;
            }

            // A null value is skipped, as it would be for a param that was copied as null from a
            // bean.
            Iterator<Map.Entry<Integer, Integer>> iterator = mSeekBarMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Integer value = mSeekBarMap.get(iterator.next().getKey());
                if (value != null && value != 0) {
                    if (backgroundAdjustListener != null) {
                        // The flag is set only when a listener exists, but checkAllPeopleEffect
                        // still runs either way.
                        setCurrentPeopleEffect(true);
                        backgroundAdjustListener.onCancel();
                    }
                    checkAllPeopleEffect();
                    return;
                }
            }
            setCurrentPeopleEffect(false);
            checkAllPeopleEffect();
        }
    }

    /**
     * isCancel stops onResume from calling onBack and rechecking effects after this fragment has
     * been dismissed.
     */
    public void doCancel() {
        isCancel = true;
        cancel();
    }

    /**
     * Builds a bean for the current portrait from mSeekBarMap, removes the first existing bean
     * with the same filterId, and appends the new one. The selected portrait therefore moves to
     * the end of the list.
     */
    public ArrayList<BackgroundMagicFilterBean> getCurrenDatas() {
        HashMap<String, Integer> hashMap = new HashMap<>(8);
        Iterator<Map.Entry<Integer, Integer>> iterator = mSeekBarMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next().getKey();
            if (key.intValue() == BLEND_TYPE) {
                hashMap.put(BLEND_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == EDGE_TYPE) {
                hashMap.put(EDGE_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == SHADOW_TYPE) {
                hashMap.put(SHADOW_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == BRIGHTNESS_TYPE) {
                hashMap.put(BRIGHTNESS_NAME, mSeekBarMap.get(key));
            }
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).filterId == selectId) {
                datas.remove(i);
                break;
            }
        }

        datas.add(new BackgroundMagicFilterBean(selectId, hashMap));
        return datas;
    }

    @Override
    public BaseFunctionModel getFeatureModel() {
        return new EnhanceFunctionModel();
    }

    /**
     * Edge sends its value only here, when the finger lifts. Example on -100..100: progress 30
     * sends "+30", -30 sends "-30", 0 sends "0".
     */
    @Override
    public void getProgressOnActionUp(int progress, float rate) {
        if (isDestroyView)
            return;

        if (mCurrentType == EDGE_TYPE) {
            mEffectProgress = progress;
            // The listener is used here without a null check, so it must already be set whenever
            // Edge is active.
            backgroundAdjustListener.onItemUpdated(mOriginFilterBean.filterId, EDGE_NAME, mEffectProgress);
            String value = "";
            if (mSeekBar.getMin() == -100.0f) {
                value = (mEffectProgress <= 0 ? "" : "+") + mEffectProgress;
            } else {
                value = mEffectProgress + "";
            }
            if (backgroundAdjustListener != null) {
                backgroundAdjustListener.applyResource(value);
            }
            mSeekBarMap.put(mCurrentType, mEffectProgress);
        }

        // lastView is non-null only after a click; initWidgets' performClick makes this true from
        // the start. Values are read back from the bar rather than from the progress argument.
        if (lastView != null) {
            if (mSeekBar != null) {
                if (mCurrentType != BLUR_TYPE) {
                    mSeekBarMap.put(mCurrentType, mSeekBar.getProgress());
                } else {
                    blur = mSeekBar.getProgress();
                }
            }
        }
        checkEffectView();
    }

    @Override
    public void getProgressOnFinally(int progress, float rate) {
        if (backgroundAdjustListener != null) {
            backgroundAdjustListener.applyResource("" + progress);
        }
    }

    @Override
    public void onProgressDisableTouch() {
    }

    @Override
    public void initData(Bundle bundle, Bundle savedInstanceState) {
        // Bundle keys: "bean" is the bean list, "filterId" the selected portrait, "blur" the
        // shared blur value, and "size" the portrait count used by checkAllPeopleEffect.
        if (bundle == null) {
            return;
        }
        isCancel = false;
        datas = bundle.getParcelableArrayList("bean");
        selectId = bundle.getInt("filterId");
        blur = bundle.getInt("blur");
        portraitSize = bundle.getInt("size");

        // With an empty list nothing loads and mOriginFilterBean stays null, so later drags end in
        // cancel().
        if (!datas.isEmpty()) {
            for (int i = 0; i < datas.size(); i++) {
                // There is no break, so if several beans share the id, the last one wins.
                if (selectId == datas.get(i).filterId) {
                    mOriginFilterBean = datas.get(i);
                }
            }

            if (mOriginFilterBean == null) {
                return;
            }
            initBeanData(mOriginFilterBean);
            // Runs after initBeanData, whose checkEffectView may already have called the listener.
            // This call can then call onApply or onCancel again, and it also sets isOriginPeople.
            checkOriginData(datas);

            PageNavigator.getInstance().pushParams(EventBuilder.create("background_adjust_enter"));
        }
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        TextView title = (TextView) mRootView.findViewById(R.id.as5);
        title.setText(getString(R.string.cx));
        title.requestLayout();

        mBlend = (RelativeLayout) mRootView.findViewById(R.id.a85);
        mBlur = (RelativeLayout) mRootView.findViewById(R.id.a86);
        mBrightness = (RelativeLayout) mRootView.findViewById(R.id.a88);
        mEdge = (RelativeLayout) mRootView.findViewById(R.id.a9n);
        mSeekBar = (TwoDirSeekBar) mRootView.findViewById(R.id.ab2);
        mShadow = (RelativeLayout) mRootView.findViewById(R.id.a_j);

        // The listeners must be attached before performClick, or the default Blend selection would
        // not run onClick.
        mEdge.setOnClickListener(this);
        mBlend.setOnClickListener(this);
        mShadow.setOnClickListener(this);
        mBrightness.setOnClickListener(this);
        mBlur.setOnClickListener(this);
        mSeekBar.setOnProgressChangedListener(this);

        mBlend.performClick();// 默认选中第一项

        // The help dialog appears only while this flag is enabled; saving false afterward limits
        // it to a single automatic showing.
        if (AppConfig.isBooleanEnabled(mActivity, "IS_MY_BACKGROUND_ADJUST")) {
            showHelpDialog();
            AppConfig.saveBoolean(mActivity, "IS_MY_BACKGROUND_ADJUST", false);
        }
    }

    @Override
    public void ok() {
        super.ok();
        // Setting isCancel keeps onResume from rebuilding effects after the result has been
        // delivered.
        isCancel = true;
        PageNavigator.getInstance().pushParams(EventBuilder.create("background_adjust_use"));

        // With no listener, the edits are not written back into datas.
        if (backgroundAdjustListener == null) {
            return;
        }

        HashMap<String, Integer> hashMap = new HashMap<>(8);
        Iterator<Map.Entry<Integer, Integer>> iterator = mSeekBarMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next().getKey();
            if (key.intValue() == BLEND_TYPE) {
                hashMap.put(BLEND_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == EDGE_TYPE) {
                hashMap.put(EDGE_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == SHADOW_TYPE) {
                hashMap.put(SHADOW_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == BRIGHTNESS_TYPE) {
                hashMap.put(BRIGHTNESS_NAME, mSeekBarMap.get(key));
            }
        }

        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).filterId == selectId) {
                datas.remove(i);
                break;
            }
        }

        // Blend, Edge, Shadow and Brightness go in the bean; blur is passed beside the list.
        datas.add(new BackgroundMagicFilterBean(selectId, hashMap));

        backgroundAdjustListener.setBackgroundList(datas, blur);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Tapping the already selected option does nothing, so the bar keeps any value being
        // edited.
        if (lastView != null && v.getId() == lastView.getId()) {
            return;
        }

        switch (v.getId()) {
            case R.id.a85:
                mCurrentType = BLEND_TYPE;
                mSeekBar.setRangeAndFraction(0.0f, 0, 100);
                setSelected(v);
                break;
            case R.id.a86:
                mCurrentType = BLUR_TYPE;
                mSeekBar.setRangeAndFraction(0.0f, 0, 100);
                setSelected(v);
                break;
            case R.id.a88:
                mCurrentType = BRIGHTNESS_TYPE;
                mSeekBar.setRangeAndFraction(0.5f, -100, 100);
                setSelected(v);
                break;
            case R.id.a9n:
                mCurrentType = EDGE_TYPE;
                mSeekBar.setRangeAndFraction(0.5f, -100, 100);
                setSelected(v);
                break;
            case R.id.a_j:
                mCurrentType = SHADOW_TYPE;
                mSeekBar.setRangeAndFraction(0.0f, 0, 100);
                setSelected(v);
                break;
        }

        // 如果参数列表中有当前参数，直接取出该参数进行更新，否则模糊取blur，其余置0
        if (mSeekBarMap.containsKey(mCurrentType)) {
            mSeekBar.setProgress(mSeekBarMap.get(mCurrentType).intValue());
        } else {
            if (mCurrentType == BLUR_TYPE) {
                mSeekBar.setProgress(blur);
            } else {
                mSeekBar.setProgress(0.0f);
            }
        }

        // Negative Edge or Brightness values are not pushed as text on selection; only values of 0
        // or more are.
        if (mSeekBar.getProgress() >= 0) {
            if (backgroundAdjustListener != null) {
                backgroundAdjustListener.applyResource("" + mSeekBar.getProgress());
            }
        }
        lastView = v;
    }

    @Override
    public void onProgressChanged(boolean changed, int progress, float rate) {
        if (isDestroyView) return;
        if (mSeekBar == null) {
            return;
        }

        // With no bean loaded for the selected portrait, any drag closes the screen through
        // cancel(), which also triggers onRevert.
        if (mOriginFilterBean == null) {
            cancel();
            return;
        }

        mEffectProgress = progress;
        switch (mCurrentType) {
            // Edge is deliberately silent while dragging; getProgressOnActionUp reports it when
            // the finger lifts.
            case EDGE_TYPE:
                break;
            case BLEND_TYPE:
                backgroundAdjustListener.onItemUpdated(mOriginFilterBean.filterId, BLEND_NAME, mEffectProgress);
                break;
            case SHADOW_TYPE:
                backgroundAdjustListener.onItemUpdated(mOriginFilterBean.filterId, SHADOW_NAME, mEffectProgress);
                break;
            case BRIGHTNESS_TYPE:
                backgroundAdjustListener.onItemUpdated(mOriginFilterBean.filterId, BRIGHTNESS_NAME, mEffectProgress);
                break;
            case BLUR_TYPE:
                // Blur moves the callback's current index instead of updating a named param on the
                // portrait.
                backgroundAdjustListener.setCurrentIndex(progress);
                break;
        }

        String value = "";
        // A sign is added only on the -100..100 types. Example: 25 shows "+25" there, but "25" on
        // Blend.
        if (mSeekBar.getMin() == -100.0f) {
            value = (mEffectProgress <= 0 ? "" : "+") + mEffectProgress;
        } else {
            value = mEffectProgress + "";
        }
        if (backgroundAdjustListener != null) {
            backgroundAdjustListener.applyResource(value);
        }

        // Blur goes to the shared field; every other type is stored under its int key so that ok
        // and updateFilterData can write it back.
        if (mCurrentType == BLUR_TYPE) {
            blur = mEffectProgress;
        } else {
            mSeekBarMap.put(mCurrentType, mEffectProgress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen while still editing refreshes the callback and recomputes the
        // onApply or onCancel state.
        if (backgroundAdjustListener != null && !isCancel) {
            backgroundAdjustListener.onBack();
            checkEffectView();
        }
    }

    @Override
    public void onStartTrackingTouch() {
        if (isUnused) {
            isUnused = false;
        }
        if (backgroundAdjustListener != null) {
            // Sends the current value with no sign when a touch begins, so a positive Edge value
            // shows "25", not "+25", until the first change.
            backgroundAdjustListener.applyResource("" + mSeekBar.getProgress());
        }
    }

    public void setChangeAdjustParamsListener(BackgroundProcessCallback backgroundProcessCallback) {
        backgroundAdjustListener = backgroundProcessCallback;
    }

    public void showHelpDialog() {
        // The dialog is built once and kept until its cancel action dismisses it and clears the
        // field, so the next call builds a fresh one.
        if (mAdjustHelpDialog == null) {
            mAdjustHelpDialog = new Dialog(this.getContext(), CoreStyleRes.dialogTheme);
            mAdjustHelpLayout = new CommonFineTuneHelpLayout.Builder(this.getContext())
                    .setTitleRes(R.string.cy)
                    .setImageResId(R.drawable.m4)
                    .setVideoResId(org.dallator.core.filtergl.R.raw.Animation_AppCompat_Tooltip)
                    .setCancelListener(() -> {
                        mAdjustHelpDialog.dismiss();
                        mAdjustHelpDialog = null;
                    }).build();
            mAdjustHelpDialog.setContentView(mAdjustHelpLayout);
            mAdjustHelpDialog.setCancelable(true);
            mAdjustHelpDialog.setCanceledOnTouchOutside(true);
        }
        mAdjustHelpDialog.show();
        // The dismiss listener is set again on each show, so it also applies to a dialog that was
        // reused.
        mAdjustHelpDialog.setOnDismissListener(dialog -> checkFirstShowBrushHint("IS_FIRST_HAIR_DYE_FINE_TUNE_BRUSH_HINT"));
    }

    /**
     * Saves the current portrait's values into datas first, so switching portraits never loses
     * edits.
     */
    public void updateFilterData(int newSelectId) {
        HashMap<String, Integer> hashMap = new HashMap<>(8);
        Iterator<Map.Entry<Integer, Integer>> iterator = mSeekBarMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next().getKey();
            if (key.intValue() == BLEND_TYPE) {
                hashMap.put(BLEND_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == EDGE_TYPE) {
                hashMap.put(EDGE_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == SHADOW_TYPE) {
                hashMap.put(SHADOW_NAME, mSeekBarMap.get(key));
            } else if (key.intValue() == BRIGHTNESS_TYPE) {
                hashMap.put(BRIGHTNESS_NAME, mSeekBarMap.get(key));
            }
        }

        // 删除旧数据，替换为最新参数
        for (int i = 0; i < datas.size(); ++i) {
            if (datas.get(i).filterId == selectId) {
                datas.remove(i);
                break;
            }
        }

        // 刷新数据，重新加入到列表内集合
        datas.add(new BackgroundMagicFilterBean(selectId, hashMap));

        // 切换人像后，改变selectId并重新加载该人像的参数
        if (selectId != newSelectId) {
            mOriginFilterBean = null;
            for (int i = 0; i < datas.size(); i++) {
                if (newSelectId == datas.get(i).filterId) {
                    mOriginFilterBean = datas.get(i);
                }
            }

            // If the new id has no bean, selectId is left unchanged and the method returns before
            // checkEffectView, with mOriginFilterBean null.
            if (mOriginFilterBean == null) {
                return;
            }
            selectId = newSelectId;
            // This loads the new portrait's values into the map and bar, and it also runs
            // checkEffectView, which runs again below.
            initBeanData(mOriginFilterBean);
        }

        checkEffectView();
    }

    @Override
    public String getEditFucName() {
        return null;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dh;
    }

    @Override
    public void go2VideoHelp() {
        // Uses the same help dialog as the automatic first-time display.
        showHelpDialog();
    }

}
