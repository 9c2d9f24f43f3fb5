/*
 * A full-screen dialog that lets the user spin a prize wheel once and then offers a subscription.
 * onCreateView takes one of two paths: if the purchase prize was already won, it restores the
 * wheel's final angle and selected row and attaches the pay fragment at once; otherwise it pulses
 * the start area and waits for a tap. A tap runs resetWheel, which starts an eight-second spin
 * whose update listener highlights the row under the wheel. When the spin ends, showSpinResult
 * plays the Lottie animation, enables the lucky wheel, posts a LuckyWheelEvent and shows the pay
 * fragment.
 */
package com.draderia.autoeditor.lucky_wheel.view;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.common.config.LuckyWheelConfig;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelEvent;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelManager;
import com.draderia.autoeditor.lucky_wheel.view.adapter.LuckyWheelAdapter;
import com.draderia.autoeditor.lucky_wheel.view.draw.BezierInterpolator;
import com.draderia.autoeditor.data.model.LuckyWheelItem;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ViewUtils;
import com.airbnb.lottie.LottieAnimationView;
import com.elrovan.core.R;

import java.util.ArrayList;
import java.util.List;

import org.dallator.library.locale.DensityUtils;
import org.greenrobot.eventbus.EventBus;

public class LuckyWheelFragment extends DialogFragment implements View.OnClickListener {
  private RecyclerView recyclerView;

  private TextView titleTv;
  private ImageView wheelView;
  private ImageView backgroundView;
  private ImageView startButton;
  private RelativeLayout resultLayout;
  private LottieAnimationView lottieView;
  private RelativeLayout pulseLayout;
  private ObjectAnimator pulseAnimator;
  private ObjectAnimator spinAnimator;
  private TextView tipTv;
  private LuckyWheelAdapter adapter;
  /**
   * Set after the first start tap, so the spin runs at most once for each fragment instance.
   */
  private boolean hasStarted;
  /**
   * Filled in onCreate, before onCreateView hands it to the adapter; its five entries match the
   * index % 5 in WheelAnimatorListener.
   */
  private List<LuckyWheelItem> items = new ArrayList<>();
  private WheelAnimatorListener wheelListener = new WheelAnimatorListener();

  /**
   * Creates and shows a new instance under a fixed tag; it does not look for an instance that is
   * already showing.
   */
  public static LuckyWheelFragment show(FragmentManager fragmentManager) {
    LuckyWheelFragment luckyWheelFragment = new LuckyWheelFragment();
    luckyWheelFragment.show(fragmentManager, "LuckyWheelFragment");
    return luckyWheelFragment;
  }

  private void initItems(Bundle bundle) {
    items.add(new LuckyWheelItem(1, getString(R.string.lucky_wheel_prize_1), ""));
    items.add(new LuckyWheelItem(2, getString(R.string.lucky_wheel_prize_2), ""));
    items.add(new LuckyWheelItem(3, getString(R.string.lucky_wheel_prize_3), ""));
    items.add(new LuckyWheelItem(4, getString(R.string.lucky_wheel_prize_4), ""));
    items.add(new LuckyWheelItem(5, getString(R.string.lucky_wheel_prize_5), ""));
  }

  private void initViews(View view) {
    recyclerView = view.findViewById(R.id.lucky_wheel_rv);
    resultLayout = view.findViewById(R.id.lucky_wheel_result_layout);
    pulseLayout = view.findViewById(R.id.lucky_wheel_pulse_layout);
    backgroundView = view.findViewById(R.id.lucky_wheel_bg_iv);
    titleTv = view.findViewById(R.id.lucky_wheel_title_tv);
    wheelView = view.findViewById(R.id.lucky_wheel_iv);
    startButton = view.findViewById(R.id.lucky_wheel_start_iv);
    tipTv = view.findViewById(R.id.lucky_wheel_tip_tv);
    lottieView = view.findViewById(R.id.lucky_wheel_lottie);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // No gap at the list's ends and 6 dp on each side between rows, so neighbouring rows sit 12 dp
    // apart.
    recyclerView.addItemDecoration(new SpacingItemDecoration(0, DensityUtils.dpToPx(6.0F)));
    adapter = new LuckyWheelAdapter(getContext());
    adapter.addItems(items);
    recyclerView.setAdapter(adapter);
    view.findViewById(R.id.lucky_wheel_close).setOnClickListener(this);
  }

