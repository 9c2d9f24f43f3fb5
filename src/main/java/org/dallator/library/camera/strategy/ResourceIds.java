/*
 * Holds integer resource identifiers as compile-time constants, grouped into nested holder classes
 * by resource kind. The kinds include attributes, booleans, colors, dimensions, drawables, view
 * ids, integers, layouts, strings and styles, plus attribute arrays in Styleable. No code runs
 * here and no state changes; callers read the static final fields directly. Styleable pairs each
 * int array with index constants naming positions in it, and several AttrIds values reappear as
 * array elements, so related values must be changed together.
 */
package org.dallator.library.camera.strategy;

public final class ResourceIds {
  /**
   * This is the only constructor and it is private; with the class final, no instance or subclass
   * can be created, and the same pattern repeats in each holder below.
   */
  private ResourceIds() {}

  /**
   * Because these are static final int constants with constant initializers, code in other classes
   * compiled against an older value keeps that value until it is recompiled.
   */
  public static final class AttrIds {
    private AttrIds() {}

    /**
     * buttonSize, colorScheme and scopeUris hold the same values as the three elements of
     * Styleable.SignInButton, in that order.
     */
    public static final int buttonSize = 0x7f0400b2;
    public static final int circleCrop = 0x7f0400e8;
    public static final int colorScheme = 0x7f040108;
    public static final int font = 0x7f04019c;
    /**
     * These six font-provider values are the elements of Styleable.FontFamily, in the same order
     * as declared here.
     */
    public static final int fontProviderAuthority = 0x7f04019e;
    public static final int fontProviderCerts = 0x7f04019f;
    public static final int fontProviderFetchStrategy = 0x7f0401a0;
    public static final int fontProviderFetchTimeout = 0x7f0401a1;
    public static final int fontProviderPackage = 0x7f0401a2;
    public static final int fontProviderQuery = 0x7f0401a3;
    /**
     * fontStyle and fontWeight, together with font above, also appear inside
     * Styleable.FontFamilyFont.
     */
    public static final int fontStyle = 0x7f0401a4;
    public static final int fontWeight = 0x7f0401a6;
    /**
     * circleCrop, imageAspectRatio and imageAspectRatioAdjust hold the same values as the three
     * elements of Styleable.LoadingImageView.
     */
    public static final int imageAspectRatio = 0x7f0401cb;
    public static final int imageAspectRatioAdjust = 0x7f0401cc;
    public static final int scopeUris = 0x7f040302;
  }

  /**
   * Boolean resource identifiers.
   */
  public static final class BoolIds {
    private BoolIds() {}

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  /**
   * Color resource identifiers; like every group here, they are declared in ascending numeric
   * order.
   */
  public static final class ColorIds {
    private ColorIds() {}

    public static final int common_google_signin_btn_text_dark = 0x7f0600f4;
    public static final int common_google_signin_btn_text_dark_default = 0x7f0600f5;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600f6;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0600f7;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600f8;
    public static final int common_google_signin_btn_text_light = 0x7f0600f9;
    public static final int common_google_signin_btn_text_light_default = 0x7f0600fa;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0600fb;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0600fc;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0600fd;
    public static final int common_google_signin_btn_tint = 0x7f0600fe;
    public static final int notification_action_color_filter = 0x7f0601a3;
    public static final int notification_icon_bg_color = 0x7f0601a4;
    public static final int notification_material_background_media_default_color = 0x7f0601a5;
    public static final int primary_text_default_material_dark = 0x7f0601be;
    public static final int ripple_material_light = 0x7f0601c4;
    public static final int secondary_text_default_material_dark = 0x7f0601c5;
    public static final int secondary_text_default_material_light = 0x7f0601c6;
  }

  /**
   * Dimension resource identifiers; none of these values is repeated in another group or in
   * Styleable.
   */
  public static final class DimenIds {
    private DimenIds() {}

    public static final int compat_button_inset_horizontal_material = 0x7f070074;
    public static final int compat_button_inset_vertical_material = 0x7f070075;
    public static final int compat_button_padding_horizontal_material = 0x7f070076;
    public static final int compat_button_padding_vertical_material = 0x7f070077;
    public static final int compat_control_corner_material = 0x7f070078;
    public static final int notification_action_icon_size = 0x7f070196;
    public static final int notification_action_text_size = 0x7f070197;
    public static final int notification_big_circle_margin = 0x7f070198;
    public static final int notification_content_margin_start = 0x7f070199;
    public static final int notification_large_icon_height = 0x7f07019a;
    public static final int notification_large_icon_width = 0x7f07019b;
    public static final int notification_main_column_padding_top = 0x7f07019c;
    public static final int notification_media_narrow_margin = 0x7f07019d;
    public static final int notification_right_icon_size = 0x7f07019e;
    public static final int notification_right_side_padding_top = 0x7f07019f;
    public static final int notification_small_icon_background_padding = 0x7f0701a0;
    public static final int notification_small_icon_size_as_large = 0x7f0701a1;
    public static final int notification_subtext_size = 0x7f0701a2;
    public static final int notification_top_pad = 0x7f0701a3;
    public static final int notification_top_pad_large_text = 0x7f0701a4;
  }

