/*
 * Runs the makeup step of the kit editor as a fragment component. bind checks the arguments for a
 * makeup id, then passes the surface view, source bitmap, bean and photo height to the
 * MakeupPresenter that MyKitMakeupComponent$$PresenterBinder sets. Menu selections arrive as
 * MyKitMakeupEvent on the default EventBus. When several faces are found, a
 * MultipleFaceSelectLayout in mDynamicLayout lets the user pick one, and that choice switches the
 * presenter's face and updates the menu and seek bar. When no face is found, a dialog reports the
 * cancel to the sub-function listener.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.makeup.widget.MultipleFaceSelectLayout;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.c.MyKitMakeupEvent;
import com.draderia.autoeditor.edit.view.fragment.mvpview.MykitMakeUpEffectView;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.makeup.MakeupPresenter;
import com.draderia.library.analytics.Analytics;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.IdRes;
import com.elrovan.core.StringRes;

import java.util.Map;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyKitMakeupComponent extends BaseMyKitEffectComponent<MakeupPresenter, MakeupBean>
		implements MykitMakeUpEffectView {

	/**
	 * The current face picker; showMultipleFace creates it and disMissFaceSelectLayout removes it
	 * from mDynamicLayout.
	 */
	private MultipleFaceSelectLayout mMultipleFaceSelectLayout;

	/**
	 * Arguments key for the makeup id; bind closes the component when the key is absent.
	 */
	public static final String TAG_MYKIT_MAKEUP_ID = "tag_mykit_makeup_id";

	@Override
	protected void bind(MTGLSurfaceView photoiewer, NativeBitmap originBitmap, MakeupBean attachData, int photoTop,
						int photoHeight) {

		// Without a makeup id there is nothing to apply, so close the component
		if (getArguments() == null || !getArguments().containsKey(TAG_MYKIT_MAKEUP_ID)) {
			cancel();
			return;
		}

		// The guard above ensures the key is present, so the id passed on is the stored int.
		mPresenter.init(getContext(), photoiewer, originBitmap, attachData, getArguments() == null ? 0 : getArguments().getInt(TAG_MYKIT_MAKEUP_ID), photoHeight);
	}

	@Override
	protected MakeupBean initDATA(Bundle arguments) {
		// The bean is read under a separate key; Bundle.getSerializable yields null when that key
		// is missing.
		return (MakeupBean) arguments.getSerializable("tag_mykit_makeup_bean");
	}

	@Override
	protected void initMembers() {
		super.initMembers();
		mRootView.findViewById(IdRes.makeupHiddenView).setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onMessageEvent only receives events
		// between the two calls.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData(Bundle arguments, Bundle savedInstanceState) {
		super.initData(arguments, savedInstanceState);
		mPresenter.onCreate(savedInstanceState);
		mMultipleFaceBtn.setOnClickListener(view -> showMultipleFace());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean onFaceEmptyCallback() {
		// The dialog is built and shown on the main thread, while true goes back to the caller at
		// once; both dismissing and clicking report the cancel, and any exception while showing is
		// only printed.
		SingleThreadUtil.runOnMainThread(() -> {
			try {
				DealFaceDialog d = new DealFaceDialog(mActivity);
				d.setOnDismissListener(dialogInterface -> {
					if (mOnSubFunctionEventListener != null) {
						mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MyKitMakeupComponent.class);
					}
				});
				d.setClickListener(view -> {
					if (mOnSubFunctionEventListener != null) {
						mOnSubFunctionEventListener.onMakeUpNoFaceCancel(MyKitMakeupComponent.class);
					}
				});
				d.setCanceledOnTouchOutside(false);
				d.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MyKitMakeupEvent event) {
		// Skips events that carry no makeup, that arrive before the presenter is set, or that
		// arrive while the fragment is not added.
		if (event.makeup != null && mPresenter != null && isAdded()) {
			mPresenter.setSelectedMakeupId(event.position);
			setProgress(mPresenter.getFaceCount());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		mPresenter.onRestore(outState);
	}

	@Override
	protected Map<String, String> onEditSaveParams(Map<String, String> effectParams) {
		// Added before calling super, so the superclass sees makeup_id in the map it receives.
		effectParams.put("makeup_id", mPresenter.getAppliedMakeupIds());
		return super.onEditSaveParams(effectParams);
	}

	@Override
	protected int getTitle() {
		return StringRes.makeupTitle;
	}

	@Override
	protected MyKitMenuFragment.DisplayTypeEnum displayType() {
		return MyKitMenuFragment.DisplayTypeEnum.MAKEUP;
	}

	private void disMissFaceSelectLayout() {
		// The lambda reads mMultipleFaceSelectLayout when it runs, 500 ms later, not when it is
		// posted.
		mHandler.postDelayed(() -> mDynamicLayout.removeView(mMultipleFaceSelectLayout), 500);
	}

	private void showMultipleFace() {
		SparseArray<Rect> mRects = mPresenter.faceRects;
		// With zero or one face rect (for example size 1), no picker is shown and only the render
		// is reset.
		if (mDynamicLayout == null || mRects == null || mRects.size() <= 1) {
			mPresenter.resetRender();
			return;
		}

		dismissCompareTipPopupWindow();

		mDynamicLayout.removeAllViews();
		mDynamicLayout.setVisibility(View.VISIBLE);

		mMultipleFaceSelectLayout = new MultipleFaceSelectLayout(mActivity,
				false,
				new MultipleFaceSelectLayout.FaceSelectListener() {
					@Override
					public SparseArray<MakeupFaceData> getFaceData() {
						return mPresenter.getFaceDataMap();
					}

					@Override
					public void onConfirm() {
					}

					@Override
					public void onFaceSelected(final int faceIndex, final boolean isBeauty) {
						Analytics.logEvent("makeup_select_face");
						Logger.logWarning(TAG, "onSingleFaceSelected L" + faceIndex + ", beforeAnim :" + isBeauty);
						// switchFace returns the menu position for the chosen face; if the menu
						// fragment is missing or answers -1, the seek bar is hidden instead of
						// refreshed.
						int position = mPresenter.switchFace(faceIndex);
						mPresenter.releaseRender();
						if (myKitMenuFragment != null && myKitMenuFragment.gotoMakeupFunctionPosition(position) != -1) {
							setProgress(mPresenter.getFaceCount());
						} else {
							seekBar.setVisibility(View.GONE);
						}

						disMissFaceSelectLayout();
					}
				});
		mDynamicLayout.addView(mMultipleFaceSelectLayout);
		mPresenter.resetRender();
	}

	@Override
	protected void statisticsOk() {
		super.statisticsOk();
		Analytics.logEvent("mykit_saved_with_makeup");
		Analytics.logEvent("makeup_save_editor", "makeup_id", String.valueOf(mPresenter.getSelectedMakeupId()));
	}

	@Override
	public void onShowMultiFaceBtn() {
		// May be called off the main thread; the picker is still shown even when the button is
		// null.
		SingleThreadUtil.runOnMainThread(() -> {
			if (mMultipleFaceBtn != null)
				mMultipleFaceBtn.setVisibility(View.VISIBLE);
			showMultipleFace();
		});
	}

	@Override
	protected String getEditFucName() {
		return "makup";
	}
}
