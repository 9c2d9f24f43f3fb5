/*
 * Runs the bottom-panel editor for a makeup "look" and resizes the parent RelativeLayout around
 * it. showEditor grows the parent, shows the radio group and action bar, and creates a fresh
 * MyLookEditController, so every method that touches makeupEditor needs showEditor to have run
 * first. Radio selections set a numeric part on the controller and report that part's makeup and
 * alpha to the OnMyLookEditListener. Done and cancel both end in hideWithAnimation, which animates
 * the parent back down, restores the height saved in originalHeight, shows the stored levelView
 * again and passes the result to the listener. The new heights are also broadcast as
 * GLSurfaceLayoutEvent on the default EventBus.
 */
package com.draderia.autoeditor.edit.makeup.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.edit.makeup.MyLookEditController;
import com.draderia.autoeditor.edit.makeup.MyLookEditListener;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.view.c.GLSurfaceLayoutEvent;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.autoeditor.facedata.MakeUpManager;

import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

import snapix.photoeditor.photoretouch.editingapps.R;

public class MyLookEditLayout extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, MyLookEditListener {
    private static final String TAG = "MyLookEditLayout";
    private RadioGroup rdMyLookGroup;
    private FrameLayout btCancel;
    private ImageView btHelp;
    private View btDone;
    private RelativeLayout viewActionBottom;
    private MyLookEditController makeupEditor;
    private OnMyLookEditListener editListener;
    private LinearLayout levelView;
    /**
     * Minimum parent height while editing, in pixels, converted from 220 dp.
     */
    private int maxHeight;
    /**
     * Parent height captured at show time and put back when the editor hides.
     */
    private int originalHeight;

    public MyLookEditLayout(Context context) {
        this(context,null);
    }

