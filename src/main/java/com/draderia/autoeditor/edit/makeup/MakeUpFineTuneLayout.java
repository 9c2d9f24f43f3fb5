/*
 * Lets the user drag face landmark positions on a makeup preview, with undo and four per-part
 * toggles. setData binds a FineTuneListener and a mode; refreshState then pulls the listener's
 * landmark map, keeps clones as the origin and last-applied baseline, and pushes it into the point
 * editor through applyPositions and toMakeupMap. Each onCancel from the point editor reaches
 * recordHistory through PointMoveHandler. recordHistory stacks the previous baseline for undo,
 * merges the editor's points into positions and hands them to the listener. undo replays the
 * newest snapshot through the same path without stacking it, and release restores the origin map
 * and drops the history.
 */
package com.draderia.autoeditor.edit.makeup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.config.MakeupConfig;
import com.draderia.autoeditor.edit.makeup.entity.LabeledPoint;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.edit.makeup.callback.StringCallback;
import com.draderia.autoeditor.edit.makeup.widget.CommonFineTuneHelpLayout;
import com.draderia.autoeditor.edit.makeup.widget.MakeupPointImageView;
import com.draderia.library.common.util.ClickGuard;
import com.elrovan.core.CoreDimenRes;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dallator.library.locale.DensityUtils;

/**
 * 微调界面
 *
 */
public class MakeUpFineTuneLayout extends LinearLayout {
    public MakeUpFineTuneLayout(Context context)
    {
        super(context);
        init();
    }

    public MakeUpFineTuneLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MakeUpFineTuneLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MakeUpFineTuneLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor funnels here, so inflation and click wiring happen once per instance,
     * whichever constructor the inflater picks.
     */
    private void init()
    {
        initLayout();
        initPlaceholder();
    }

    private void initPlaceholder() { }

    /**
     * Host side of the panel: landmarks and face data are pulled from here, and every landmark
     * change, part toggle, help request and close is pushed back; refreshState does nothing until
     * setData supplies one.
     */
    public interface FineTuneListener
    {
        MakeupBean getMakeupBean();

        MakeupFaceData getFaceData();

        HashMap<String, PointF> getPositions();

        void onHelpClick();

        void onClose();

        /**
         * recordHistory passes a task that reveals the undo button when history is non-empty, and
         * release passes null.
         */
        void onPositionsChanged(HashMap<String, PointF> positions, Runnable afterTask);

        void setHistoryEnabled(boolean enable);

        /**
         * partType uses the codes wired in bindButtons: 100 brows, 200 eyes, 300 blush, 400 lips.
         */
        void onPartToggled(int partType, boolean isSelected);
    }

    //当前美妆部位
    private int mode = 0;
    //当前与撤销按钮对应的关键点
    private HashMap<String, PointF> positions = new HashMap<>();
    //最初的关键点
    private HashMap<String, PointF> originPositions = new HashMap<>();
    //上次更改后关键点
    HashMap<String, PointF> lastPositions = new HashMap<>();

    //撤销按钮
    private ImageButton undoButton;

    //关键点编辑控件
    private MakeupPointImageView pointView;

    private View hintView;
    private FineTuneListener listener;
    private TextView eyesButton;
    private TextView lipsButton;
    private TextView browsButton;

    private TextView blushButton;

    /**
     * Null unless startHintAnimation ran, which happens only on a first fine-tune with the tip
     * flag set; stopHintAnimation checks for that.
     */
    private AnimatorSet animatorSet;
    private ImageView hintImage;

    /**
     * Undo cap: recordHistory drops the oldest snapshot once 30 are held, so the stack never grows
     * past this.
     */
    private int maxHistorySize = 30;
    //撤销容器
    private ArrayList<HashMap<String, PointF>> history = new ArrayList<>();

    /**
     * Built together with helpDialog and kept after dismissHelpDialog, which is why resumeHelp
     * also checks that the dialog is showing.
     */
    private CommonFineTuneHelpLayout helpLayout;
    private Dialog helpDialog;

