/*
 * A settings row that inflates an item layout into this LinearLayout, with an icon, two text lines
 * and an optional switch. setup() fills every part in one call. A null click listener leaves the
 * row's earlier listener in place, and a null switch listener hides the switch.
 */
package com.elrovan.core.app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.callerix.editor.binding.ItemSwitchBinding;
import com.bumptech.glide.Glide;

import snapix.photoeditor.photoretouch.editingapps.R;

public class ViewItemSetting extends LinearLayout {

    private ItemSwitchBinding binding;

    public ViewItemSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    private void inflate(Context context) {
        // With this as parent and attachToRoot true, the inflated row is added as a child of this
        // layout.
        binding = ItemSwitchBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setup(int icon, String title, String subTitle, View.OnClickListener action, CompoundButton.OnCheckedChangeListener optionAction) {
        setIcon(icon);
        setTitle(title);
        setMessage(subTitle);
        setAction(action);
        setOptionAction(optionAction);
    }

    public void setIcon(int icon) {
        // icon is a drawable resource id that Glide loads into the icon view; if loading fails,
        // the placeholder drawable is shown instead.
        Glide.with(getContext()).load(icon).error(R.drawable.icon_placeholder).into(binding.icon);
    }

    public void setTitle(String title) {
        // The title goes into the subtitleText view; null or empty clears it.
        binding.subtitleText.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void setMessage(String message) {
        // Visibility follows the text: setMessage(null) or "" hides and clears the line, and any
        // other text shows it.
        setMessageVisible(!TextUtils.isEmpty(message));
        binding.titleText.setText(TextUtils.isEmpty(message) ? "" : message);
    }

    public void setMessageVisible(boolean visible) {
        binding.titleText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOptionVisible(boolean visible) {
        binding.switchControl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAction(View.OnClickListener action) {
        // A null listener keeps any earlier click listener on the row.
        if (action == null) return;
        binding.getRoot().setOnClickListener(action);
    }

    public boolean isChecked() {
        return binding.switchControl.isChecked();
    }

    public void setChecked(boolean isChecked) {
        binding.switchControl.setChecked(isChecked);
    }

    public void setOptionAction(CompoundButton.OnCheckedChangeListener action) {
        // A null listener hides the switch but leaves a listener set earlier still attached.
        setOptionVisible(action != null);
        if (action == null) return;
        binding.switchControl.setOnCheckedChangeListener(action);
    }
}
