/*
 * Pop-up window of camera settings built from an inflated layout. Three switches read and write
 * ImageConfig values, and three icon buttons toggle BeautyConfig flags and report each new state
 * with a tip string to a SettingChangeListener. A collapsible list sets the picture quality grade
 * to 0, 1 or 2. onClick routes the icon, toggle and option clicks. Picking a quality stores the
 * grade and then clicks the toggle, so the list's state is again decided by BooleanToggle.
 */
package com.draderia.autoeditor.camera.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.draderia.autoeditor.common.asset.DeviceCapabilityChecker;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.config.ImageConfig;
import com.draderia.autoeditor.common.reddot.RedDot;
import com.draderia.autoeditor.common.reddot.RedDotManager;
import com.draderia.autoeditor.camera.BooleanToggle;
import com.draderia.library.common.util.ViewUtils;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;
import com.elrovan.core.StringRes;

import org.dallator.library.camera.util.AudioConfig;
import org.dallator.library.locale.DensityUtils;

public class CameraSettingPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Receives each grid line, dark corner and blur toggle with the new state and a tip string;
     * the window calls it without a null check, so a listener must be supplied.
     */
    public interface SettingChangeListener {

        void onGlidLineChanged(boolean isSelected, String text);

        void onDarckCornerChanged(boolean isSelected, String text);

        void onBlurChanged(boolean isSelected, String text);
    }

    private Activity activity;
    private Resources resources;
    private int popupWidth;
    private View contentView;
    private SettingChangeListener listener;
    private ImageView blurIcon;
    private ImageView gridLineIcon;
    private ImageView darkCornerIcon;
    private SwitchCompat mainSwitch;
    /**
     * Bound to the switch_save_original view and ImageConfig's save-original setting.
     */
    private SwitchCompat darkCornerSwitch;
    /**
     * Bound to the switch_take_sound view and the take-sound setting, not to BeautyConfig's blur
     * flag.
     */
    private SwitchCompat blurSwitch;
    private TextView settingTitleLabel;
    private LinearLayout optionsContainer;
    private TextView firstOptionLabel;
    private TextView secondOptionLabel;
    private TextView thirdOptionLabel;
    private ImageView settingToggleIcon;
    private TextView currentOptionValue;
    private RelativeLayout tipLayout;
    private ImageView permissionHintIcon;

    public CameraSettingPopupWindow(Activity activity, SettingChangeListener listener) {
        super(activity);
        this.listener = listener;
        this.activity = activity;

        resources = activity.getResources();
        // bindViews must come first: configureWindow passes contentView to setContentView, and
        // refreshCurrentOption writes into currentOptionValue, and both are set there.
        bindViews(activity);
        configureWindow(activity);
        refreshCurrentOption();
    }

    /**
     * Sets tv to the label for a grade and fixes its minimum width at the widest of the three
     * grade labels plus tv's paddings and margins, so switching grades does not shrink it. Grades
     * 2 and 3 both show the grade 2 label, and any other value leaves the text unchanged. tv's
     * layout params must be MarginLayoutParams or the cast throws.
     */
    private void setOptionText(int pictureQualityGrade, TextView tv) {
        float textWidth;
        float grade0Width;
        float grade2Width;

        TextPaint mTextPaint = new TextPaint();
        // TextPaint sizes are in pixels; the widest measured width is then passed to dp2px as if
        // it were dp, so a widest width of 40 becomes dp2px(40).
        mTextPaint.setTextSize(14.0f);
        grade2Width = mTextPaint.measureText(resources.getString(StringRes.picture_quality_grade_2));
        float grade1Width = mTextPaint.measureText(resources.getString(StringRes.picture_quality_grade_1));
        grade0Width = mTextPaint.measureText(resources.getString(StringRes.picture_quality_grade_0));
        textWidth = (float) DensityUtils.dp2px(Math.max(grade2Width, Math.max(grade1Width, grade0Width)));
        switch (pictureQualityGrade) {
            case 0:
                tv.setText(resources.getString(StringRes.picture_quality_grade_0));
                break;
            case 1:
                tv.setText(resources.getString(StringRes.picture_quality_grade_1));
                break;
            case 2:
            case 3:
                tv.setText(resources.getString(StringRes.picture_quality_grade_2));
                break;
        }

        int minWidth = tv.getPaddingLeft() + tv.getPaddingRight() + ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).rightMargin;
        tv.setMinWidth(((int) textWidth) + minWidth);
        tv.invalidate();
        tv.requestLayout();
    }

    /**
     * Sizes the window from its longest texts, then installs contentView, the background and touch
     * behavior.
     */
    private void configureWindow(Activity activity) {
        Point outSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(outSize);

        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setTextSize(14.0f);
        float width1 = mTextPaint.measureText(resources.getString(StringRes.camera_setting_label_one));
        float width2 = mTextPaint.measureText(resources.getString(StringRes.camera_setting_label_two));
        width1 = Math.max(width1, width2);
        width2 = mTextPaint.measureText(resources.getString(StringRes.picture_quality_grade_2));
        float width3 = mTextPaint.measureText(resources.getString(StringRes.picture_quality_grade_1));
        width2 = Math.max(width2, width3);
        width3 = mTextPaint.measureText(resources.getString(StringRes.picture_quality_grade_0));
        width2 = Math.max(width2, width3);
        width2 += mTextPaint.measureText(resources.getString(StringRes.picture_quality_title));
        width1 = Math.max(width1, width2);
        // Example: setting labels of 80 and 90 give 90; grade labels up to 50 plus a title of 40
        // also give 90; the larger, 90, plus 138 is 228, which is converted by dp2px and capped at
        // the screen width.
        width1 += 138.0f;
        popupWidth = DensityUtils.dp2px(width1);
        popupWidth = popupWidth >= DensityUtils.getScreenWidth() ? DensityUtils.getScreenWidth() : popupWidth;
        setContentView(contentView);
        // The WRAP_CONTENT height mode replaces the explicit height of 1 set next, so the shown
        // height follows the content.
        setWindowLayoutMode(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(1);
        setWidth(popupWidth);
        // With outside touches enabled and focus taken, a touch outside the window dismisses it.
        setOutsideTouchable(true);
        setFocusable(true);
        // setElevation exists only from API 21, so older versions get the same background without
        // a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundDrawable(resources.getDrawable(DrawableRes.bg_camera_setting_popup));
            setElevation((float) 10);
        } else {
            setBackgroundDrawable(resources.getDrawable(DrawableRes.bg_camera_setting_popup));
        }
    }

    /**
     * Inflates the layout with no parent, looks up every view, and sets each control's initial
     * state from stored config before any user input.
     */
    private void bindViews(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(LayoutRes.popup_camera_setting, null, false);
        optionsContainer = contentView.findViewById(IdRes.ll_quality_options);
        tipLayout = contentView.findViewById(IdRes.rl_setting_tip);
        mainSwitch = contentView.findViewById(IdRes.switch_auto_save);
        // The listener is attached before setChecked here, so the initial setChecked may call it,
        // which only writes the stored value back.
        mainSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> ImageConfig.setAutoSavePhoto(activity, isChecked));
        mainSwitch.setChecked(ImageConfig.isAutoSavePhoto(activity));
        blurSwitch = contentView.findViewById(IdRes.switch_take_sound);
        permissionHintIcon = contentView.findViewById(IdRes.iv_permission_hint);
        // setChecked runs before the listener is attached, so restoring the stored state does not
        // hide the permission hint, remove the red dot or change AudioConfig.
        blurSwitch.setChecked(ImageConfig.isOpenCameraTakeSound(activity));
        blurSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A user change clears the permission hint and the ServerDot red dot, then stores the
            // take-sound value and applies it to AudioConfig.
            ViewUtils.setVisible(false, new View[]{permissionHintIcon});
            RedDotManager.instance.removeDot(RedDot.ServerDot.class.getName());
            ImageConfig.setOpenCameraTakeSound(activity, isChecked);
            AudioConfig.setEnabled(isChecked);
        });
        darkCornerSwitch = contentView.findViewById(IdRes.switch_save_original);
        darkCornerSwitch.setChecked(ImageConfig.isSaveOriPhoto(activity));
        darkCornerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> ImageConfig.setSaveOriPhoto(activity, isChecked));
        settingToggleIcon = contentView.findViewById(IdRes.iv_setting_toggle);
        settingTitleLabel = contentView.findViewById(IdRes.tv_setting_title);
        currentOptionValue = contentView.findViewById(IdRes.tv_current_option);
        secondOptionLabel = contentView.findViewById(IdRes.tv_second_option);
        thirdOptionLabel = contentView.findViewById(IdRes.tv_third_option);
        firstOptionLabel = contentView.findViewById(IdRes.tv_first_option);
        // Sizes currentOptionValue to the widest grade label; refreshCurrentOption sets its text
        // again later in the constructor.
        setOptionText(ImageConfig.getPictureQualityGrade(activity), currentOptionValue);
        blurIcon = contentView.findViewById(IdRes.iv_blur);
        FrameLayout blurParent = contentView.findViewById(IdRes.fl_blur);
        blurParent.setOnClickListener(this);
        gridLineIcon = contentView.findViewById(IdRes.iv_grid_line);
        FrameLayout gridLineParent = contentView.findViewById(IdRes.fl_grid_line);
        gridLineParent.setOnClickListener(this);
        // Each icon starts from the stored BeautyConfig state; the toggle methods keep it in step
        // afterwards.
        if (BeautyConfig.isBlurNeeded(activity)) {
            blurIcon.setImageResource(DrawableRes.ic_blur_on);
        } else {
            blurIcon.setImageResource(DrawableRes.ic_blur_off);
        }
        if (BeautyConfig.isGridLineNeeded(activity)) {
            gridLineIcon.setImageResource(DrawableRes.ic_grid_line_on);
        } else {
            gridLineIcon.setImageResource(DrawableRes.ic_grid_line_off);
        }
        darkCornerIcon = contentView.findViewById(IdRes.iv_dark_corner);
        FrameLayout darkCornerParent = contentView.findViewById(IdRes.fl_dark_corner);
        darkCornerParent.setOnClickListener(this);
        if (BeautyConfig.isDarkCornerNeeded(activity)) {
            darkCornerIcon.setImageResource(DrawableRes.ic_dark_corner_on);
        } else {
            darkCornerIcon.setImageResource(DrawableRes.ic_dark_corner_off);
        }
        // All these clicks go to onClick, which tells the views apart by id.
        settingToggleIcon.setOnClickListener(this);
        settingTitleLabel.setOnClickListener(this);
        currentOptionValue.setOnClickListener(this);
        thirdOptionLabel.setOnClickListener(this);
        firstOptionLabel.setOnClickListener(this);
        secondOptionLabel.setOnClickListener(this);
        // Only on devices DeviceCapabilityChecker rejects is the tip row shown, with the
        // permission hint visible only while a ServerDot red dot exists; otherwise both keep their
        // visibility from the layout.
        if (!DeviceCapabilityChecker.isCapable(activity)) {
            boolean config = RedDotManager.instance.hasRedDotOfType(RedDot.ServerDot.class);
            ViewUtils.setVisible(config, new View[]{permissionHintIcon});
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inverts the stored blur flag, persists it, updates the icon and reports the new state with
     * the matching tip; a stored false becomes true, shows ic_blur_on and sends the blur_on_tip
     * text.
     */
    private void toggleBlur() {
        boolean newStatus = !BeautyConfig.isBlurNeeded(activity);
        BeautyConfig.setNeedBlur(activity, newStatus);
        String text;
        if (newStatus) {
            blurIcon.setImageResource(DrawableRes.ic_blur_on);
            text = resources.getString(StringRes.blur_on_tip);
        } else {
            blurIcon.setImageResource(DrawableRes.ic_blur_off);
            text = resources.getString(StringRes.blur_off_tip);
        }

        listener.onBlurChanged(newStatus, text);
    }

    /**
     * Same pattern as toggleBlur for the dark corner flag, reporting through onDarckCornerChanged.
     */
    private void toggleDarkCorner() {
        boolean newStatus = !BeautyConfig.isDarkCornerNeeded(activity);
        BeautyConfig.setNeedDarkCorner(activity, newStatus);

        String text;
        if (newStatus) {
            darkCornerIcon.setImageResource(DrawableRes.ic_dark_corner_on);
            text = resources.getString(StringRes.dark_corner_on_tip);
        } else {
            darkCornerIcon.setImageResource(DrawableRes.ic_dark_corner_off);
            text = resources.getString(StringRes.dark_corner_off_tip);
        }

        listener.onDarckCornerChanged(newStatus, text);
    }

    /**
     * Same pattern for the grid line flag, reporting through onGlidLineChanged.
     */
    private void toggleGridLine() {
        boolean newStatus = !BeautyConfig.isGridLineNeeded(activity);
        BeautyConfig.setNeedGridLine(activity, newStatus);

        final String text;
        if (newStatus) {
            gridLineIcon.setImageResource(DrawableRes.ic_grid_line_on);
            text = resources.getString(StringRes.grid_line_on_tip);
        } else {
            gridLineIcon.setImageResource(DrawableRes.ic_grid_line_off);
            text = resources.getString(StringRes.grid_line_off_tip);
        }

        listener.onGlidLineChanged(newStatus, text);
    }


    /**
     * Writes the label for grades 0, 1 and 2 only; for any other stored grade, such as 3, the text
     * set by setOptionText in bindViews stays.
     */
    private void refreshCurrentOption() {
        int pictureQualityGrade = ImageConfig.getPictureQualityGrade(activity);
        if (pictureQualityGrade == 0) {
            currentOptionValue.setText(resources.getString(StringRes.picture_quality_grade_0));
        }
        if (pictureQualityGrade == 1) {
            currentOptionValue.setText(resources.getString(StringRes.picture_quality_grade_1));
        }
        if (pictureQualityGrade == 2) {
            currentOptionValue.setText(resources.getString(StringRes.picture_quality_grade_2));
        }
    }

    /**
     * The width after the screen-width cap in configureWindow.
     */
    public int getPopupWidth() {
        return popupWidth;
    }

    /**
     * Reports the auto-save switch, which mirrors ImageConfig's stored value.
     */
    public boolean isMainSwitchChecked() {
        return mainSwitch.isChecked();
    }

    /**
     * Reports the save-original switch held in darkCornerSwitch.
     */
    public boolean isDarkCornerChecked() {
        return darkCornerSwitch.isChecked();
    }

    /**
     * Compares the clicked view's id with each handled id in turn, in separate if blocks rather
     * than an else chain.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.fl_blur) {
            toggleBlur();
        }

        if (v.getId() == IdRes.fl_dark_corner) {
            toggleDarkCorner();
        }

        if (v.getId() == IdRes.fl_grid_line) {
            toggleGridLine();
        }

        if (v.getId() == IdRes.iv_setting_toggle) {
            // The value from BooleanToggle picks the branch: false expands the quality options and
            // true collapses them, and both refresh currentOptionValue's text and width.
            boolean devicePaused = BooleanToggle.nextValue();
            if (!devicePaused) {
                settingToggleIcon.setImageResource(DrawableRes.ic_setting_expanded);
                optionsContainer.setVisibility(View.VISIBLE);
                settingTitleLabel.setTextColor(resources.getColor(ColorRes.setting_title_expanded));
                setOptionText(ImageConfig.getPictureQualityGrade(activity), currentOptionValue);
            } else {
                settingToggleIcon.setImageResource(DrawableRes.ic_setting_collapsed);
                optionsContainer.setVisibility(View.GONE);
                settingTitleLabel.setTextColor(resources.getColor(ColorRes.setting_title_collapsed));
                currentOptionValue.setVisibility(View.VISIBLE);
                setOptionText(ImageConfig.getPictureQualityGrade(activity), currentOptionValue);
            }
        }

        if (v.getId() == IdRes.tv_third_option) {
            // Picking an option stores its grade (third 2, second 1, first 0) and shows it;
            // performClick on the toggle then re-enters onClick through the branch above, so the
            // list's next state again depends on BooleanToggle.nextValue().
            ImageConfig.setPictureQualityGrade(activity, 2);
            currentOptionValue.setVisibility(View.VISIBLE);
            setOptionText(ImageConfig.getPictureQualityGrade(activity), currentOptionValue);
            settingToggleIcon.performClick();
        }

        if (v.getId() == IdRes.tv_second_option) {
            ImageConfig.setPictureQualityGrade(activity, 1);
            currentOptionValue.setVisibility(View.VISIBLE);
            setOptionText(ImageConfig.getPictureQualityGrade(activity), currentOptionValue);
            settingToggleIcon.performClick();
        }

        // Same flow with grade 0.
        if (v.getId() == IdRes.tv_first_option) {
            ImageConfig.setPictureQualityGrade(activity, 0);
            currentOptionValue.setVisibility(View.VISIBLE);
            setOptionText(ImageConfig.getPictureQualityGrade(activity), currentOptionValue);
            settingToggleIcon.performClick();
        }
    }
}
