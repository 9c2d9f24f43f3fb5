/*
 * Wraps a face-selection view, a hint, a tip and a confirm button in one inflated layout and
 * relays their events to a FaceSelectListener. Each constructor stores the listener, inflates the
 * layout into this frame and wires the child views; the face data comes from the listener.
 * Toggling a face hides the tip and the confirm button, and both the button and the child view's
 * multi-select reach onConfirm. Detaching removes the children and drops the references to them
 * and to the listener.
 */
package com.draderia.autoeditor.edit.makeup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

/**
 * 多人物选择封装
 */
public class MultipleFaceSelectLayout extends FrameLayout {

    private View singleFaceHint;
    private MakeupMultipleFaceSelectView faceSelectView;
    private View confirmButton;
    private TextView tipText;
    private MultipleFaceSelectLayout.FaceSelectListener listener;

    public MultipleFaceSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, boolean isSingleFace, MultipleFaceSelectLayout.FaceSelectListener listener) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(isSingleFace, listener);
    }

    public MultipleFaceSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, boolean isSingleFace, MultipleFaceSelectLayout.FaceSelectListener listener) {
        super(context, attrs, defStyleAttr);
        init(isSingleFace, listener);
    }

    public MultipleFaceSelectLayout(Context context, AttributeSet attrs, boolean isSingleFace, MultipleFaceSelectLayout.FaceSelectListener listener) {
        super(context, attrs);
        init(isSingleFace, listener);
    }

    public MultipleFaceSelectLayout(Context context, boolean isSingleFace, MultipleFaceSelectLayout.FaceSelectListener listener) {
        super(context);
        init(isSingleFace, listener);
    }

    /**
     * Runs only with a listener; it always puts the child view into single-face selection, shows
     * the hint, loads the listener's data and turns on its animation flag, whatever isSingleFace
     * is.
     */
    private void updateFaceData() {
        if (listener != null) {
            singleFaceHint.setVisibility(VISIBLE);
            faceSelectView.setIsSelectSingleFace(true);
            faceSelectView.setFaceDataSource(listener.getFaceData());
            faceSelectView.setNeedShowBlingAnimation(true);
            faceSelectView.invalidate();
        }
    }

    /**
     * Here isSingleFace only picks the tip text; lookups work because init inflates the layout
     * first.
     */
    private void initViews(boolean isSingleFace) {
        faceSelectView = findViewById(IdRes.makeup_face_select_view);
        // faceSelectCallback is a field initializer, which runs before any constructor body calls
        // init, so it is already set here.
        faceSelectView.setOnMultipleFaceSelectListener(faceSelectCallback);
        singleFaceHint = findViewById(IdRes.single_face_hint);
        tipText = findViewById(IdRes.face_tip_text);
        confirmButton = findViewById(IdRes.face_confirm_button);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        updateFaceData();
        tipText.setText(getResources().getString(isSingleFace ? StringRes.single_face_tip : StringRes.multiple_face_tip));
    }

    private void init(boolean isSingleFace, MultipleFaceSelectLayout.FaceSelectListener listener) {
        this.listener = listener;
        // Inflates with this frame as the parent and attaches the children, so the findViewById
        // calls in initViews can reach them.
        inflate(getContext(), LayoutRes.multiple_face_select_layout, this);
        initViews(isSingleFace);
    }

    /**
     * Removes the children and clears the fields, releasing the listener; code that touches these
     * fields after detaching finds them null.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
        singleFaceHint = null;
        faceSelectView = null;
        listener = null;
    }

    /**
     * The argument is a string resource id, which TextView.setText(int) resolves.
     */
    public void setMultipFaceTip(int text) {
        tipText.setText(text);
    }

    // MakeupMultipleFaceSelectView callback
    private MakeupMultipleFaceSelectView.FaceSelectListener faceSelectCallback = new MakeupMultipleFaceSelectView.FaceSelectListener() {
        // Forwards to the outer listener and returns null if there is no listener.
        @Override
        public SparseArray<MakeupFaceData> getFaceData() {
            if (listener != null) {
                return listener.getFaceData();
            }
            return null;
        }

        // Any toggle hides the tip and the confirm button before it is forwarded.
        @Override
        public void onFaceToggled(int faceId, boolean isSelect) {
            tipText.setVisibility(GONE);
            confirmButton.setVisibility(GONE);
            if (listener != null) {
                listener.onFaceSelected(faceId, isSelect);
            }
        }

        // When the child view reports its selected faces, the same controls are hidden and
        // onConfirm is called; the ids are not passed on.
        @Override
        public void onFacesSelected(int[] faceIds) {
            tipText.setVisibility(GONE);
            confirmButton.setVisibility(GONE);
            if (listener != null) {
                listener.onConfirm();
            }
        }
    };

    /**
     * Supplies face data keyed by id and receives single toggles and the confirm.
     */
    public interface FaceSelectListener {
        SparseArray<MakeupFaceData> getFaceData();

        void onFaceSelected(int faceId, boolean isSelect);

        void onConfirm();
    }
}
