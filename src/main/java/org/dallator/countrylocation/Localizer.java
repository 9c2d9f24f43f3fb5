/*
 * Shared lifecycle for every location source. start sets running, clears timedOut and arms a timer
 * on the main looper; subclasses then work on other threads and finish with notifySuccess or
 * notifyFailed. Both of these and onTimeout check and change the flags while holding the lock on
 * this object, so once a timeout wins every later result is dropped, and a timeout after a result
 * does nothing. Listener callbacks run on the thread that calls notify; the timeout callback runs
 * on the main thread.
 */
package org.dallator.countrylocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

/**
 * contains a process, load -> get location -> request network -> call back
 */
public abstract class Localizer {

  public enum Type {IP, GPS, TIMEZONE, SIM}

  protected Context context;
  protected LocationParameter parameter;
  /**
   * The constructor always replaces this default with parameter.getTimeout().
   */
  protected int timeoutMillis = 10 * 1000;
  protected LocalizerCallback listener;
  protected boolean running = false, timedOut;
  protected Handler handler = new Handler(Looper.getMainLooper());

  public void setListener(LocalizerCallback listener) {
    this.listener = listener;
  }

  public boolean isRunning() {
    return running;
  }

  public boolean isTimedOut() {
    return timedOut;
  }

  public Localizer(Context context, LocationParameter locationParameter) {
    Objects.requireNonNull(context, "context == null");
    Objects.requireNonNull(locationParameter, "locationParameter == null");
    this.parameter = locationParameter;
    // The application context is kept, so a Localizer does not hold on to the Context that was
    // passed in.
    this.context = context.getApplicationContext();
    this.timeoutMillis = parameter.getTimeout();
  }

  private Runnable timer;

  /**
   * A pending timer is cancelled when a new one starts. After a result, running is false and it does nothing.
   */
  protected void startTimer() {
    timedOut = false;
    if (timer != null) {
      handler.removeCallbacks(timer);
    }
    // Fires once, after timeoutMillis, on the main thread; a result reached first sets running
    // false, so it returns at once.
    handler.postDelayed(timer = new Runnable() {
      @Override public void run() {
        if (!running) {
          return;
        }
        onTimeout();
      }
    }, timeoutMillis);
  }

  protected void onTimeout() {
    // Checking running and setting timedOut under the same lock as notifySuccess and notifyFailed
    // makes only one of timeout and result reach the listener.
    synchronized (this) {
      if (!running) {
        return;
      }
      timedOut = true;
      running = false;
    }
    if (listener != null) {
      listener.onTimeOut();
    }
  }

  public void start() {
    running = true;
    timedOut = false;
    startTimer();
  }

  /**
   * Only a timeout blocks this; running is unchanged, so a success or failure can still follow.
   */
  protected void notifyLocationChanged(double lat, double lng) {
    if (timedOut) {
      return;
    }
    if (listener != null) {
      listener.onLocationChanged(lat, lng);
    }
  }

  /**
   * Only timedOut is checked, not running, so a second success call after a first one also reaches
   * the listener.
   */
  protected void notifySuccess(Type type, String data, LocationBean bean) {
    synchronized (this) {
      if (timedOut) {
        return;
      }
      running = false;
    }
    if (listener != null) {
      listener.onSuccessed(type, data, bean);
    }
  }

  protected void notifyFailed() {
    synchronized (this) {
      if (timedOut) {
        return;
      }
      running = false;
    }
    if (listener != null) {
      listener.onFailed();
    }
  }
}
