/*
 * Rating prompt on BaseAirbrushDialog with its own layout and a hidden icon, which reports the
 * user's choice to a RatingPromptListener. The listener lives in a static field shared by every
 * instance. Each button hands it one callback, clears it, and then defers to the base action.
 */
package com.draderia.autoeditor.common.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

public class RatingPromptDialog extends BaseAirbrushDialog {
    private static final String TAG = "k";

    @Override
    protected void setupViews() {
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        icon.setVisibility(View.INVISIBLE);
        title.setText(getString(StringRes.rating_prompt_title));
        btnOk.setText(getString(StringRes.rating_prompt_confirm));
        content.setText(getString(StringRes.rating_prompt_content));
    }

    @Override
    protected void onPrimaryAction() {
        // Clearing after the call makes each stored listener fire at most once, from whichever
        // button is pressed first.
        if (pendingListener != null) {
            pendingListener.onConfirmed();
        }
        pendingListener = null;
        super.onPrimaryAction();
    }

    @Override
    protected void onSecondaryAction() {
        if (pendingListener != null) {
            pendingListener.onCancelled();
        }
        pendingListener = null;
        super.onSecondaryAction();
    }

    public interface RatingPromptListener {
        void onConfirmed();
        void onCancelled();
    }

    /**
     * Being static, it outlives any single dialog and stays set until a button consumes it.
     */
    private static RatingPromptListener pendingListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(LayoutRes.dialog_rating_prompt, container, false);
        binding = ButterKnife.bind(this, view);
        // Inflates dialog_rating_prompt instead of the base layout and stores the binder and host
        // activity in the inherited fields.
        hostActivity = getActivity();
        return view;
    }
}
