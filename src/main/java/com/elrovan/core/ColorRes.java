/*
 * Lets code in this package use colour ids as ColorRes fields rather than through the app
 * package's R class. Because the fields are constants, the compiler copies their values into every
 * class that reads them, so those classes must be rebuilt whenever an id changes.
 */
package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's colour resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class ColorRes {

    /**
     * The private constructor means the class cannot be instantiated from outside; it is used only
     * through its static fields.
     */
    private ColorRes() {
    }

    /**
     * Each value is a colour resource id, not a colour. Pass it to Context.getColor or
     * ContextCompat.getColor to get the ARGB int.
     */
    public static final int align_text_normal = R.color.align_text_normal;
    public static final int anim_background = R.color.anim_background;
    public static final int btn_text_color = R.color.btn_text_color;
    public static final int btn_text_normal = R.color.btn_text_normal;
    public static final int circleStroke = R.color.circleStroke;
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorHighlight = R.color.colorHighlight;
    public static final int colorMessage = R.color.colorMessage;
    public static final int colorNormalText = R.color.colorNormalText;
    public static final int colorSelectedText = R.color.colorSelectedText;
    public static final int colorUnselected = R.color.colorUnselected;
    public static final int color_foundation_selected = R.color.color_foundation_selected;
    public static final int color_tune_selected = R.color.color_tune_selected;
    public static final int cursorPrimary = R.color.cursorPrimary;
    public static final int filter_list_background = R.color.filter_list_background;
    public static final int focus_failed = R.color.focus_failed;
    public static final int focus_start = R.color.focus_start;
    public static final int focus_success = R.color.focus_success;
    /**
     * Single-letter fields keep the names they have in R.
     */
    public static final int h = R.color.h;
    public static final int i = R.color.i;
    public static final int j = R.color.j;
    public static final int language_item_normal = R.color.language_item_normal;
    public static final int language_item_pressed = R.color.language_item_pressed;
    public static final int link_text_color = R.color.link_text_color;
    public static final int lucky_wheel_text_normal = R.color.lucky_wheel_text_normal;
    public static final int lucky_wheel_text_selected = R.color.lucky_wheel_text_selected;
    public static final int m = R.color.m;
    public static final int menu_text_selected = R.color.menu_text_selected;
    public static final int middle_seek_bar_line = R.color.middle_seek_bar_line;
    public static final int n = R.color.n;
    public static final int negative_dark = R.color.negative_dark;
    public static final int new_user_tag_text = R.color.new_user_tag_text;
    public static final int new_user_tag_text_holiday = R.color.new_user_tag_text_holiday;
    public static final int original_price_text = R.color.original_price_text;
    public static final int pay_title_color = R.color.pay_title_color;
    public static final int privacy_link = R.color.privacy_link;
    public static final int prompt_highlight = R.color.prompt_highlight;
    public static final int q = R.color.q;
    public static final int reshapeAccent = R.color.reshapeAccent;
    public static final int scrawl_btn_text = R.color.scrawl_btn_text;
    public static final int scrawl_btn_text_secondary = R.color.scrawl_btn_text_secondary;
    public static final int scrawl_btn_text_selected = R.color.scrawl_btn_text_selected;
    /**
     * The seek bar progress and track colours come in plain, Day and Night forms, while outline
     * and tick have one form each.
     */
    public static final int seekBarOutline = R.color.seekBarOutline;
    public static final int seekBarProgress = R.color.seekBarProgress;
    public static final int seekBarProgressDay = R.color.seekBarProgressDay;
    public static final int seekBarProgressNight = R.color.seekBarProgressNight;
    public static final int seekBarTick = R.color.seekBarTick;
    public static final int seekBarTrack = R.color.seekBarTrack;
    public static final int seekBarTrackDay = R.color.seekBarTrackDay;
    public static final int seekBarTrackNight = R.color.seekBarTrackNight;
    public static final int selected_text_color = R.color.selected_text_color;
    public static final int selector_menu_text = R.color.selector_menu_text;
    public static final int setting_title_collapsed = R.color.setting_title_collapsed;
    public static final int setting_title_expanded = R.color.setting_title_expanded;
    public static final int sub_holiday_highlight = R.color.sub_holiday_highlight;
    public static final int subscribe_btn_disabled = R.color.subscribe_btn_disabled;
    public static final int subscribe_save_text_normal = R.color.subscribe_save_text_normal;
    public static final int subscribe_save_text_selected = R.color.subscribe_save_text_selected;
    public static final int subscribe_text_normal = R.color.subscribe_text_normal;
    public static final int subscribe_text_selected = R.color.subscribe_text_selected;
    public static final int tab_text_color_selector = R.color.tab_text_color_selector;
    public static final int tab_text_normal = R.color.tab_text_normal;
    public static final int tab_text_selected = R.color.tab_text_selected;
    public static final int text_normal = R.color.text_normal;
    public static final int text_selected = R.color.text_selected;
    public static final int toggle_text_normal = R.color.toggle_text_normal;
    public static final int toggle_text_selected = R.color.toggle_text_selected;
    public static final int tool_text_normal = R.color.tool_text_normal;
    public static final int tool_text_selected = R.color.tool_text_selected;
    public static final int tool_title_selected = R.color.tool_title_selected;
    public static final int tool_title_selector = R.color.tool_title_selector;
    public static final int x = R.color.x;
    /**
     * The fields are sorted by name in character order, with capitals before the underscore, so
     * colorAccent comes before color_foundation_selected.
     */
    public static final int z = R.color.z;
}
