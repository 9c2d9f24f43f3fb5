/*
 * Shows the time left in the current sale, refreshed every second. When the view is attached it
 * registers with the default EventBus and computes the countdown. The string events
 * EVENT_CHECK_FLASH_SALE and EVENT_PURCHASE_FAIL recompute it on the main thread. A configured
 * sale takes priority over a flash sale. With neither sale, with an exception, or with no time
 * left, the view goes INVISIBLE and keeps its layout space. When the view is detached it cancels
 * the timer and unregisters.
 */
package com.elrovan.core.app.payui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.callerix.editor.binding.TextItemBinding;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.draderia.autoeditor.pixpay.SaleEventModel;
import com.elrovan.core.app.payui.control.FlashSaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewCountdownSale extends LinearLayout {
    private final TextItemBinding binding;

    public ViewCountdownSale(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewCountdownSale(Context context, AttributeSet attrs, int defStyleAtt) {
        super(context, attrs, defStyleAtt);
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = TextItemBinding.inflate(inflater, this, true);
    }

    /**
     * Days are removed first, so hours stay in 0 to 23. Example: 90,061,000 ms is 1 day with
     * 3,661,000 left, which is 1 hour, 1 minute and 1 second, giving "1d 01 : 01 : 01". With zero
     * days the day part is dropped, giving "01 : 01 : 01".
     */
    private static String formatTime(long millis) {
        // 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int before being widened.
        long days = millis / (24 * 60 * 60 * 1000);
        millis -= days * (24 * 60 * 60 * 1000);

        long hours = millis / (60 * 60 * 1000);
        millis -= hours * (60 * 60 * 1000);

        long minutes = millis / (60 * 1000);
        millis -= minutes * (60 * 1000);

        long seconds = millis / 1000;

        StringBuilder timeString = new StringBuilder();

        if (days > 0) {
            timeString.append(days).append("d").append(" ");
        }

        // %02d pads each unit to two digits using the default locale.
        timeString.append(String.format("%02d", hours))
                .append(" : ").append(String.format("%02d", minutes))
                .append(" : ").append(String.format("%02d", seconds));

        return timeString.toString();
    }

    /**
     * Holds the only live countdown. Each startCountdown replaces it.
     */
    private CountDownTimer timer;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps a single registration. EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        updateCountdown();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String action) {
        if (TextUtils.equals(action, "EVENT_CHECK_FLASH_SALE") ||
                TextUtils.equals(action, "EVENT_PURCHASE_FAIL")) {
            updateCountdown();
        }
    }

    private void updateCountdown() {
        try {
            if (SaleConfigHelper.isSaleActive()) {
                SaleEventModel saleModel = SaleConfigHelper.getCurrentSale();
                long endTime = saleModel.getEndTime();
                // If the end time has passed, this is negative and startCountdown hides the view.
                long remaining = endTime - System.currentTimeMillis();
                startCountdown(remaining);
                return;
            } else if (FlashSaleManager.isFlashSaleActive()) {
                long remaining = FlashSaleManager.getRemainingSaleMillis();
                startCountdown(remaining);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no sale is active or when reading the sale threw an exception.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels any earlier timer first, so two timers never write to the same text.
     */
    public void startCountdown(long milliseconds) {
        if (timer != null) {
            timer.cancel();
        }
        if (milliseconds <= 0) {
            setVisibility(View.INVISIBLE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        timer = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding == null) {
                    timer.cancel();
                    return;
                }
                binding.textView.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Hides the view and leaves the text from the last tick in place.
                setVisibility(View.INVISIBLE);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
        }

        // The unregister call is wrapped in try so a failure cannot stop
        // super.onDetachedFromWindow from running.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}