  /**
   * Switches the UI into its spinning state by clearing and hiding the tip, stopping the pulse,
   * and shrinking the start button to 0.9 with its disabled image, then starts the spin.
   */
  private void resetWheel() {
    tipTv.setText("");
    titleTv.setText(R.string.lucky_wheel_spinning);
    ViewUtils.setVisible(false, tipTv);
    stopPulseAnimation();
    startButton.setScaleX(0.9f);
    startButton.setScaleY(0.9f);
    startButton.setImageResource(R.drawable.lucky_wheel_start_disabled);
    startSpinAnimation();
  }

  /**
   * flag is true after a live spin, so the prize is granted and the pay fragment is shown; it is
   * false on the restored won path, where onCreateView has already attached the pay fragment.
   */
  private void showSpinResult(boolean flag) {
    tipTv.setText("");
    ViewUtils.setVisible(false, tipTv);
    wheelView.setImageResource(R.drawable.lucky_wheel_won);
    titleTv.setText(R.string.lucky_wheel_finished);
    adapter.animateSelection(
        () -> {
          // Re-checks attachment before touching views, because this callback is handed to the
          // adapter and does not run inline here.
          if (!isAdded()) {
            return;
          }
          ViewUtils.setVisible(false, resultLayout, titleTv);
          ViewUtils.setVisible(true, lottieView);
          lottieView.playAnimation();
          // The enable flag, the event and the pay fragment happen only for a live spin, so
          // restoring a won state does not post the event again.
          if (flag) {
            LuckyWheelManager.setLuckyWheelEnabled(true);
            EventBus.getDefault().post(new LuckyWheelEvent());
            showResultFragment();
          }
        });
  }

  private void showResultFragment() {
    LuckyWheelPayFragment luckyWheelPayFragment = new LuckyWheelPayFragment();
    // Paying, or tapping maybe later, dismisses this whole dialog through the cancel listener.
    luckyWheelPayFragment.setPayListener(() -> dismissAllowingStateLoss());
    // replace rather than add, so a second call swaps out the previous pay fragment instead of
    // stacking another one in the container.
    getChildFragmentManager().beginTransaction().replace(R.id.lucky_wheel_pay_container, luckyWheelPayFragment).commitAllowingStateLoss();
  }

  private void startSpinAnimation() {
    Logger.logWarning("LuckyWheelFragment", "startLotteryAnimation...");
    // Cancels any running spin first, so two animators never drive the wheel's rotation at once.
    stopSpinAnimation();
    // 2104 is five full turns plus 304 degrees, so every spin stops at 304, the same angle
    // onCreateView restores for a prize already won.
    spinAnimator = ObjectAnimator.ofFloat(wheelView, "rotation", new float[] {0.0f, 2104.0f});
    spinAnimator.addUpdateListener(wheelListener);
    spinAnimator.setInterpolator(new BezierInterpolator(0.0f, 1.0f, 0.0f, 1.0f));
    spinAnimator.addListener(new Animator.AnimatorListener() {
      // 动画取消实现
      public void onAnimationCancel(Animator animator) {}

      // 动画结束实现
      public void onAnimationEnd(Animator animator) {
        // Android's cancel() also delivers onAnimationEnd, so this runs for a cancelled spin too;
        // the isAdded check skips the result once the fragment is detached.
        if (isAdded()) {
          showSpinResult(true);
        }
      }

      // 动画重复播放实现
      public void onAnimationRepeat(Animator animator) {}

      // 动画开始实现
      public void onAnimationStart(Animator animator) {}
    });
    spinAnimator.setDuration(8000L);
    spinAnimator.start();
  }

