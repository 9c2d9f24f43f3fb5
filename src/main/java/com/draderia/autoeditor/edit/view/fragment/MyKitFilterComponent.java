/*
 * Shows a filter picked from the my-kit menu on the edit canvas and applies it when the user
 * confirms. The bean is read from the bundle, and bind passes it, the surface and the source
 * bitmap to the presenter. Later picks arrive as MyKitFilterEvent posts on the main thread; each
 * one reselects the filter and refreshes the strength bar. Other overrides of
 * BaseMyKitEffectComponent hooks supply save parameters, analytics, the tutorial link and the AR
 * strength bar, whose index updateARSeekBarIndex sets.
 */
package com.draderia.autoeditor.edit.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draderia.autoeditor.analytics2.FilterTracker;
import com.draderia.autoeditor.edit.view.c.MyKitFilterEvent;
import com.draderia.autoeditor.edit.view.fragment.behavior.MyKitFilterBehavior;
import com.draderia.autoeditor.edit.view.widget.seekbar.ARFilterSeekBar;
import com.draderia.autoeditor.presenter.MyKitFilterPresenter;
import com.draderia.autoeditor.filter.model.entity.FilterBean;
import com.draderia.autoeditor.purchase.view.PurchaseAnalyticsKt;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.elrovan.core.IdRes;
import com.elrovan.core.StringRes;

import java.util.Map;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyKitFilterComponent extends BaseMyKitEffectComponent<MyKitFilterPresenter, FilterBean>
        implements MyKitFilterBehavior {
    private static final String TAG = "MyKitFilterComponent";

    private ARFilterSeekBar mARFilterSb;

    @Override
    protected void initMembers() {
        super.initMembers();
        mARFilterSb = (ARFilterSeekBar) findViewById(IdRes.jJ);
        // Moving the AR bar sets the presenter's strength to the chosen index and plays the
        // index-name dismiss animation.
        mARFilterSb.setOnSeekPositionChangeListener((index, indexName) -> {
            mPresenter.setFilterStrength(index);
            playARSeekIndexNameTextDismissAnim(indexName);
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so filter events reach it for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected Map<String, String> onEditSaveParams(Map<String, String> map) {
        // The filter and pack ids are added only when a filter is selected, and the map then goes
        // on to the base class.
        FilterBean currentFilter = mPresenter.getCurrentFilter();
        if (currentFilter != null) {
            map.put("filter_id", FilterTracker.getInstance().getFilterId(currentFilter));
            map.put("filter_pack_id", FilterTracker.getInstance().getPackId(currentFilter));
        }
        return super.onEditSaveParams(map);
    }

    @Override
    protected void handleOkEvents(NativeBitmap oriBmp) {
        // The save is reported before the current filter is applied to the original bitmap.
        FilterTracker.getInstance().reportFilterSave(mPresenter.getCurrentFilter());
        mEditController.applyFilter(oriBmp, mPresenter.getCurrentFilter());
    }

    @Override
    protected boolean onFaceEmptyCallback() {
        return false;
    }

    @Override
    protected FilterBean initDATA(Bundle bundle) {
        // Returns null when the bundle holds no bean under this key.
        return bundle.getParcelable("tag_mykit_filter_bean");
    }

    @Override
    protected MyKitMenuFragment.DisplayTypeEnum displayType() {
        return MyKitMenuFragment.DisplayTypeEnum.FILTER;
    }

    @Override
    protected void statisticsOk() {
        super.statisticsOk();
        PurchaseAnalyticsKt.logFilterOpen(mActivity, mPresenter.getCurrentFilter());
    }

    @Override
    protected void go2VideoHelp() {
        super.go2VideoHelp();
        Intent intent = new Intent(mActivity, VideoHelpActivity.class);
        intent.putExtra("EXTRA_FROM", 0);
        startActivity(intent);

        StringValidator.validate("filter_tutorial");
    }

    @Override
    protected String getEditFucName() {
        return "fil";
    }

    @Override
    protected void bind(MTGLSurfaceView glSurfaceView, NativeBitmap oriBmp, FilterBean data, int imgWidth, int imgHeight) {
        mPresenter.init(getContext(), glSurfaceView, oriBmp, data, imgWidth, imgHeight);
    }

    @Override
    protected int getTitle() {
        return StringRes.P;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyKitFilterEvent event) {
        // Events with no filter, and events that arrive before the presenter exists or while the
        // fragment is not added, are ignored.
        if (event.filter != null && mPresenter != null && isAdded()) {
            mPresenter.selectFilter(event.position, event.filter);
            // After the new filter is selected, the strength bar is refreshed for the presenter's
            // face count.
            setProgress(mPresenter.getFaceCount());
        }
    }

    /**
     * The AR bar is always hidden here, and the ordinary bar shows unless the face count is zero;
     * if either bar is missing, nothing changes.
     */
    @Override
    public void showOrHideARFilterView(int faceCount) {
        if (mARFilterSb != null && seekBar != null) {
            mARFilterSb.setVisibility(View.GONE);
            if (faceCount == 0) {
                seekBar.setVisibility(View.GONE);
            } else {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setProgress(int faceCount) {
        // While the AR bar is visible, the base progress update is skipped.
        if (mARFilterSb != null && mARFilterSb.getVisibility() == View.VISIBLE) {
            return;
        }
        super.setProgress(faceCount);
    }

    @Override
    public void updateARSeekBarIndex(int index) {
        Logger.logWarning(TAG, "updateARSeekBarIndex :" + index);
        if (mARFilterSb != null) {
            mARFilterSb.setSeekIndex(index);
        }
    }
}
