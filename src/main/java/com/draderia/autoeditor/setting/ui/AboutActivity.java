/*
 * Toolbar screen that shows the about page. The base class takes its title and layout from the two
 * resource overrides, initViews lets AboutPageKt fill in the page, and initListeners makes three
 * text links open the web site in a browser, the privacy page and the terms page. Views are found
 * through a map that is created on first use, so each id normally goes through findViewById only
 * once.
 */
package com.draderia.autoeditor.setting.ui;

import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.R;
import com.draderia.autoeditor.common.AboutPageKt;
import com.draderia.autoeditor.common.ToolbarActivity;
import com.draderia.autoeditor.common.asset.Navigator;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import java.util.HashMap;

public final class AboutActivity extends ToolbarActivity {

    @Override
    protected int getTitleRes() {
        return StringRes.about_title;
    }

    /**
     * Maps a view id to the View found for it; stays null until the first lookup.
     */
    private HashMap viewCache;

    public View findCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        // A failed lookup stores null, and null reads as a miss on the next call, so an id that is
        // not found is searched again each time.
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    protected int getContentLayoutRes() {
        return LayoutRes.activity_about;
    }

    @Override
    public void initListeners() {
        ((TextView) findCachedView(R.id.web_site)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        Navigator.openUrlInBrowser(
                                AboutActivity.this, AboutActivity.this.getString(StringRes.app_web_site));
                    }
                }
        );
        ((TextView) findCachedView(R.id.privacy)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        AboutPageKt.toPrivacyPage(AboutActivity.this);
                    }
                }
        );
        ((TextView) findCachedView(R.id.tos)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        AboutPageKt.toTos(AboutActivity.this);
                    }
                }
        );
    }

    @Override
    public void initViews() {
        // Base setup runs before AboutPageKt fills in the page content.
        super.initViews();
        AboutPageKt.setView(this);
    }
}