  private void startPulseAnimation() {
    // Scale goes 1.0, 1.24, 1.0, 1.24, 1.0 at the quarter marks, so each 4-second cycle holds two
    // pulses and ends back at normal size, which keeps the infinite restart seamless.
    PropertyValuesHolder xHolder =
        PropertyValuesHolder.ofKeyframe(
            "scaleX",
            new Keyframe[] {
              Keyframe.ofFloat(0.0f, 1.0f),
              Keyframe.ofFloat(0.25f, 1.24f),
              Keyframe.ofFloat(0.5f, 1.0F),
              Keyframe.ofFloat(0.75f, 1.24F),
              Keyframe.ofFloat(1.0f, 1.0f)
            });
    PropertyValuesHolder yHolder =
        PropertyValuesHolder.ofKeyframe(
            "scaleY",
            new Keyframe[] {
              Keyframe.ofFloat(0.0f, 1.0f),
              Keyframe.ofFloat(0.25f, 1.24f),
              Keyframe.ofFloat(0.5f, 1.0F),
              Keyframe.ofFloat(0.75f, 1.24F),
              Keyframe.ofFloat(1.0f, 1.0f)
            });
    pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(pulseLayout, xHolder, yHolder);
    pulseAnimator.setDuration(4000L);
    pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
    pulseAnimator.setInterpolator(new LinearInterpolator());
    pulseAnimator.start();
  }

  private void stopSpinAnimation() {
    Logger.logWarning("LuckyWheelFragment", "stopLotteryAnimation...");
    if (spinAnimator != null && spinAnimator.isStarted()) {
      spinAnimator.cancel();
      spinAnimator = null;
    }
  }

  private void stopPulseAnimation() {
    Logger.logWarning("LuckyWheelFragment", "stopAnimation...");
    if (pulseAnimator != null && pulseAnimator.isStarted()) {
      pulseAnimator.cancel();
      pulseAnimator = null;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.lucky_wheel_close:
      // The close button and the wheel image both just dismiss; no result is granted.
      case R.id.lucky_wheel_iv:
        dismissAllowingStateLoss();
        break;
      case R.id.lucky_wheel_start_iv:
      case R.id.lucky_wheel_tip_tv:
        // A second tap on the start button or tip is ignored once the spin has begun.
        if (!hasStarted) {
          resetWheel();
          hasStarted = true;
        }
        break;
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Items are built here, not in onCreateView, so the list exists before initViews passes it to
    // the adapter.
    initItems(bundle);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    View view = inflater.inflate(R.layout.fragment_lucky_wheel, container,
        false);
    initViews(view);
    if (LuckyWheelConfig.isWonPurchaseProduct(getContext())) {
      // Row 3 is what WheelAnimatorListener computes at 304 degrees, so the restored state matches
      // the end of a real spin.
      adapter.setSelectedPosition(3);
      wheelView.setRotation(304F);
      wheelView.setImageResource(R.drawable.lucky_wheel_won);
      ViewUtils.setVisible(false, resultLayout);
      showResultFragment();
      recyclerView
          .getViewTreeObserver()
          .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              // Removed on the first call so the result animation runs once; it waits for layout
              // so the adapter rows exist before animateSelection runs.
              recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              if (isAdded()) {
                showSpinResult(false);
              }
            }
          });
    } else {
      // Click listeners are attached only on this path, so in the won state the start button and
      // tip do nothing.
      tipTv.setOnClickListener(this);
      startButton.setOnClickListener(this);
      startPulseAnimation();
    }
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops both animators and Lottie so none keeps updating views after the fragment is
    // destroyed.
    stopPulseAnimation();
    stopSpinAnimation();
    lottieView.cancelAnimation();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Back press and outside taps may close the dialog at any time, including during a spin.
    getDialog().setCancelable(true);
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    // Centred, full-size and transparent, so the dialog
    // fills the window without a frame color.
    layoutParams.gravity = Gravity.CENTER;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(layoutParams);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  /**
   * Maps the wheel's live rotation to a highlighted row as it turns.
   */
  private class WheelAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    // 执行动画时回调更新数值
    public void onAnimationUpdate(ValueAnimator animator) {
      // The angle is wrapped to 0–360, then integer-divided into ten 36-degree sectors; at 304
      // this gives 304 / 36 = 8, and 8 % 5 = 3, because the ten sectors repeat the five prizes
      // twice.
      int index = (int) ((float) animator.getAnimatedValue() % 360F) / 36;
      if (adapter != null) {
        adapter.setSelectedPosition(index % 5);
      }
    }
  }
}