  /**
   * Drawable resource identifiers.
   */
  public static final class DrawableIds {
    private DrawableIds() {}

    public static final int common_full_open_on_phone = 0x7f08011d;
    public static final int common_google_signin_btn_icon_dark = 0x7f08011e;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f08011f;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080120;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080121;
    public static final int common_google_signin_btn_icon_disabled = 0x7f080122;
    public static final int common_google_signin_btn_icon_light = 0x7f080123;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f080124;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f080125;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f080126;
    public static final int common_google_signin_btn_text_dark = 0x7f080127;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f080128;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080129;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f08012a;
    public static final int common_google_signin_btn_text_disabled = 0x7f08012b;
    public static final int common_google_signin_btn_text_light = 0x7f08012c;
    public static final int common_google_signin_btn_text_light_focused = 0x7f08012d;
    public static final int common_google_signin_btn_text_light_normal = 0x7f08012e;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f08012f;
    public static final int googleg_disabled_color_18 = 0x7f080178;
    public static final int googleg_standard_color_18 = 0x7f080179;
    public static final int notification_action_background = 0x7f08046e;
    public static final int notification_bg = 0x7f08046f;
    public static final int notification_bg_low = 0x7f080470;
    public static final int notification_bg_low_normal = 0x7f080471;
    public static final int notification_bg_low_pressed = 0x7f080472;
    public static final int notification_bg_normal = 0x7f080473;
    public static final int notification_bg_normal_pressed = 0x7f080474;
    public static final int notification_icon_background = 0x7f080475;
    public static final int notification_template_icon_bg = 0x7f080476;
    public static final int notification_template_icon_low_bg = 0x7f080477;
    public static final int notification_tile_bg = 0x7f080478;
    public static final int notify_panel_notification_icon_bg = 0x7f080479;
  }

  /**
   * Identifiers named after views and option values; each is a distinct value within this group.
   */
  public static final class IdIds {
    private IdIds() {}

    public static final int action0 = 0x7f09003a;
    public static final int action_container = 0x7f090042;
    public static final int action_divider = 0x7f090044;
    public static final int action_image = 0x7f090045;
    public static final int action_text = 0x7f09004b;
    public static final int actions = 0x7f09004c;
    public static final int adjust_height = 0x7f090050;
    public static final int adjust_width = 0x7f090051;
    public static final int async = 0x7f09005f;
    public static final int auto = 0x7f090060;
    public static final int blocking = 0x7f090083;
    public static final int cancel_action = 0x7f090113;
    public static final int chronometer = 0x7f09012f;
    public static final int dark = 0x7f090163;
    public static final int end_padder = 0x7f0901b5;
    public static final int forever = 0x7f0901f9;
    public static final int icon = 0x7f090275;
    public static final int icon_group = 0x7f090276;
    public static final int icon_only = 0x7f090277;
    public static final int info = 0x7f090285;
    public static final int italic = 0x7f09028c;
    public static final int light = 0x7f090378;
    public static final int line1 = 0x7f09037a;
    public static final int line3 = 0x7f09037b;
    public static final int media_actions = 0x7f0903c7;
    public static final int none = 0x7f090415;
    public static final int normal = 0x7f090416;
    public static final int notification_background = 0x7f090417;
    public static final int notification_main_column = 0x7f090418;
    public static final int notification_main_column_container = 0x7f090419;
    public static final int right_icon = 0x7f090469;
    public static final int right_side = 0x7f09046a;
    public static final int standard = 0x7f090581;
    public static final int status_bar_latest_event_content = 0x7f090583;
    public static final int tag_transition_group = 0x7f0905ea;
    public static final int text = 0x7f0905f5;
    public static final int text2 = 0x7f0905f6;
    public static final int time = 0x7f090604;
    public static final int title = 0x7f090608;
    public static final int wide = 0x7f0906df;
  }

  /**
   * Integer resource identifiers.
   */
  public static final class IntegerIds {
    private IntegerIds() {}

    public static final int cancel_button_image_alpha = 0x7f0a0006;
    public static final int google_play_services_version = 0x7f0a000b;
    public static final int status_bar_notification_info_maxnum = 0x7f0a0018;
  }

  /**
   * Layout resource identifiers; the values run consecutively, one apart, from the first entry to
   * the last.
   */
  public static final class LayoutIds {
    private LayoutIds() {}

