/*
 * Base activity that sets the layout chosen by the subclass, wires a header with a title and a
 * back button, and colors the status bar. Subclasses supply layoutId and toolbarTitle, and their
 * layout must contain the header views looked up in setUpToolbar. Subscriptions added to the
 * shared CompositeDisposable are cleared in onStop, and the container is disposed in onDestroy.
 */
package com.draderia.autoeditor.inappmessage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import snapix.photoeditor.photoretouch.editingapps.R;

abstract class ToolbarActivity extends AppCompatActivity {
    protected final CompositeDisposable disposable = new CompositeDisposable();
    static {
        // Runs once when the class loads, before any subclass inflates a layout that uses vector
        // drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setUpToolbar, which looks up views in it.
        setContentView(layoutId());
        setUpToolbar();
        int statusBarColor = ContextCompat.getColor(this, R.color.j8);
        changeStatusBarColor(this, statusBarColor, isColorLight(statusBarColor));
    }

    // Perceived luminance of the color decides whether it counts as light
    public boolean isColorLight(int color) {
        double darkness = 1 - (0.299 * Color.red(color)
                + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        // Example: pure red gives 1 - 0.299 = 0.701, so it counts as dark; pure green gives 1 -
        // 0.587 = 0.413, so it counts as light.
        return darkness < 0.5;
    }

    protected abstract int layoutId();

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing keeps the container usable if the activity starts again; onDestroy disposes it
        // for good.
        disposable.clear();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }

    public static void changeStatusBarColor(Activity activity, int color, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag has to be off and system bar backgrounds on for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

            View decorView = window.getDecorView();
            // Dark status bar icons exist only from API 23. Otherwise all system UI flags are
            // reset to 0, which also drops any other flags set before.
            if (isLight && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.peekDecorView().setSystemUiVisibility(0);
            }
        }
    }

    private void setUpToolbar() {
        ViewGroup header = findViewById(R.id.oe);
        TextView title = header.findViewById(R.id.as7);
        // Marquee scrolling, if the layout uses it, runs only while the view is selected.
        title.setSelected(true);
        title.setText(toolbarTitle());
        header.findViewById(R.id.gi).setOnClickListener(this::onBackClicked);

    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    protected abstract String toolbarTitle();
}
