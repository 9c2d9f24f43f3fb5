package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's layout resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_export_edit = R.layout.activity_export_edit;
    public static final int at = R.layout.at;
    public static final int az = R.layout.az;
    public static final int ba = R.layout.ba;
    public static final int cameraContainer = R.layout.cameraContainer;
    public static final int component_pv_camera = R.layout.component_pv_camera;
    public static final int dialogDealFace = R.layout.dialogDealFace;
    public static final int dialog_common_progress = R.layout.dialog_common_progress;
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialog_continue_edit = R.layout.dialog_continue_edit;
    public static final int dialog_high_fives = R.layout.dialog_high_fives;
    public static final int dialog_image_confirm = R.layout.dialog_image_confirm;
    public static final int dialog_progress = R.layout.dialog_progress;
    public static final int dialog_task_unlock = R.layout.dialog_task_unlock;
    public static final int dialog_vip_launcher = R.layout.dialog_vip_launcher;
    public static final int fragment_canvas = R.layout.fragment_canvas;
    public static final int item_edit_menu = R.layout.item_edit_menu;
    public static final int item_lucky_wheel = R.layout.item_lucky_wheel;
    public static final int magicItem = R.layout.magicItem;
    public static final int o = R.layout.o;
    public static final int popup_camera_setting = R.layout.popup_camera_setting;
    public static final int popup_makeup_my_look = R.layout.popup_makeup_my_look;
    public static final int popup_popular_feature = R.layout.popup_popular_feature;
}
