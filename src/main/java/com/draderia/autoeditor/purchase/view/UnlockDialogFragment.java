/*
 * Offers a locked feature three ways out: watching a rewarded ad, opening the premium screen, or
 * closing. A reward, or a PixpayHolder event received over EventBus while the app reports premium,
 * sets unlocked, tells the UnlockListener to unlock and dismisses. onDestroy reports
 * onUnlockCancel unless unlocked was set, and it undoes the EventBus registration made in
 * onCreate. The reward option is hidden when the "k_disable_reward" preference is true or the ad
 * fails to load.
 */
package com.draderia.autoeditor.purchase.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.draderia.autoeditor.appad.rewarded.RewardedAdController;
import com.draderia.autoeditor.appad.rewarded.RewardedCallback;
import com.draderia.autoeditor.config.PrefsConfigStore;
import com.draderia.autoeditor.pixpay.PixpayHolder;
import com.draderia.autoeditor.purchase.data.PurchaseInfo;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.CoreStyleRes;
import com.elrovan.core.app.AppPremiumActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import snapix.photoeditor.photoretouch.editingapps.R;

public class UnlockDialogFragment extends DialogFragment {
    public static String TAG = "u";
    private final Handler handler = new Handler();
    private RewardedAdController rewardAd;
    private TextView rewardCountTv;
    private View rewardContainer;
    private UnlockListener unlockListener;
    /**
     * Set before the listener call, so onDestroy does not also report a cancel.
     */
    private boolean unlocked;

    public interface UnlockListener {
        void onUnlockCancel();

        void onUnlockTaskCancel();

        void unlockFunction(boolean z);
    }

    public static UnlockDialogFragment newInstance(PurchaseInfo purchaseInfo, boolean fromHint, boolean showCompare, UnlockListener listener) {
        UnlockDialogFragment fragment = new UnlockDialogFragment();
        // The listener is kept in a field, not in the arguments bundle, so a fragment recreated
        // from its arguments has a null listener.
        fragment.unlockListener = listener;
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_purchase_Info", purchaseInfo);
        bundle.putBoolean("IS_FROM_HINT_TAG", fromHint);
        bundle.putBoolean("IS_SHOW_COMPARE_IMAGE", showCompare);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void applyWindowAnimation() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = CoreStyleRes.unlock_dialog_animation;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, matching the fragment's create and
        // destroy pair.
        EventBus.getDefault().register(this);

        try {
            // Style 0 is STYLE_NORMAL; if the theme cannot be applied, the exception is printed
            // and the default style is kept.
            setStyle(0, CoreStyleRes.unlock_dialog_style);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        rewardAd = new RewardedAdController(requireActivity());
        rewardAd.setListener(new RewardedCallback() {
            @Override
            public void onRewarded() {
                UnlockDialogFragment.this.unlockAndDismiss();
            }

            @Override
            public void onLoadFailed() {
                UnlockDialogFragment.this.onRewardLoadFailed();
            }

            // A canceled ad leaves the dialog open with no change.
            @Override
            public void onUserCanceled() {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_unlock_function, container, false);

        applyWindowAnimation();

        rewardContainer = view.findViewById(R.id.unlock_reward_layout);
        rewardContainer.setOnClickListener(v -> {
            onWatchAdClick(v);
        });

        view.findViewById(R.id.unlock_premium_layout).setOnClickListener(v -> {
            onPremiumClick(v);
        });

        view.findViewById(R.id.unlock_close_iv).setOnClickListener(v -> {
            onCloseClick(v);
        });

        // Defaults to false when the key is missing, so the reward option shows.
        boolean rewardDisabled = PrefsConfigStore.getInstance().getBoolean("k_disable_reward", Boolean.valueOf(false));
        rewardContainer.setVisibility(rewardDisabled ? View.GONE : View.VISIBLE);
        rewardCountTv = view.findViewById(R.id.unlock_reward_tv);
        rewardCountTv.setText(rewardDisabled ? R.string.resumption_hint_reward_close : R.string.resumption_hint_reward);
        return view;
    }

    private void onWatchAdClick(View view) {
        rewardAd.requestReward();
    }

    private void onPremiumClick(View view) {
        AppPremiumActivity.start(requireContext());
    }

    private void onCloseClick(View view) {
        // Allows state loss, so a close tap after onSaveInstanceState does not throw.
        dismissAllowingStateLoss();
    }

    private void onRewardLoadFailed() {
        if (this.rewardCountTv != null) {
            this.rewardCountTv.setText(R.string.reward_load_failed);
        }
        View view = this.rewardContainer;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void unlockAndDismiss() {
        try {
            this.unlocked = true;
            // false is passed to unlockFunction. If this throws, including when the listener is
            // null, the catch falls back to dismiss().
            this.unlockListener.unlockFunction(false);
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending callbacks on the handler so none runs after the fragment is gone.
        this.handler.removeCallbacksAndMessages(null);
        if (!this.unlocked && this.unlockListener != null) {
            this.unlockListener.onUnlockCancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // A remove transaction for this instance is committed before show adds it. Any
            // exception from either step is only printed, so show can fail without notice.
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onPaymentReceiver(PixpayHolder h) {
        // Payment events only unlock when the core config now reports premium; other events are
        // ignored.
        if (CoreConfig.getInstance().isPremium()) {
            unlockAndDismiss();
        }
    }

}
