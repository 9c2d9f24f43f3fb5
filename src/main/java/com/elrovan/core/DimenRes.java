/*
 * Binds each dimension resource of the generated R class to a static int in this holder, with no
 * state or logic at run time.
 */
package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's dimension resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class DimenRes {

    /**
     * The private constructor keeps this class from being instantiated, so only its static fields
     * are ever read.
     */
    private DimenRes() {
    }

    /**
     * Each value is a resource id, not a size, so callers must resolve it through Resources, for
     * example getDimensionPixelSize, to get pixels. Resource ids are assigned at build time and
     * can differ between builds, so they should not be persisted.
     */
    public static final int anim_icon_height = R.dimen.anim_icon_height;
    public static final int anim_icon_width = R.dimen.anim_icon_width;
    public static final int bottomBarHeight = R.dimen.bottomBarHeight;
    public static final int c = R.dimen.c;
    public static final int cameraFooterLayHeight = R.dimen.cameraFooterLayHeight;
    public static final int cameraHeaderLayHeight = R.dimen.cameraHeaderLayHeight;
    public static final int camera_bottom_bar_height = R.dimen.camera_bottom_bar_height;
    public static final int camera_surface_margin = R.dimen.camera_surface_margin;
    public static final int camera_surface_offset = R.dimen.camera_surface_offset;
    public static final int largeTextSize = R.dimen.largeTextSize;
    public static final int messagePadding = R.dimen.messagePadding;
    public static final int messageTextSize = R.dimen.messageTextSize;
    public static final int o = R.dimen.o;
    public static final int premium_seek_offset = R.dimen.premium_seek_offset;
    public static final int reminder_hint_trans_y = R.dimen.reminder_hint_trans_y;
    public static final int savePriceMargin = R.dimen.savePriceMargin;
    public static final int selector_touch_offset = R.dimen.selector_touch_offset;
    public static final int smallTextSize = R.dimen.smallTextSize;
    public static final int subscribe_plan_selected_size = R.dimen.subscribe_plan_selected_size;
    public static final int subscribe_price_margin = R.dimen.subscribe_price_margin;
    public static final int subscribe_text_size = R.dimen.subscribe_text_size;
    public static final int subscribe_time_normal_size = R.dimen.subscribe_time_normal_size;
    public static final int toolbar_button_margin = R.dimen.toolbar_button_margin;
    public static final int tooltip_offset = R.dimen.tooltip_offset;
    public static final int whiten_container_trans_x = R.dimen.whiten_container_trans_x;
    public static final int xLargeTextSize = R.dimen.xLargeTextSize;
}
