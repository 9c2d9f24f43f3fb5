/*
 * Auto-scrolls a RecyclerView sideways while the user is not touching it. startIdleTimer runs a
 * Timer that waits one second, then every 100 ms posts a 10-pixel horizontal scrollBy to the main
 * thread unless the touching flag is set. dispatchTouchEvent sets that flag on press. It clears
 * the flag one second after release if scrolling has settled, and the scroll listener also clears
 * it once a scroll reaches idle. stopAutoHide undoes what startIdleTimer set up.
 */
package com.draderia.autoeditor.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.edit.util.SingleThreadUtil;

import java.util.Timer;
import java.util.TimerTask;

public final class AutoHideRecyclerView extends RecyclerView {
	private Timer idleTimer;
	private boolean touching;

	public AutoHideRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call creates a new Timer and adds another scroll listener. ensureIdleTimer only calls
	 * it when no timer is held, which keeps timers and listeners from doubling.
	 */
	public final void startIdleTimer() {
		TimerTask timerTask = new TimerTask() {
			// Runs on the Timer's own thread every 100 ms after a 1 s delay; the scroll itself is
			// handed to the main thread.
			public void run() {
				if (!touching) {
					SingleThreadUtil.runOnMainThread(() -> scrollBy(10, 0));
				}

			}
		};
		Timer timer = new Timer();
		idleTimer = timer;
		timer.schedule(timerTask, 1000L, 100L);
		this.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// A finished scroll clears the touch flag.
				if (newState == SCROLL_STATE_IDLE && touching) {
					touching = false;
				}

			}

			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/**
	 * Timer.cancel drops all pending runs. The field is cleared so that a later ensureIdleTimer
	 * starts a fresh timer.
	 */
	public final void stopIdleTimer() {
		Timer timer = idleTimer;
		if (timer != null) {
			timer.cancel();
		}

		idleTimer = null;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		Integer action = ev != null ? ev.getAction() : null;
		if (action != null && action == MotionEvent.ACTION_DOWN) {
			// stopScroll halts any fling, so the list stays where the finger landed.
			stopScroll();
			touching = true;
		} else if (action != null && action == MotionEvent.ACTION_UP || action != null && action == MotionEvent.ACTION_CANCEL) {
			// The one-second delay and the idle check keep auto-scroll paused while a fling from
			// the release is still moving.
			SingleThreadUtil.runOnMainThreadDelayed(() -> {
				if (getScrollState() == SCROLL_STATE_IDLE) {
					setTouching(this, false);
				}
			}, 1000L);
		}

		return super.dispatchTouchEvent(ev);
	}

	public static final void setTouching(AutoHideRecyclerView view, boolean touching) {
		view.touching = touching;
	}

	public static final boolean isTouching(AutoHideRecyclerView view) {
		return view.touching;
	}

	public final Timer getMTimer() {
		return idleTimer;
	}

	public final void setMTimer(Timer timer) {
		idleTimer = timer;
	}

	/**
	 * Clears every scroll listener, including the ones startIdleTimer added, then stops motion and
	 * the timer.
	 */
	public final void stopAutoHide() {
		clearOnScrollListeners();
		stopScroll();
		stopIdleTimer();
	}

	public final void ensureIdleTimer() {
		if (idleTimer == null) {
			startIdleTimer();
		}

	}
}
