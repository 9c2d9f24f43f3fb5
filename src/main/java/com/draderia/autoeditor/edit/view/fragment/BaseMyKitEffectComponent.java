/*
 * Detects faces in the editor's current bitmap, hands the result to a face-result presenter, and
 * leaves the kit data, menu display type, title and GL binding to subclasses. onCreate takes the
 * current bitmap and the fragment arguments and passes them to bind. initMembers wires the seek
 * bar and the compare button and installs a child menu fragment. initData runs face detection on a
 * CPU executor and posts the result and initSuccess back to the main thread. ok() builds the
 * result bitmap on the executor, guarded by isSaveing, then posts either the parent ok or cancel
 * through mHandler.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.edit.view.fragment.base.BaseEditFragment;
import com.draderia.autoeditor.edit.view.fragment.mvpview.MyKitEffectView;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.presenter.FaceResultHandler;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.AnimRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.locale.DensityUtils;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFace;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Presenter consumes face results for the subclass's DATA, which each subclass parses from the
 * fragment arguments in initDATA.
 */
public abstract class BaseMyKitEffectComponent<Presenter extends FaceResultHandler<DATA>, DATA>
        extends BaseEditFragment
        implements View.OnTouchListener, MyKitEffectView {
    /**
     * Argument keys shared with subclasses and with the menu fragment, which receives the id and
     * filter id.
     */
    public static final String TAG_MYKIT_ID = "tag_mykit_id";
    public static final String TAG_MYKIT_FILTER_ID = "tag_mykit_filter_id";
    public static final String TAG_MYKIT_MAKEUP_BEAN = "tag_mykit_makeup_bean";
    public static final String TAG_MYKIT_FILTER_BEAN = "tag_mykit_filter_bean";
    public static final String TAG_MYKIT_DATA_POSITION = "tag_mykit_data_position";
    public static final String TAG_MYKIT_DATA_COUNT = "tag_mykit_data_count";
    Unbinder unbinder;

    FrameLayout mDynamicLayout;
    ImageButton mMultipleFaceBtn;
    protected RelativeLayout sbRl;
    TextView filterAlphaTv;
    protected SeekBar seekBar;
    /**
     * Set when ok() starts a save, so a second tap is ignored while the first save runs.
     */
    protected boolean isSaveing;
    protected NativeBitmap mNativeBitmap;
    protected Presenter mPresenter;
    protected int kitId;
    protected int dataPosition;
    protected int dataCount;
    protected String kitFilterId;
    protected DATA data;
    protected MyKitMenuFragment myKitMenuFragment;
    protected ImageButton btnOri;
    private Animation mFilterNameTextDismissAnim;

    /**
     * The menu receives the kit id, the filter id and the display type. replace swaps out any
     * child already in the container, and commitAllowingStateLoss lets the commit go through even
     * after state has been saved.
     */
    private void initMyKitMenuFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_MYKIT_ID, kitId);
        bundle.putString(TAG_MYKIT_FILTER_ID, kitFilterId);
        bundle.putSerializable("display_type", displayType());
        myKitMenuFragment = new MyKitMenuFragment();
        myKitMenuFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(IdRes.menuFragmentContainer, myKitMenuFragment).commitAllowingStateLoss();
    }

    protected abstract MyKitMenuFragment.DisplayTypeEnum displayType();

    /**
     * Called from onCreate only when arguments exist, so data stays null otherwise.
     */
    protected abstract DATA initDATA(Bundle bundle);

    @Override
    protected void initData(Bundle savedInstanceState, Bundle arguments) {
        super.initData(savedInstanceState, arguments);
        // Detect faces off the main thread, then hand the result to the presenter on the main thread
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            // Uses the bitmap captured in onCreate, and runs on a worker thread because detection
            // is CPU bound.
            MTFaceResult mtFaceResult = FaceDetectHelper.getInstance().detectFaceResult(mNativeBitmap);
            MTFace[] faces = mtFaceResult.faces;
            // With no faces the subclass decides: true stops here and initSuccess never runs,
            // while false passes the empty result on to the presenter.
            if (faces == null || faces.length < 1) {
                if (onFaceEmptyCallback()) {
                    return;
                }
            }
            // The presenter and the views are only touched on the main thread.
            SingleThreadUtil.runOnMainThread(() -> {
                mPresenter.onFaceResult(mtFaceResult);
                initSuccess();
            });
        });
    }

    protected abstract boolean onFaceEmptyCallback();

    /**
     * Reveals the controls that initMembers hides. For example, a face count of 3 sets the seek
     * bar to 3. When the value changes, this fires onProgressChanged, which calls setFaceIndex(3)
     * and shows a "3" label that then fades out.
     */
    protected void initSuccess() {
        sbRl.setVisibility(View.VISIBLE);
        btnOri.setVisibility(View.VISIBLE);
        int faceCount = mPresenter.getFaceCount();
        setProgress(faceCount);
        showCompareTipPopupWindow(btnOri);
    }

    /**
     * Used when the editor has no current bitmap, and leaves the fragment through cancel.
     */
    protected void initFail() {
        Logger.logInfo(TAG, "initFail...");
        cancel();
    }

    @Override
    protected void initMembers() {
        super.initMembers();
        sbRl = findViewById(IdRes.seekBarLayout);
        seekBar = findViewById(IdRes.seekBar);
        filterAlphaTv = findViewById(IdRes.filterAlphaText);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Presenter presenter = mPresenter;
                    if (presenter != null) {
                        // Each progress step selects a face index on the presenter, and the label
                        // echoes the number.
                        presenter.setFaceIndex(progress);
                    }
                    if (filterAlphaTv != null) {
                        filterAlphaTv.setVisibility(View.VISIBLE);
                        filterAlphaTv.setText(String.valueOf(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (seekBar != null) {
                        playARSeekIndexNameTextDismissAnim(String.valueOf(seekBar.getProgress()));
                    }
                }
            });
        }
        initMyKitMenuFragment();

        btnOri = mRootView.findViewById(IdRes.originalButton);
        // Grows the compare button's touch area by 10dp, converted to pixels for this screen.
        int touch = DensityUtils.dp2px(mActivity, 10.0F);
        AppTools.expandTouchArea(btnOri, touch);
        // Stays hidden until faces have been handed to the presenter in initSuccess.
        btnOri.setVisibility(View.GONE);
        btnOri.setOnTouchListener(this);
        // These shared layout areas are not used by this editor.
        mRootView.findViewById(IdRes.extraOptionView).setVisibility(View.GONE);
        mRootView.findViewById(IdRes.extraActionView).setVisibility(View.GONE);
        mRootView.findViewById(IdRes.extraMenuView).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current bitmap the fragment cancels and skips reading the arguments and
        // calling bind.
        mNativeBitmap = mEditController.getCurrentBitmap();
        if (mNativeBitmap == null) {
            initFail();
            return;
        }
        Bundle argsBundle = getArguments();
        if (argsBundle != null) {
            // Keys that are missing fall back to the Bundle defaults: 0 for the ints and null for
            // the filter id.
            kitId = getArguments().getInt(TAG_MYKIT_ID);
            kitFilterId = getArguments().getString(TAG_MYKIT_FILTER_ID);
            data = initDATA(getArguments());
            dataPosition = getArguments().getInt(TAG_MYKIT_DATA_POSITION);
            dataCount = getArguments().getInt(TAG_MYKIT_DATA_COUNT);
        }
        // Runs even without arguments, in which case it gets null data and zero position and
        // count.
        bind(mGLSurfaceView, mNativeBitmap, data, dataPosition, dataCount);
    }

    protected abstract void bind(MTGLSurfaceView mtGLSurfaceView, NativeBitmap bitmap
            , DATA data
            , int dataPosition, int dataCount);

    @Override
    protected int getLayoutRes() {
        return LayoutRes.myKitEffectLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills mDynamicLayout and mMultipleFaceBtn. The unbinder is kept so onDestroyView can
        // clear them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields. A second unbind on the same binder throws.
        unbinder.unbind();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the compare button is handled. Returning false leaves the event free for the view's
        // own handling.
        if (v.getId() == IdRes.originalButton) {
            onTouchOri(event);
        }
        return false;
    }

    protected void onTouchOri(MotionEvent event) {
        // While the button is pressed the presenter is reset, and it is released when the finger
        // lifts or the gesture is cancelled. Other actions do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mPresenter != null) {
                    mPresenter.reset();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPresenter != null) {
                    mPresenter.release();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        TextView showTitleTv = findViewById(IdRes.titleText);
        // getTitle supplies a string resource id, which setText resolves.
        showTitleTv.setText(getTitle());
    }

    protected abstract int getTitle();

    @Override
    protected void ok() {
        // A repeated confirm during a save is logged and dropped.
        if (isSaveing) {
            Logger.logError(TAG, "isAsyDrawIng...");
            return;
        }
        isSaveing = true;
        ThreadPoolManager.getCpuExecutor().execute(() -> {
            if (mPresenter == null) {
                isSaveing = false;
                return;
            }

            // The result bitmap is built off the main thread. A null result cancels the edit
            // instead of committing it.
            NativeBitmap bitmap = mPresenter.getResultBitmap();
            if (bitmap != null) {
                // The editor's bitmap is updated on the worker thread before the parent ok is
                // posted, so the parent completes after the update.
                handleOkEvents(bitmap);
                mHandler.post(() -> super.ok());
            } else {
                mHandler.post(() -> cancel());
            }
        });
    }

    /**
     * Stores the result as the editor's current bitmap. Subclasses may override this to do more
     * with the result.
     */
    protected void handleOkEvents(NativeBitmap bitmap) {
        mEditController.updateBitmap(bitmap);
    }

    protected void setProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
        playARSeekIndexNameTextDismissAnim(String.valueOf(progress));
    }

    /**
     * The fade animation is loaded once and reused. Each call shows the label with the new text
     * and restarts the fade, and when the fade ends the label is hidden.
     */
    protected void playARSeekIndexNameTextDismissAnim(String text) {
        if (filterAlphaTv == null) {
            return;
        }
        if (mFilterNameTextDismissAnim == null) {
            mFilterNameTextDismissAnim = AnimationUtils.loadAnimation(mActivity, AnimRes.filterNameDismiss);
            mFilterNameTextDismissAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissFilterNameText();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        filterAlphaTv.setVisibility(View.VISIBLE);
        filterAlphaTv.setText(text);
        filterAlphaTv.startAnimation(mFilterNameTextDismissAnim);
    }

    /**
     * The animation is cleared first so the fade no longer runs once the label is gone.
     */
    protected void dismissFilterNameText() {
        if (filterAlphaTv != null) {
            filterAlphaTv.clearAnimation();
            filterAlphaTv.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty by this base class.
     */
    @Override
    public void updateARSeekBarIndex(int faceIndex) {

    }

    @Override
    public void showOrHideARFilterView(int visible) {

    }

    /**
     * visible is passed straight through as a View visibility constant.
     */
    @Override
    public void setSeekBarVisible(int visible) {
        if (seekBar != null) {
            seekBar.setVisibility(visible);
        }
    }
}
