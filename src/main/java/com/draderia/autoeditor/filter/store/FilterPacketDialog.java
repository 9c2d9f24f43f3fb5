/*
 * Bottom-anchored dialog for a filter pack, offering a use row and a delete row. In onCreate it
 * reads the pack id, filter id and a FilterStoreBean from the fragment arguments. Each click is
 * announced over the default EventBus and then dismisses the dialog. Delete posts a PackIdHolder
 * with the pack id. Use posts a FilterIdHolder with the filter id and then passes a lock, unlock
 * or free event name for the bean's group to StringValidator.validateParams.
 */
package com.draderia.autoeditor.filter.store;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draderia.autoeditor.Logger;
import com.draderia.autoeditor.filter.model.entity.FilterIdHolder;
import com.draderia.autoeditor.filter.model.entity.FilterStoreBean;
import com.draderia.autoeditor.filter.model.entity.PackIdHolder;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.validation.StringValidator;

import org.greenrobot.eventbus.EventBus;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * 滤镜包弹窗
 */
public class FilterPacketDialog extends DialogFragment implements View.OnClickListener {

    private String filterId;
    private String packetId;
    private FilterStoreBean filterBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the arguments are read; the framework restores them on recreation, so
        // savedInstanceState is not needed here.
        readArguments(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, and
        // DialogFragment sets it only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.ce, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCancelable(true);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The window layout is applied in onStart because the dialog's window exists by then; it
        // pins the window to the bottom at full width, and the transparent background lets the
        // layout's own background show.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing string key falls back to the given default, but filterBean stays null when
            // absent, which is why trackFilterUsage checks it.
            packetId = getArguments().getString("FILTER_PACKET_ID_TAG", "");
            filterId = getArguments().getString("FILTER_ID_TAG", "");
            filterBean = getArguments().getParcelable("FILTER_BEAN_TAG");
        }
    }

    private void bindViews(View view) {
        LinearLayout llUse = view.findViewById(R.id.ot);
        LinearLayout llDelete = view.findViewById(R.id.os);

        // Both rows share this fragment as listener; onClick tells them apart by view id.
        llUse.setOnClickListener(this);
        llDelete.setOnClickListener(this);
    }

    /**
     * 统计免费和付费滤镜使用情况
     */
    private void trackFilterUsage() {
        if (filterBean != null) {
            // A productStatus of 1 picks between the unlock and lock names by asking the
            // ProxyManager gate whether productID is purchased; any other status uses the free
            // name. The group id always goes in as a string under the filter_pack_id key.
            if (filterBean.productStatus == 1) {
                if (ProxyManager.getGate().isPurchased(filterBean.productID)) {
                    StringValidator.validateParams("filterlist_use_unlock", "filter_pack_id", "" + filterBean.groupId);
                } else {
                    StringValidator.validateParams("filterlist_use_lock", "filter_pack_id", "" + filterBean.groupId);
                }
            } else {
                StringValidator.validateParams("filterlist_use_free", "filter_pack_id", "" + filterBean.groupId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.os:
                Logger.logInfo("delete filter packet :" + packetId);
                EventBus.getDefault().post(new PackIdHolder(packetId));
                // The state-loss variant avoids the exception a plain dismiss throws after the
                // host has saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.ot:
                Logger.logInfo("use filter packet :" + filterId);
                // Dismissing before posting does not clear the fields, so trackFilterUsage below
                // still sees filterBean.
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new FilterIdHolder(filterId));

                trackFilterUsage();
                break;
        }
    }
}