    public static final int notification_action = 0x7f0c014c;
    public static final int notification_action_tombstone = 0x7f0c014d;
    public static final int notification_media_action = 0x7f0c014e;
    public static final int notification_media_cancel_action = 0x7f0c014f;
    public static final int notification_template_big_media = 0x7f0c0150;
    public static final int notification_template_big_media_custom = 0x7f0c0151;
    public static final int notification_template_big_media_narrow = 0x7f0c0152;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c0153;
    public static final int notification_template_custom_big = 0x7f0c0154;
    public static final int notification_template_icon_group = 0x7f0c0155;
    public static final int notification_template_lines_media = 0x7f0c0156;
    public static final int notification_template_media = 0x7f0c0157;
    public static final int notification_template_media_custom = 0x7f0c0158;
    public static final int notification_template_part_chronometer = 0x7f0c0159;
    public static final int notification_template_part_time = 0x7f0c015a;
  }

  /**
   * Holds one identifier; nothing else in this class refers to it.
   */
  public static final class KeepIds {
    private KeepIds() {}

    public static final int keep = 0x7f0f001a;
  }

  /**
   * String resource identifiers.
   */
  public static final class StringIds {
    private StringIds() {}

    public static final int app_name = 0x7f100047;
    public static final int common_google_play_services_enable_button = 0x7f1000e3;
    public static final int common_google_play_services_enable_text = 0x7f1000e4;
    public static final int common_google_play_services_enable_title = 0x7f1000e5;
    public static final int common_google_play_services_install_button = 0x7f1000e6;
    public static final int common_google_play_services_install_text = 0x7f1000e7;
    public static final int common_google_play_services_install_title = 0x7f1000e8;
    public static final int common_google_play_services_notification_channel_name = 0x7f1000e9;
    public static final int common_google_play_services_notification_ticker = 0x7f1000ea;
    public static final int common_google_play_services_unknown_issue = 0x7f1000eb;
    public static final int common_google_play_services_unsupported_text = 0x7f1000ec;
    public static final int common_google_play_services_update_button = 0x7f1000ed;
    public static final int common_google_play_services_update_text = 0x7f1000ee;
    public static final int common_google_play_services_update_title = 0x7f1000ef;
    public static final int common_google_play_services_updating_text = 0x7f1000f0;
    public static final int common_google_play_services_wear_update_text = 0x7f1000f1;
    public static final int common_open_on_phone = 0x7f1000f2;
    public static final int common_signin_button_text = 0x7f1000f3;
    public static final int common_signin_button_text_long = 0x7f1000f4;
    public static final int status_bar_notification_info_overflow = 0x7f1003fa;
  }

  /**
   * Style resource identifiers.
   */
  public static final class StyleIds {
    private StyleIds() {}

    public static final int TextAppearance_Compat_Notification = 0x7f110186;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f110187;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f110188;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110189;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f11018a;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f11018b;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f11018c;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f11018d;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f11018e;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f11018f;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f110274;
    public static final int Widget_Compat_NotificationActionText = 0x7f110275;
  }

  /**
   * Each int array lists attribute identifiers in ascending numeric order. The index constants
   * that follow it give the position of one attribute in that array, so the array and its indices
   * must be edited together.
   */
  public static final class Styleable {
    private Styleable() {}

    /**
     * Index 0 to 5 select the same values as AttrIds.fontProviderAuthority through
     * AttrIds.fontProviderQuery. For example, FontFamily[FontFamily_fontProviderCerts] equals
     * AttrIds.fontProviderCerts.
     */
    public static final int[] FontFamily = { 0x7f04019e, 0x7f04019f, 0x7f0401a0,
        0x7f0401a1, 0x7f0401a2, 0x7f0401a3 };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    /**
     * Ten elements: element 5 equals AttrIds.font, element 6 equals AttrIds.fontStyle and element
     * 8 equals AttrIds.fontWeight.
     */
    public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f,
        0x0101056f, 0x01010570, 0x7f04019c, 0x7f0401a4, 0x7f0401a5,
        0x7f0401a6, 0x7f0403bf };
    /**
     * These indices are not declared in position order: android_fontWeight is 1 and
     * android_fontStyle is 2. Map a name to its slot by its value, not by where it is written.
     */
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    /**
     * Indices 5 to 9 follow the array's last five elements in order, matching the AttrIds values
     * noted on the array.
     */
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
    /**
     * Three elements at indices 0, 1 and 2, matching AttrIds.circleCrop, imageAspectRatio and
     * imageAspectRatioAdjust.
     */
    public static final int[] LoadingImageView = { 0x7f0400e8, 0x7f0401cb,
        0x7f0401cc };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    /**
     * Three elements at indices 0, 1 and 2, matching AttrIds.buttonSize, colorScheme and
     * scopeUris.
     */
    public static final int[] SignInButton = { 0x7f0400b2, 0x7f040108,
        0x7f040302 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
}
