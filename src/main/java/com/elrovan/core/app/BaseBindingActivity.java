/*
 * Builds a subclass-supplied view binding in onCreate, installs its root as the content view and
 * logs how long that took.
 */
package com.elrovan.core.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import com.draderia.autoeditor.Logger;

public abstract class BaseBindingActivity<BD extends androidx.viewbinding.ViewBinding> extends AppCompatActivity {

    protected BD binding;
    protected Handler handler = new Handler();

    /**
     * Called once from onCreate after super.onCreate; if it throws, the exception is only printed
     * and binding stays null, so subclasses must check it before use.
     */
    protected abstract BD createBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Elapsed realtime is used so the measured cost is unaffected by wall-clock changes.
        long time = SystemClock.elapsedRealtime();
        try {
            binding = createBinding();
            setContentView(binding.getRoot());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long total = SystemClock.elapsedRealtime() - time;
        Logger.logVerbose("Snapix BenMark Binding [onCreate] init time cost: " + total);
    }

}
