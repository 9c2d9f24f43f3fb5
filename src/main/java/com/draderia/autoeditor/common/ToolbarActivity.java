/*
 * onCreate applies the locale through LocaleUtils and sets a shared toolbar layout. It then wires
 * the toolbar as the action bar with an up arrow and the subclass title, and inflates the subclass
 * content into the container. Finally it calls four empty hooks in order for subclasses to fill:
 * views, recycler, listeners, then items. The up arrow finishes the screen, and views are looked
 * up through a per-activity cache keyed by id.
 */
package com.draderia.autoeditor.common;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.library.common.util.LocaleUtils;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.LayoutRes;

import java.util.HashMap;

/**
 * Base screen with a toolbar and a content container. Subclasses supply the content layout and the
 * title.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
    private HashMap viewCache;
    /**
     * Holds the runtime class name, so each subclass logs under its own name.
     */
    private String screenName;
    protected abstract int getTitleRes();

    public ToolbarActivity() {
        String simpleName = getClass().getSimpleName();
        this.screenName = simpleName;
    }

    /**
     * A null lookup result is stored but treated as a miss, so findViewById runs again for that id
     * on the next call.
     */
    public View _$_findCachedViewById(int id) {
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

    protected abstract int getContentLayoutRes();

    public View inflateContent() {
        // Inflated with no parent, so the root's layout params are not applied; setupToolbar adds
        // the result to the content container.
        return getLayoutInflater().inflate(getContentLayoutRes(), null, false);
    }

    public void initViews() {
    }

    public void initRecycler() {
    }

    public void initListeners() {
    }

    public void loadItems() {
    }

    public void setupToolbar() {
        // getSupportActionBar is read again before each setting, and each step is skipped when no
        // action bar is set.
        setSupportActionBar((Toolbar) _$_findCachedViewById(ResourceIds.ViewIds.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
        }
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getTitleRes());
        }
        ((FrameLayout) _$_findCachedViewById(ResourceIds.ViewIds.contentContainer)).addView(inflateContent());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LocaleUtils.applyLocale(this);
        Logger.logInfo(this.screenName, "onCreate");
        setContentView(LayoutRes.activity_toolbar_layout);
        // The toolbar and content are in place before the steps below, which subclasses override.
        setupToolbar();
        initViews();
        initRecycler();
        initListeners();
        loadItems();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow arrives as android.R.id.home; handling it finishes the screen and
        // consumes the event.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