    private void initLayout()
    {
        setClickable(true);
        LinearLayout.inflate(getContext(), LayoutRes.layout_makeup_fine_tune, this);
        // Space left under a 4:3 image that spans the screen width, floored at 155.5dp; e.g. a
        // 1080x2340 screen gives 2340 - 1440 = 900px, which beats about 466px at density 3 and is
        // kept.
        float viewHeight = (float)DensityUtils.getScreenHeight(getContext()) - (float)DensityUtils.getScreenWidth(getContext()) * 4.0F / 3.0F;
        if(viewHeight > (float)DensityUtils.dp2px(getContext(), 155.5F))
        {
            viewHeight =(int)viewHeight;
        }
        else
        {
            viewHeight = (float)DensityUtils.dp2px(getContext(), 155.5F);
        }

        LinearLayout layout = findViewById(IdRes.fine_tune_bottom_layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // The 55.5dp taken off leaves room above the bottom panel; with the 900px example the
        // panel gets 900 minus about 166px.
        layoutParams.height = (int)viewHeight - DensityUtils.dp2px(getContext(), 55.5F);
        layout.setLayoutParams(layoutParams);
        TextView basicAdjust = findViewById(IdRes.fine_tune_title);
        basicAdjust.setText(StringRes.makeup_fine_tune_title);
        findViewById(IdRes.fine_tune_help).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null) {
                    listener.onHelpClick();
                }
            }
        });
        findViewById(IdRes.fine_tune_close).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null) {
                    listener.onClose();
                }
            }
        });

        // Tapping the tip opens help and also ends the pulsing hint, which otherwise repeats
        // forever.
        findViewById(IdRes.fine_tune_tip).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MakeUpFineTuneLayout.this.showHelpDialog();
                MakeUpFineTuneLayout.this.stopHintAnimation();
            }
        });

        hintImage = findViewById(IdRes.fine_tune_tip_image);
        //回退
        undoButton = findViewById(IdRes.fine_tune_undo);
        undoButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                undo();
            }
        });
        // The undo button stays hidden until the afterTask from recordHistory finds at least one
        // snapshot.
        undoButton.setVisibility(View.GONE);//初始的时候隐藏
        undoButton.setEnabled(false);
        //关键点编辑view
        pointView = findViewById(IdRes.fine_tune_point_view);
        pointView.setOnMovePointListener(new PointMoveHandler());
        bindButtons(this);
        // Posting defers applyFacialFeatures until the view's message queue runs, after this
        // inflate has finished.
        pointView.post(new Runnable()
        {
            @Override
            public void run()
            {
                pointView.applyFacialFeatures(FacialFeatures.Face);
            }
        });
        hintView = findViewById(IdRes.fine_tune_hint);
        // On the first fine-tune the help dialog opens at once, and the pulse starts only if the
        // tip flag is still set.
        if(MakeupConfig.isFirstFinetune(getContext()))
        {
            showHelpDialog();
            if(AppConfig.isBooleanEnabled(getContext(), "NEED_SHOW_HELP_TIP"))
            {
                startHintAnimation();
            }
        }
        // Called on every inflate after the first-time check, so the check above sees the value
        // from earlier runs.
        MakeupConfig.hasFirstFinetune(getContext());
    }

    private void startHintAnimation()
    {
        // Pulses the tip image between 85% and full size over 750ms, repeating without end on both
        // axes.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(hintImage, "scaleX", new float[]{0.85F, 1.0F, 1.0F, 0.85F});
        scaleX.setDuration(750L);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(hintImage, "scaleY", new float[]{0.85F, 1.0F, 1.0F, 0.85F});
        scaleY.setDuration(750L);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        // Clearing the flag means the pulse is only ever started once.
        AppConfig.saveBoolean(getContext(), "NEED_SHOW_HELP_TIP", false);
    }

    private void stopHintAnimation()
    {
        if(animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Cancelling here stops the endlessly repeating pulse when the view leaves the window.
        stopHintAnimation();
        super.onDetachedFromWindow();
    }

    private void bindButtons(View root)
    {
        //眼睛拟态框
        eyesButton = root.findViewById(IdRes.makeup_eyes_toggle);
        eyesButton.setOnClickListener(new OnClickListener()
                                      {
                                          public void onClick(View view)
                                          {
                                              // Rapid repeat taps are dropped so one gesture
                                              // cannot flip the part twice.
                                              if(ClickGuard.isRapidClick()) {
                                                  return;
                                              }

                                              togglePart(view, 200);
                                          }
                                      }
        );

        lipsButton = root.findViewById(IdRes.makeup_lips_toggle);
        lipsButton.setOnClickListener(new OnClickListener()
                                      {
                                          public void onClick(View view)
                                          {
                                              if(ClickGuard.isRapidClick()) {
                                                  return;
                                              }

                                              togglePart(view, 400);
                                          }
                                      }
        );
        //眉毛拟态框
        browsButton = root.findViewById(IdRes.makeup_brows_toggle);
        browsButton.setOnClickListener(new OnClickListener()
                                       {
                                           public void onClick(View view)
                                           {
                                               if(ClickGuard.isRapidClick()) {
                                                   return;
                                               }
                                               togglePart(view, 100);
                                           }
                                       }
        );
        //腮红拟态框
        blushButton = root.findViewById(IdRes.makeup_blush_toggle);
        blushButton.setOnClickListener(new OnClickListener()
                                       {
                                           public void onClick(View view)
                                           {
                                               if(ClickGuard.isRapidClick()) {
                                                   return;
                                               }

                                               togglePart(view, 300);
                                           }
                                       }
        );
    }
    /**
     * Flips the button's selected state and reports the new state with its part code; the listener
     * is read once into a local before the null check.
     */
    private void togglePart(View view, int partType)
    {
        if(view == null) {
            return;
        }

        boolean isSelected = !view.isSelected();
        view.setSelected(isSelected);
        FineTuneListener listener = this.listener;
        if(listener != null) {
            listener.onPartToggled(partType, isSelected);
        }
    }
    /**
     * 刷新状态
     */
    private void refreshState()
    {
        if(listener == null) {
            return;
        }

        // The working positions is the very map the listener returns, not a copy, and
        // recordHistory later writes edits into it; the two clones below give release its restore
        // point and recordHistory its first undo snapshot.
        positions = listener.getPositions();
        if((positions == null) || (positions.isEmpty())) {
            return;
        }

        originPositions = (HashMap)positions.clone();
        lastPositions = (HashMap)positions.clone();
        // If conversion fails the toggle buttons keep whatever state they had.
        if(!applyPositions(positions)) {
            return;
        }

        MakeupFaceData faceData = listener.getFaceData();
        // Toggles are usable only with a non-zero mode and face data; otherwise all four are
        // disabled and dimmed to 60% alpha.
        if((mode != 0) && (faceData != null))
        {
            //根据当前状态，将美妆组停用和启用
            eyesButton.setEnabled(true);
            eyesButton.setAlpha(1.0F);
            // Each selection mirrors the face data's on/off flag for the same part code as
            // togglePart uses.
            eyesButton.setSelected(faceData.getPartFeatureOnOff(200));
            lipsButton.setEnabled(true);
            lipsButton.setAlpha(1.0F);
            lipsButton.setSelected(faceData.getPartFeatureOnOff(400));
            browsButton.setEnabled(true);
            browsButton.setAlpha(1.0F);
            browsButton.setSelected(faceData.getPartFeatureOnOff(100));
            blushButton.setEnabled(true);
            blushButton.setAlpha(1.0F);
            blushButton.setSelected(faceData.getPartFeatureOnOff(300));
        }
        else
        {
            //被禁用
            eyesButton.setEnabled(false);
            eyesButton.setAlpha(0.6F);
            lipsButton.setEnabled(false);
            lipsButton.setAlpha(0.6F);
            browsButton.setEnabled(false);
            browsButton.setAlpha(0.6F);
            blushButton.setEnabled(false);
            blushButton.setAlpha(0.6F);
        }
    }
    public void showHelpDialog()
    {
        // The dialog is built once and reused on later calls until dismissHelpDialog nulls it.
        if(helpDialog == null)
        {
            helpDialog = new Dialog(getContext(), CoreStyleRes.help_dialog);
            helpLayout = (new CommonFineTuneHelpLayout.Builder(getContext())).setImageResId(DrawableRes.makeup_fine_tune_help).setTitleRes(StringRes.makeup_fine_tune_help_title).setVideoResId(CoreDimenRes.makeup_fine_tune_help_video).setCancelListener(() -> {
                if(helpDialog != null) {
                    helpDialog.dismiss();
                }
            }).build();

            //设置dialog布局
            helpDialog.setContentView(helpLayout);
            helpDialog.setCancelable(true);
            helpDialog.setCanceledOnTouchOutside(true);
        }
        helpDialog.show();
    }

    public void dismissHelpDialog()
    {
        if(helpDialog != null)
        {
            helpDialog.dismiss();
            // Nulling forces the next showHelpDialog to build a fresh dialog and help layout.
            helpDialog = null;
        }
    }

    /**
     * Pauses the help video; resumeHelp restarts it only while the dialog is on screen.
     */
    public void hideHelp()
    {
        if(helpLayout != null) {
            helpLayout.pausePlayback();
        }
    }

    public void resumeHelp()
    {
        if(helpLayout != null)
        {
            if((helpDialog != null) && (helpDialog.isShowing())) {
                helpLayout.resumePlayback();
            }
        }
    }

    public void setBitmap(Bitmap bitmap)
    {
        // Null or recycled bitmaps are ignored, which also leaves the point editor in its current
        // enabled state.
        if((bitmap == null) || (bitmap.isRecycled())) {
            return;
        }
        if(pointView != null)
        {
            // This is the only place in this class that turns the point editor back on after
            // recordHistory disabled it.
            pointView.setEnabled(true);
            pointView.setImageBitmap(bitmap);
        }
    }
    private class PointMoveHandler implements StringCallback
    {
        // 记录历史并应用新的关键点
        @Override
        public void onCancel()
        {
            // Each onCancel from the point editor stores an undo snapshot and sends the current
            // points to the host.
            recordHistory(true);
        }

        /**
         * 选中圆点的回调，隐藏提示图案
         */
        @Override
        public void onSelected(String key)
        {
            // Selecting any point hides the on-screen hint for the rest of the session.
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * With save true, the state before this change (lastPositions) is pushed for undo; the
     * editor's current points are then merged into positions and sent to the listener either way.
     */
    private void recordHistory(boolean save)
    {
        //需要保存历史记录,同时最大保存maxHistorySize条
        if(save && history != null)
        {
            //历史记录达到30条，去掉第一条记录，并在最后加入上一次操作的记录
            if(history.size() >= maxHistorySize)
            {
                // At the cap the oldest snapshot goes first; e.g. with 30 held, index 0 is removed
                // and the new clone appended, leaving 30.
                if(history.size() >= maxHistorySize)
                {
                    history.remove(0);
                    // Cloned because lastPositions may be the editor's own map, which later moves
                    // would change.
                    history.add((HashMap)lastPositions.clone());
                }
            }
            else {
                history.add((HashMap)lastPositions.clone());
            }
        }

        if(pointView == null) {
            return;
        }

        HashMap<String, PointF> pointPositions = pointView.getWeitiaoPosition();
        if((positions == null) || (pointPositions == null) || (pointPositions.isEmpty())) {
            return;
        }

        Iterator<Map.Entry<String, PointF>> iterator = pointPositions.entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry<String, PointF> entry = iterator.next();
            String key = entry.getKey();
            PointF value = entry.getValue();
            // A null point leaves the earlier value for that key in place.
            if(value != null) {
                positions.put(key, value);
            }
        }
        if(listener != null)
        {
            //暂停移动监听
            pointView.setEnabled(false);
            // The editor is disabled while the host applies the change, so no further moves are
            // taken until setBitmap enables it again.
            listener.onPositionsChanged(positions, new Runnable()
            {
                public void run()
                {
                    if((history != null) && (history.size() > 0))
                    {
                        undoButton.setVisibility(View.VISIBLE);
                        undoButton.setEnabled(true);
                    }
                }
            });
        }
        // Kept without copying; the next saved snapshot clones this map, so that snapshot holds
        // the state at that time.
        lastPositions = pointPositions;
    }

    /**
     * 撤销操作
     */
    public void undo()
    {
        if(ClickGuard.isRapidClick()) {
            return;
        }

        if((history == null) || (history.size() <= 0)) {
            return;
        }

        // Applies the newest snapshot to the editor; if conversion fails the snapshot stays on the
        // stack.
        if(!applyPositions(history.get(history.size() - 1))) {
            return;
        }

        // With save false this reads the restored points back from the editor, merges them into
        // positions and notifies the listener without stacking a snapshot, and the restored state
        // becomes the new baseline.
        recordHistory(false);
        history.remove(history.size() - 1);
        if(history.size() <= 0) {
            // Undo is disabled once the stack is empty but stays visible.
            undoButton.setEnabled(false);
        }
    }

    /**
     * Must be called before the panel does anything listener-driven; a non-zero mode enables the
     * part toggles.
     */
    public void setData(FineTuneListener listener, int mode)
    {
        this.listener = listener;
        this.mode = mode;
        refreshState();
    }

    /**
     * Returns false, leaving the editor untouched, when the map is null or toMakeupMap yields null
     * (empty input).
     */
    private boolean applyPositions(HashMap<String, PointF> positions)
    {
        if(positions == null) {
            return false;
        }

        Map<String, LabeledPoint> points = toMakeupMap(positions);
        if(points == null) {
            return false;
        }

        pointView.setPointDataSource(points);
        pointView.invalidate();
        return true;
    }
    /**
     * Converts raw points to labelled points; returns null for null or empty input.
     */
    public Map<String, LabeledPoint> toMakeupMap(HashMap<String, PointF> positions)
    {
        if((positions == null) || (positions.isEmpty())) {
            return null;
        }

        HashMap<String, LabeledPoint> pointMap = new HashMap<>();
        Iterator<Map.Entry<String, PointF>> iterator = positions.entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry<String, PointF> entry = iterator.next();
            String key = entry.getKey();
            PointF point = entry.getValue();
            // Entries with an empty key or null point are skipped.
            if((!TextUtils.isEmpty(key)) && (point != null))
            {
                LabeledPoint labeledData = new LabeledPoint(point.x, point.y);
                labeledData.setLabel(key);
                pointMap.put(key, labeledData);
            }
        }
        // The result has exactly the keys in MakeupLandmarks.allLandmarkNames: a name missing from
        // the input maps to null, and input keys outside that list are dropped.
        HashMap<String, LabeledPoint> orderedMap = new HashMap<>();
        for(int i = 0; i < MakeupLandmarks.allLandmarkNames.length; i++) {
            orderedMap.put(MakeupLandmarks.allLandmarkNames[i], pointMap.get(MakeupLandmarks.allLandmarkNames[i]));
        }
        return orderedMap;
    }
    //将历史回退到初始位置
    public void release()
    {
        if(listener == null) {
            return;
        }
        // The origin map is sent back only if at least one change was stacked, so an untouched
        // session sends nothing.
        if((originPositions != null) && (!originPositions.isEmpty()) && (history != null) && (!history.isEmpty())) {
            listener.onPositionsChanged(originPositions, null);
        }
        listener.setHistoryEnabled(false);
        if(history != null)
        {
            history.clear();
            // With history null, later recordHistory calls skip saving and undo returns at once.
            history = null;
        }
    }

}
