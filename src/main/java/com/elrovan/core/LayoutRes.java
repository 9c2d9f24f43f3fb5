package com.elrovan.core;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Readable names of the app's layout resources. Each field is the value of the same name in R, a
 * compile-time constant, so it can stand in a case label.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int Y = R.layout.Y;
    public static final int aC = R.layout.aC;
    public static final int aH = R.layout.aH;
    public static final int aI = R.layout.aI;
    public static final int aX = R.layout.aX;
    public static final int activity_export_edit = R.layout.activity_export_edit;
    public static final int activity_feature_lab = R.layout.activity_feature_lab;
    public static final int activity_featurelab_edit = R.layout.activity_featurelab_edit;
    public static final int activity_feture_guide = R.layout.activity_feture_guide;
    public static final int activity_gdpr_data_privacy_notify = R.layout.activity_gdpr_data_privacy_notify;
    public static final int activity_gdpr_more_options = R.layout.activity_gdpr_more_options;
    public static final int activity_gdpr_notify = R.layout.activity_gdpr_notify;
    public static final int activity_gdpr_personalization = R.layout.activity_gdpr_personalization;
    public static final int activity_help = R.layout.activity_help;
    public static final int activity_instabug_notify = R.layout.activity_instabug_notify;
    public static final int activity_load_res = R.layout.activity_load_res;
    public static final int activity_pay = R.layout.activity_pay;
    public static final int activity_splash_pay = R.layout.activity_splash_pay;
    public static final int activity_startup = R.layout.activity_startup;
    public static final int activity_toolbar_layout = R.layout.activity_toolbar_layout;
    public static final int at = R.layout.at;
    public static final int az = R.layout.az;
    public static final int ba = R.layout.ba;
    public static final int bokeh_list_item = R.layout.bokeh_list_item;
    public static final int cameraContainer = R.layout.cameraContainer;
    public static final int commonDialog = R.layout.commonDialog;
    public static final int common_tips = R.layout.common_tips;
    public static final int component_pv_camera = R.layout.component_pv_camera;
    public static final int dialogDealFace = R.layout.dialogDealFace;
    public static final int dialog_base_prompt = R.layout.dialog_base_prompt;
    public static final int dialog_billing_grace_period = R.layout.dialog_billing_grace_period;
    public static final int dialog_common_progress = R.layout.dialog_common_progress;
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialog_continue_edit = R.layout.dialog_continue_edit;
    public static final int dialog_high_fives = R.layout.dialog_high_fives;
    public static final int dialog_image_confirm = R.layout.dialog_image_confirm;
    public static final int dialog_mykit_order = R.layout.dialog_mykit_order;
    public static final int dialog_non_cancelable = R.layout.dialog_non_cancelable;
    public static final int dialog_progress = R.layout.dialog_progress;
    public static final int dialog_promo_result = R.layout.dialog_promo_result;
    public static final int dialog_purchase_issue = R.layout.dialog_purchase_issue;
    public static final int dialog_purchase_media = R.layout.dialog_purchase_media;
    public static final int dialog_rating_prompt = R.layout.dialog_rating_prompt;
    public static final int dialog_task_unlock = R.layout.dialog_task_unlock;
    public static final int dialog_vip_icon = R.layout.dialog_vip_icon;
    public static final int dialog_vip_launcher = R.layout.dialog_vip_launcher;
    public static final int filter_more_popup = R.layout.filter_more_popup;
    public static final int frag_autopipc_bokeh = R.layout.frag_autopipc_bokeh;
    public static final int fragment_acne = R.layout.fragment_acne;
    public static final int fragment_background_smart_fine_tune = R.layout.fragment_background_smart_fine_tune;
    public static final int fragment_black_eye = R.layout.fragment_black_eye;
    public static final int fragment_blur = R.layout.fragment_blur;
    public static final int fragment_brighten = R.layout.fragment_brighten;
    public static final int fragment_canvas = R.layout.fragment_canvas;
    public static final int fragment_colors = R.layout.fragment_colors;
    public static final int fragment_edit_filter = R.layout.fragment_edit_filter;
    public static final int fragment_edit_foundation = R.layout.fragment_edit_foundation;
    public static final int fragment_edit_relight = R.layout.fragment_edit_relight;
    public static final int fragment_feature_guide = R.layout.fragment_feature_guide;
    public static final int fragment_filter_list = R.layout.fragment_filter_list;
    public static final int fragment_filter_list_edit = R.layout.fragment_filter_list_edit;
    public static final int fragment_filter_store_card = R.layout.fragment_filter_store_card;
    public static final int fragment_heighten = R.layout.fragment_heighten;
    public static final int fragment_holiday_banner_layout = R.layout.fragment_holiday_banner_layout;
    public static final int fragment_magic_beauty = R.layout.fragment_magic_beauty;
    public static final int fragment_matte = R.layout.fragment_matte;
    public static final int fragment_my_kit_bottom = R.layout.fragment_my_kit_bottom;
    public static final int fragment_mykit_manage = R.layout.fragment_mykit_manage;
    public static final int fragment_mykit_menu = R.layout.fragment_mykit_menu;
    public static final int fragment_new_user_pay = R.layout.fragment_new_user_pay;
    public static final int fragment_new_user_pay_banner_va = R.layout.fragment_new_user_pay_banner_va;
    public static final int fragment_pay_banner = R.layout.fragment_pay_banner;
    public static final int fragment_pay_scroll_banner = R.layout.fragment_pay_scroll_banner;
    public static final int fragment_pay_with_policy = R.layout.fragment_pay_with_policy;
    public static final int fragment_prism = R.layout.fragment_prism;
    public static final int fragment_purchase_top = R.layout.fragment_purchase_top;
    public static final int fragment_remove_wrinkle = R.layout.fragment_remove_wrinkle;
    public static final int fragment_scale = R.layout.fragment_scale;
    public static final int fragment_skin = R.layout.fragment_skin;
    public static final int fragment_smooth_presets = R.layout.fragment_smooth_presets;
    public static final int fragment_sticker_edit = R.layout.fragment_sticker_edit;
    public static final int fragment_whiten = R.layout.fragment_whiten;
    public static final int gdpr_pd_footer_layout = R.layout.gdpr_pd_footer_layout;
    public static final int gdpr_pd_header_layout = R.layout.gdpr_pd_header_layout;
    public static final int goole_policy_subscribe_items_layout = R.layout.goole_policy_subscribe_items_layout;
    public static final int hard_code_holiday_subscribe_items_layout = R.layout.hard_code_holiday_subscribe_items_layout;
    public static final int itemCustomer = R.layout.itemCustomer;
    public static final int itemSmoothPreset = R.layout.itemSmoothPreset;
    public static final int itemSmoothPresetNone = R.layout.itemSmoothPresetNone;
    public static final int item_edit_menu = R.layout.item_edit_menu;
    public static final int item_feature_card = R.layout.item_feature_card;
    public static final int item_glitter = R.layout.item_glitter;
    public static final int item_lucky_wheel = R.layout.item_lucky_wheel;
    public static final int item_my_kit_menu = R.layout.item_my_kit_menu;
    public static final int item_skin_list_header = R.layout.item_skin_list_header;
    public static final int layout_color_picker_tip = R.layout.layout_color_picker_tip;
    public static final int layout_common_fine_tune_help = R.layout.layout_common_fine_tune_help;
    public static final int layout_makeup_fine_tune = R.layout.layout_makeup_fine_tune;
    public static final int magicItem = R.layout.magicItem;
    public static final int multiple_face_select_layout = R.layout.multiple_face_select_layout;
    public static final int myKitEffectLayout = R.layout.myKitEffectLayout;
    public static final int new_holiday_subscribe_items_brazil_layout = R.layout.new_holiday_subscribe_items_brazil_layout;
    public static final int new_holiday_subscribe_items_brazil_policy_layout = R.layout.new_holiday_subscribe_items_brazil_policy_layout;
    public static final int new_holiday_subscribe_items_layout = R.layout.new_holiday_subscribe_items_layout;
    public static final int new_holiday_subscribe_items_policy_layout = R.layout.new_holiday_subscribe_items_policy_layout;
    public static final int o = R.layout.o;
    public static final int pop_window_language_settings = R.layout.pop_window_language_settings;
    public static final int popup_camera_setting = R.layout.popup_camera_setting;
    public static final int popup_makeup_my_look = R.layout.popup_makeup_my_look;
    public static final int popup_popular_feature = R.layout.popup_popular_feature;
    public static final int skinItem = R.layout.skinItem;
    public static final int skinVerticalItem = R.layout.skinVerticalItem;
    public static final int skin_color_picker_layout = R.layout.skin_color_picker_layout;
}
