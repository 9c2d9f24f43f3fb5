/*
 * Shows the subscription introduction popup for a purchasable feature. A static table, built once
 * when the class loads, maps each feature to a SubscribeFeatureModel holding four string names.
 * showSubscribeFeature looks the feature up and stores the subscription type on that model. It
 * then puts the model in the arguments Bundle of a new SubscribeFeaturePopupWindow and shows the
 * window through the given FragmentManager.
 */
package com.draderia.autoeditor.edit.util;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.draderia.autoeditor.common.entity.SubscribeFeatureModel;
import com.draderia.autoeditor.edit.view.widget.SubscribeFeaturePopupWindow;
import com.draderia.autoeditor.purchase.data.PurchaseInfo.PurchaseFeature;

import java.util.HashMap;
import java.util.Map;

public class PopupUtil {
    /**
     * Keyed by feature; a feature not put in the static block has no popup. Every lookup of a
     * feature returns the same model instance.
     */
    private static Map<PurchaseFeature, SubscribeFeatureModel> subscribeModels = new HashMap<>(16);

    static {
        // Each entry passes four string names in the same order. The filter-store features
        // (FILTER_STORE, SPLENDOR, AFTERGLOW, SHADOWS, FADE) share the first and fourth strings
        // and differ only in the middle two.
        subscribeModels.put(PurchaseFeature.ERASER, new SubscribeFeatureModel("badge_features_s", "eraser", "beauty_help_eraser", "purchase_eraser_dialog_des"));
        subscribeModels.put(PurchaseFeature.SCULPT, new SubscribeFeatureModel("ic_help_sculpt", "edit_main_sculpt", "beauty_help_sculpt", "purchase_sculpt_dialog_des"));
        subscribeModels.put(PurchaseFeature.FIRM, new SubscribeFeatureModel("ic_help_remove_wrinkle", "edit_main_wrinkle", "beauty_help_wrinkle", "help_description_wrinkle"));
        subscribeModels.put(PurchaseFeature.BOKEH, new SubscribeFeatureModel("ic_help_bokeh", "edit_bokeh", "beauty_help_bokeh", "iap_prompt_des_bokeh"));
        subscribeModels.put(PurchaseFeature.SMOOTH, new SubscribeFeatureModel("badge_sub_card_smooth_2", "smooth_preset_entrance", "tutorial_smooth_2", "smooth_update_prompt_caption"));
        subscribeModels.put(PurchaseFeature.BEAUTY_MAGIC, new SubscribeFeatureModel("ic_help_beauty_magic", "edit_main_beauty_magic", "beauty_help_beauty_magic", "iap_prompt_des_bm"));
        subscribeModels.put(PurchaseFeature.DETAILS, new SubscribeFeatureModel("ic_help_details", "edit_main_details", "beauty_help_details", "details_new_ss"));
        subscribeModels.put(PurchaseFeature.MATTER, new SubscribeFeatureModel("ic_matte_badge_tutorial", "edit_beauty_matte", "beauty_help_matte", "iap_prompt_des_matte"));
        subscribeModels.put(PurchaseFeature.RELIGHT, new SubscribeFeatureModel("ic_help_relight", "edit_relight", "beauty_help_relight", "purchase_relight_dialog_des"));
        subscribeModels.put(PurchaseFeature.HIGHLIGHT, new SubscribeFeatureModel("ic_help_highlighter", "edit_beauty_glow", "beauty_help_highlighter", "iap_prompt_des_highlighter"));
        subscribeModels.put(PurchaseFeature.BACKGROUND, new SubscribeFeatureModel("badge_tutorial", "background_name", "tutorial_background", "background_new"));
        subscribeModels.put(PurchaseFeature.SKIN, new SubscribeFeatureModel("ic_help_skin", "edit_main_skin", "tutorial_skin_tone_pick_a_color", "skintone_2_prompt_new_caption"));
        subscribeModels.put(PurchaseFeature.TEETH, new SubscribeFeatureModel("ba_sub_card", "teeth_name", "beauty_help_whiten", "teeth_ss_sub_caption"));
        subscribeModels.put(PurchaseFeature.FOUNDATION, new SubscribeFeatureModel("ba_sub_card_foundation", "edit_main_foundation", "promotion_foundation", "new_foundation_body"));
        subscribeModels.put(PurchaseFeature.FILTER_STORE, new SubscribeFeatureModel("ic_help_filter", "celestial", "sub_card_celestial", "text_body_new_feature_prompt"));
        subscribeModels.put(PurchaseFeature.SPLENDOR, new SubscribeFeatureModel("ic_help_filter", "splendor", "sub_card_splendor", "text_body_new_feature_prompt"));
        subscribeModels.put(PurchaseFeature.AFTERGLOW, new SubscribeFeatureModel("ic_help_filter", "afterglow", "sub_card_afterglow", "text_body_new_feature_prompt"));
        subscribeModels.put(PurchaseFeature.SHADOWS, new SubscribeFeatureModel("ic_help_filter", "shadows", "sub_card_shadow", "text_body_new_feature_prompt"));
        subscribeModels.put(PurchaseFeature.FADE, new SubscribeFeatureModel("ic_help_filter", "fade", "sub_card_fade", "text_body_new_feature_prompt"));
        subscribeModels.put(PurchaseFeature.MAKEUP, new SubscribeFeatureModel("badge_premium_makeup_s", "makeup_premium_makeup", "help_makeup_premium", "makeup_premium_makeup_iap_des"));
        subscribeModels.put(PurchaseFeature.HAIR_DYE, new SubscribeFeatureModel("badge_tutorial_hair_dye", "edit_main_hair_dye", "tutorial_hair_dye_1", "hair_dye_new_ss"));
        subscribeModels.put(PurchaseFeature.GLITTER, new SubscribeFeatureModel("badge_features_glitter", "edit_main_glitter", "beauty_help_glitter", "iap_prompt_des_glitter"));
        subscribeModels.put(PurchaseFeature.COLORS, new SubscribeFeatureModel("ic_help_color", "edit_main_color", "beauty_help_color", "iap_prompt_des_color"));
    }

    /**
     * 显示订阅项对应的介绍弹窗
     * @param purchaseType PurchaseFeature
     * @param subscribeType 订阅类型
     * @param fragmentManager FragmentManager
     * @return SubscribeFeaturePopupWindow
     */
    public static SubscribeFeaturePopupWindow showSubscribeFeature(PurchaseFeature purchaseType, int subscribeType, Context context, FragmentManager fragmentManager) {
        // A feature missing from the table gives null, and no popup is created or shown.
        SubscribeFeatureModel subscribeModel = subscribeModels.get(purchaseType);
        SubscribeFeaturePopupWindow featurePopupWindow = null;
        if (subscribeModel != null) {
            // This writes to the shared table entry, so the type stays on that model until the
            // next call for the same feature.
            subscribeModel.subscribeType = subscribeType;
            featurePopupWindow = new SubscribeFeaturePopupWindow();
            Bundle data = new Bundle();
            // The model travels to the popup in its arguments under this key.
            data.putSerializable("subscribe_feature_model_tag", subscribeModel);
            featurePopupWindow.setArguments(data);
            // Shown with a fixed tag. The caller gets this window, or null when nothing was shown.
            featurePopupWindow.show(fragmentManager, "SubscribeFeaturePopupWindow");
        }
        return featurePopupWindow;
    }
}
