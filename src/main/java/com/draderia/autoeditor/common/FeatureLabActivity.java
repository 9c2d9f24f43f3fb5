/*
 * Shows an entry screen with two buttons. The back button closes it, and the enter button opens
 * FeatureLabEditActivity and closes this screen, so backing out of the editor does not return
 * here. Views are looked up through a per-activity cache keyed by id.
 */
package com.draderia.autoeditor.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.camera.view.fragment.CameraContainer;
import com.draderia.autoeditor.featurelab.FeatureLabEditActivity;
import com.draderia.library.common.ui.BaseActivity;
import com.elrovan.core.LayoutRes;

import java.util.HashMap;

public final class FeatureLabActivity extends BaseActivity<CameraContainer> {
    private HashMap viewCache;

    private final void setupClickListeners() {
        TextView backButton = (TextView) getViewById(ResourceIds.ViewIds.featureLabBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        TextView enterButton = (TextView) getViewById(ResourceIds.ViewIds.featureLabEnter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(FeatureLabActivity.this, FeatureLabEditActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * A found view is cached by its id; a null result is stored as well, but it counts as a miss,
     * so the next call runs findViewById again.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes.activity_feature_lab;
    }

    @Override
    protected void initData(Bundle bundle) {
          // The click listeners are attached from initData.
          setupClickListeners();
    }

    @Override
    protected void initWidgets() {
    }
}
