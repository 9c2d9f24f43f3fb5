/*
 * Binds a list of consent switches, one row per PersonalizationData, and writes each user change
 * to GdprConfig. Each row's title is matched against localized resource strings to pick the stored
 * switch, so titles must equal those strings exactly. The CCPA row asks for confirmation when
 * switched on and saves directly when switched off; every other row saves directly when switched
 * on and asks for confirmation when switched off. Changes that already match the stored value are
 * ignored, so dialog callbacks that reset a switch never save again. hasEnabledSwitch tells the
 * caller whether any switch was changed through this adapter.
 */
package com.draderia.autoeditor.gdpr;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.edit.view.widget.DealFaceDialog;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.ui.dialog.Dialogs;
import com.draderia.library.common.util.ClickableSpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrovan.core.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PersonalizationAdapter extends BaseQuickAdapter<PersonalizationData, BaseViewHolder> {
    // Per title: 1 after an odd number of changes, 0 after an even number
    private final HashMap<String, Integer> switchStates;

    public PersonalizationAdapter(ArrayList<PersonalizationData> data) {
        super(R.layout.item_gdpr_personalization, data);
        this.switchStates = new HashMap<>();
    }

    /**
     * Rows are recycled, so the previous row's listener is removed before setChecked; otherwise
     * restoring the stored value would fire that listener and save into the wrong title.
     */
    @Override
    protected void convert(BaseViewHolder holder, PersonalizationData item) {
        View view = holder.getView(R.id.switchCompat);
        SwitchCompat switchCompat = (SwitchCompat) view;
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(isSwitchOn(item.getTitle()));
        holder.setText(R.id.dataTitle, item.getTitle());
        holder.setText(R.id.dataContent, item.getContent());
        TextView contentTv = (TextView) holder.getView(R.id.dataContent);
        String content = item.getContent();
        String policyKey = this.getContext().getString(R.string.privacy_policy_key);
        Context context = this.getContext();
        // Passes the content, the privacy-policy key string and the link color to
        // ClickableSpanUtils, so that part of the text reacts to clicks.
        ClickableSpanUtils.setClickableText(contentTv, content, policyKey, context.getResources().getColor(R.color.privacy_link), new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Navigator.openUrlInBrowser(PersonalizationAdapter.this.getContext(), "");
            }
        });
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: an ads row stored off that the user turns on is saved at once, while
                // the CCPA row in the same case opens the confirmation dialog instead.
                if (isChecked && !PersonalizationAdapter.this.isSwitchOn(item.getTitle())) {
                    if (Intrinsics.areEqual((Object) item.getTitle(), (Object) PersonalizationAdapter.this.getContext().getString(R.string.gdpr_ccpa_title))) {
                        PersonalizationAdapter personalizationAdapter = PersonalizationAdapter.this;
                        personalizationAdapter.confirmDisable(buttonView, item.getTitle());
                    } else {
                        PersonalizationAdapter.this.saveSwitchState(item.getTitle(), isChecked);
                    }
                } else if (!isChecked && PersonalizationAdapter.this.isSwitchOn(item.getTitle())) {
                    if (Intrinsics.areEqual((Object) item.getTitle(), (Object) PersonalizationAdapter.this.getContext().getString(R.string.gdpr_ccpa_title))) {
                        PersonalizationAdapter.this.saveSwitchState(item.getTitle(), false);
                    } else {
                        PersonalizationAdapter.this.confirmEnable(buttonView, item.getTitle());
                    }
                }
            }
        });
    }

    /**
     * The dialog is not cancelable and BackKeyBlocker consumes the back key, so the user must
     * press a button. The negative button unchecks the switch, which the change listener ignores
     * because the stored value is still off; the positive button keeps the switch checked and
     * saves true.
     */
    private final void confirmDisable(final CompoundButton buttonView, final String title) {
        Dialogs.Builder builder = new Dialogs.Builder(this.getContext());
        builder.setTitle(this.getContext().getString(R.string.dialog_ccpa_title)).setMessage(this.getContext().getString(R.string.dialog_ccpa_msg)).setNegativeButton(this.getContext().getString(R.string.dialog_gdpr_negative), new UncheckClickListener(buttonView)).setPositiveButton(this.getContext().getString(R.string.dialog_gdpr_positive), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                buttonView.setChecked(true);
                saveSwitchState(title, true);
            }
        }).setCancelable(false);
        Dialog dialog = builder.create();
        dialog.setOnKeyListener(BackKeyBlocker.INSTANCE);
        dialog.show();
    }

    /**
     * Reads the stored value for a row title; a title that matches none of the four known strings
     * counts as off.
     */
    private final boolean isSwitchOn(String title) {
        boolean isPersonalizedCcpaOn;
        if (Intrinsics.areEqual((Object) title, (Object) this.getContext().getString(R.string.gdpr_product_analytics_title))) {
            isPersonalizedCcpaOn = GdprConfig.getInstance().isProductSwitchOn();
        } else if (Intrinsics.areEqual((Object) title, (Object) this.getContext().getString(R.string.gdpr_feedback_communication_title))) {
            isPersonalizedCcpaOn = GdprConfig.getInstance().isFeedbackSwitchOn();
        } else if (Intrinsics.areEqual((Object) title, (Object) this.getContext().getString(R.string.gdpr_personalized_ads_title))) {
            isPersonalizedCcpaOn = GdprConfig.getInstance().isPersonalizedAdsOn();
        } else if (Intrinsics.areEqual((Object) title, (Object) this.getContext().getString(R.string.gdpr_ccpa_title))) {
            isPersonalizedCcpaOn = GdprConfig.getInstance().isPersonalizedCcpaOn();
        } else {
            isPersonalizedCcpaOn = false;
        }
        return isPersonalizedCcpaOn;
    }

    /**
     * First flips the title's parity entry (absent or 0 becomes 1, and 1 becomes 0), then writes
     * the value to the matching GdprConfig switch. Example: two saves for the ads title leave 1
     * and then 0. The ads switch also passes an on/off event name to StringValidator.validate; an
     * unknown title only updates the parity entry.
     */
    private final void saveSwitchState(String title, boolean isChecked) {
        int i = 0;
        Integer state = this.switchStates.get(title);
        if (state == null || state.intValue() != 1) {
            i = 1;
        }
        this.switchStates.put(title, Integer.valueOf(i));
        if (Intrinsics.areEqual((Object) title, (Object) this.getContext().getString(R.string.gdpr_product_analytics_title))) {
            GdprConfig.getInstance().setProductSwitch(isChecked);
        } else if (Intrinsics.areEqual((Object) title, (Object) this.getContext().getString(R.string.gdpr_feedback_communication_title))) {
            GdprConfig.getInstance().setFeedbackSwitch(isChecked);
        } else if (Intrinsics.areEqual((Object) title, (Object) this.getContext().getString(R.string.gdpr_personalized_ads_title))) {
            GdprConfig.getInstance().setPersonalizedAdsSwitch(isChecked);
            StringValidator.validate(isChecked ? "gdpr_personalized_ads_on" : "gdpr_personalized_ads_off");
        } else if (Intrinsics.areEqual((Object) title, (Object) this.getContext().getString(R.string.gdpr_ccpa_title))) {
            GdprConfig.getInstance().setPersonalizedCcpaSwitch(isChecked);
        }
    }

    /**
     * Confirms switching a row off; the switch already shows off while the dialog is open.
     */
    private final void confirmEnable(final CompoundButton buttonView, final String title) {
        // Set once the user confirms, so dismissing the dialog does not restore the switch
        final Ref.BooleanRef confirmed = new Ref.BooleanRef();
        confirmed.element = false;
        DealFaceDialog dialog = new DealFaceDialog.Builder().setTitle(this.getContext().getResources().getString(R.string.dialog_gdpr_title)).setPositiveText(this.getContext().getResources().getString(R.string.dialog_gdpr_positive)).setMessage(this.getContext().getResources().getString(R.string.dialog_gdpr_msg)).setNegativeText(this.getContext().getResources().getString(R.string.dialog_gdpr_negative)).setShowPositive(true).setShowTitle(true).setCancelable(true).setShowNegative(true).create(this.getContext());
        dialog.setActionListener(new DealFaceDialog.ActionListener() {
            @Override
            public void onConfirm() {
                confirmed.element = true;
                // The user has already unchecked the switch, so this setChecked fires no change;
                // the value is then saved as off.
                buttonView.setChecked(false);
                saveSwitchState(title, false);
            }

            @Override
            public void onTitleClick() {
                // A title click re-checks the switch; the listener ignores this because the stored
                // value is still on, so nothing is saved.
                buttonView.setChecked(true);
            }
        });
        // Without confirmation, dismissal re-checks the switch, which the listener again ignores
        // because the stored value has not changed.
        dialog.setOnDismissListener(new RestoreOnDismissListener(confirmed, buttonView));
        dialog.show();
    }

    /**
     * Saves happen only when a value differs from the stored one, so an entry of 1 means that
     * switch now differs from its value before its first save through this adapter. Returns false
     * if nothing was saved.
     */
    public final boolean hasEnabledSwitch() {
        for (Map.Entry<String, Integer> entry : this.switchStates.entrySet()) {
            if (entry.getValue().intValue() == 1) {
                return true;
            }
        }
        return false;
    }
}