    public MyLookEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyLookEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // maxHeight is set after initView, but it is only read later in adjustParentHeightForShow.
        this.maxHeight = DensityUtils.dpToPx(220.0F);
    }

    private void hideBottomPanel() {
        rdMyLookGroup.setVisibility(GONE);
        viewActionBottom.setVisibility(GONE);
    }

    private void bindViews() {
        rdMyLookGroup = findViewById(R.id.a4u);
        btCancel = findViewById(R.id.a4o);
        btHelp = findViewById(R.id.a4q);
        btDone = findViewById(R.id.a4p);
        viewActionBottom = findViewById(R.id.a4n);
        // The panel starts hidden and only appears through showBottomPanel in showEditor.
        hideBottomPanel();
        btCancel.setOnClickListener(this);
        btHelp.setOnClickListener(this);
        btDone.setOnClickListener(this);
        rdMyLookGroup.setOnCheckedChangeListener(this);
    }

    private void showExitDialog() {
        DealFaceDialog dialog = new DealFaceDialog.Builder().setTitle(getContext().getResources().getString(R.string.gj)).setMessage(getContext().getResources().getString(R.string.gf)).setPositiveText(getContext().getResources().getString(R.string.gh)).setNegativeText(getContext().getResources().getString(R.string.gi)).setShowTitle(true).setShowMessage(true).setShowPositive(true).setShowNegative(true).create(getContext());
        dialog.setCallback(new DealFaceDialog.ActionListener() {
            @Override
            public void onTitleClick() {
                // Title click discards edits by hiding with a null look after 200 ms. onConfirm
                // does nothing, so the editor stays open.
                MyLookEditLayout.this.postDelayed(() -> MyLookEditLayout.this.hideWithAnimation((MakeupBean) null), 200L);
            }

            @Override
            public void onConfirm() {
            }
        });
        dialog.show();
    }

    public int getCurrentEditPart() {
        return makeupEditor.getPart();
    }

    public MakeupBean getMyMakeupBean() {
        return makeupEditor.getBaseMakeup();
    }

    @Override
    public boolean isShown() {
        // Reports the visibility of the action bar rather than of this layout itself.
        return viewActionBottom != null && viewActionBottom.isShown();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the four radio ids to part codes 300, 200, 100 and 400. An unknown id leaves the
        // part unchanged, but the listener is still notified below.
        switch(checkedId) {
            case R.id.a4r:
                makeupEditor.setPart(300);
                break;
            case R.id.a4s:
                makeupEditor.setPart(200);
                break;
            case R.id.a4t:
                makeupEditor.setPart(100);
                break;
            case R.id.a4v:
                makeupEditor.setPart(400);
        }

        if (editListener != null) {
            editListener.onEditPartChange(makeupEditor.getPartMakeup(), makeupEditor.getPartAlpha());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a4o:
                onCancelClicked();
                break;
            case R.id.a4p:
                // Done asks the listener for the update dialog when a saved look already exists
                // and the "IS_FIRST_UPDATE_MY_LOOK" flag is not enabled. Otherwise it confirms
                // directly. This branch needs editListener to be set.
                if(MakeUpManager.getInstance().getMyLookBean() != null && !AppConfig.isBooleanEnabled(getContext(), "IS_FIRST_UPDATE_MY_LOOK")) {
                    editListener.showUpdateMyLookDialog();
                } else {
                    onConfirmClicked();
                }
                break;
            case R.id.a4q:
                if (this.editListener != null) {
                    this.editListener.onGo2Helper();
                }
        }

    }

    public void setMyLookAlpha(int progress) {
        makeupEditor.setPartAlpha(progress);
    }

    public void setOnMyLookEditListener(OnMyLookEditListener editListener) {
        this.editListener = editListener;
    }



    private void initView(Context context) {
        inflate(context, R.layout.ig, this);
        bindViews();
    }

    public void hideWithAnimation(MakeupBean lookParam) {
        // The posted height, original plus 55 dp, equals the parent height at the end of the
        // animation.
        EventBus.getDefault().post(new GLSurfaceLayoutEvent(this.originalHeight + DensityUtils.dpToPx(55.0F)));
        RelativeLayout rlParent = (RelativeLayout)this.getParent();
        ViewGroup.LayoutParams params = rlParent.getLayoutParams();
        // The height goes from showHeight down by hideHeight. For example, with 55 dp = 165 px, a
        // current height of 660 and an original height of 300, hideHeight = 195, so at value 1 the
        // height is 660 - 195 = 465.
        BottomBarHeightAdapter adapter = new BottomBarHeightAdapter(rlParent, params.height - this.originalHeight - DensityUtils.dpToPx(55.0F), params.height);
        ObjectAnimator animator = ObjectAnimator.ofFloat(adapter, "value", new float[]{0.0F, 1.0F});
        animator.setDuration(250L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (MyLookEditLayout.this.levelView != null) {
                    MyLookEditLayout.this.levelView.setVisibility(View.VISIBLE);
                }

                // After the animation, the height is dropped further to the exact original value.
                MyLookEditLayout.this.restoreParentHeight();
                if (MyLookEditLayout.this.editListener != null) {
                    MyLookEditLayout.this.editListener.onMyLookEditHideCallback(lookParam);
                }

            }
        });
        // Posting defers hiding the panel and starting the animator until the view's message queue
        // runs.
        this.post(() -> {
            hideBottomPanel();
            animator.start();
        });
    }

    public boolean isEditing() {
        return makeupEditor.hasLook();
    }

    public synchronized void updateMakeup(MakeupBean makeupBean) {
        // A bean with id -100 is not applied, but listeners are still told the current part state.
        if (makeupBean.getMakeupId() != -100) {
            makeupEditor.applyLook(makeupBean);
        }

        if (editListener != null) {
            editListener.onEditPartChange(makeupEditor.getPartMakeup(), makeupEditor.getPartAlpha());
        }

    }

    private void adjustParentHeightForShow() {
        RelativeLayout rlParent = (RelativeLayout)getParent();
        ViewGroup.LayoutParams params = rlParent.getLayoutParams();
        this.originalHeight = params.height;
        // The effective height is max(maxHeight, original + 55 dp). With 55 dp = 165 px and
        // maxHeight = 660: an original of 300 gives 465, so the height becomes 660; an original of
        // 600 gives 765.
        if (this.maxHeight - (this.originalHeight + DensityUtils.dpToPx(55.0F)) > 0) {
            params.height = this.maxHeight;
        } else {
            params.height = this.originalHeight + DensityUtils.dpToPx(55.0F);
        }

        rlParent.setLayoutParams(params);
        // The event is posted after layout params are set, carrying the final height.
        post(()-> EventBus.getDefault().post(new GLSurfaceLayoutEvent(params.height)));
    }

    public synchronized void showEditor(LinearLayout levelView, MakeupBean makeupBean, MakeupBean baseBean) {
        adjustParentHeightForShow();
        showBottomPanel();
        if (levelView != null) {
            levelView.setVisibility(GONE);
            // The level view is hidden now and stored so the hide animation can make it visible
            // again.
            this.levelView = levelView;
        }

        // Each show creates a new controller, so earlier edit state is not carried over.
        makeupEditor = new MyLookEditController(this);
        makeupEditor.initLook(makeupBean, baseBean);
        makeupEditor.setPart(200);
        // Checking a4s keeps the radio group in step with part 200, which is the code the mapping
        // gives that id.
        rdMyLookGroup.check(R.id.a4s);
        if (editListener != null) {
            editListener.onMyLookEditShowCallback(baseBean);
            editListener.onEditPartChange(makeupEditor.getPartMakeup(), makeupEditor.getPartAlpha());
        }

    }

    public void onConfirmClicked() {
        // Saved looks are reported before the interception check, so they are reported even when
        // the listener blocks the save. When onUnlockIntercepted returns true, nothing is saved
        // and the editor stays open.
        makeupEditor.reportSavedLooks();
        if (!editListener.onUnlockIntercepted()) {
            MakeupBean se = makeupEditor.saveLook();
            hideWithAnimation(se);
        }
    }

    @Override
    public void onEditStateChanged(boolean active) {
        // View.post runs the toggle on the UI thread, so this may be called from any thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    btDone.setEnabled(true);
                    btDone.setFocusable(true);
                } else {
                    btDone.setEnabled(false);
                    btDone.setFocusable(false);
                }

            }
        });
    }

    private void showBottomPanel() {
        rdMyLookGroup.setVisibility(VISIBLE);
        viewActionBottom.setVisibility(VISIBLE);
    }

    private void restoreParentHeight() {
        RelativeLayout parentView = (RelativeLayout)getParent();
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        // Uses the height recorded by the most recent adjustParentHeightForShow.
        params.height = this.originalHeight;
        parentView.setLayoutParams(params);
    }

    public void onCancelClicked() {
        // Unchanged edits close at once with a null result. Changed edits ask for confirmation
        // first.
        if (makeupEditor.isChanged()) {
            showExitDialog();
        } else {
            hideWithAnimation((MakeupBean) null);
        }

    }

    /**
     * ObjectAnimator drives this object through the "value" property, which resolves to setValue,
     * moving the parent height from showHeight at 0 to showHeight - hideHeight at 1.
     */
    public class BottomBarHeightAdapter {
        float fraction;
        private View parentView;
        private int showHeight;
        private int hideHeight;

        BottomBarHeightAdapter(View parentView, int hideHeight, int showHeight) {
            this.parentView = parentView;
            this.showHeight = showHeight;
            this.hideHeight = hideHeight;
        }

        public void setValue(float value) {
            this.fraction = value;
            ViewGroup.LayoutParams params = this.parentView.getLayoutParams();
            params.height = (int)((float)this.showHeight - (float)this.hideHeight * value);
            this.parentView.setLayoutParams(params);
        }
    }

    /**
     * Host callbacks. onUnlockIntercepted returning true stops the save and the hide in
     * onConfirmClicked.
     */
    public interface OnMyLookEditListener {
        void onEditPartChange(MakeupBean partMakeup, int partAlpha);

        void onGo2Helper();

        void onMyLookEditHideCallback(MakeupBean makeupBean);

        void onMyLookEditShowCallback(MakeupBean makeupBean);

        boolean onUnlockIntercepted();

        void showUpdateMyLookDialog();
    }
}
