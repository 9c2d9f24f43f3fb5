/*
 * Builds five beauty items for the magic row and applies a tap to the matching stored setting.
 * loadItems refills the shared items list, gives each item an effect id in display order and
 * passes it to BeautyMagicTools.syncWidgetState. A tap cycles or flips the item's state and writes
 * it to BeautyConfig. The CameraBeautyView then gets the value read back from BeautyConfig, and
 * BeautyMagicTools applies the effect by its id.
 */
package com.draderia.autoeditor.camera.presenter;

import android.content.Context;

import com.draderia.autoeditor.camera.view.fragment.MagicFragment;
import com.draderia.autoeditor.camera.view.fragment.mvpview.CameraBeautyView;
import com.draderia.autoeditor.common.config.BeautyConfig;
import com.draderia.autoeditor.common.ui.widget.BaseItemAdapter;
import com.draderia.autoeditor.common.ui.widget.MagicAdapter;
import com.draderia.autoeditor.bmtune.BeautyMagicTools;
import com.elrovan.core.LayoutRes;

import java.util.List;

import org.dallator.library.application.BaseApplication;

public class BeautyPresenter extends BaseMagicPresenter {

    @Override
    protected BaseItemAdapter createAdapter(List items) {
        return createMagicAdapter(items);
    }

    public void loadItems(Context context) {
        // Clearing first stops repeated calls from adding a second set of items.
        items.clear();

        // 1: smooth, 7: dark circle, 10: whiten, 11: brighten, 13: skin tone
        for (int i = 0; i < 5; i++) {
            MagicItem item = new MagicItem();

            // Loop position fixes the order of the row: ids 1, 11, 10, 13, 7, so it reads smooth,
            // brighten, whiten, skin tone, dark circle.
            switch (i) {
                case 0: {
                    item.level = 1;
                    break;
                }

                case 1: {
                    item.level = 11;
                    break;
                }

                case 2: {
                    item.level = 10;
                    break;
                }

                case 3: {
                    item.level = 13;
                    break;
                }

                case 4: {
                    item.level = 7;
                    break;
                }

                default: {
                    break;
                }
            }

            // Runs once for each item after its id is set and before the item joins the list.
            BeautyMagicTools.syncWidgetState(context, item);

            items.add(item);
        }
    }

    @Override
    protected void onItemSelected(MagicFragment.DisplayOptions item, int pos) {
        // Routes the generic callback to the typed overload; loadItems adds only MagicItem
        // instances.
        onItemSelected((MagicItem) item, pos);
    }

    protected void onItemSelected(MagicItem item, int pos) {
        int displayType = item.level;

        switch (displayType) {
            case 1: {
                // Cycles the smoothness level through 0 to 5, so from 5 the step is (5 + 1) % 6 =
                // 0.
                item.level2 = (item.level2 + 1) % 6;
                BeautyConfig.setSmoothLevel(activity, item.level2);
                ((CameraBeautyView) getView()).onSmoothChange(BeautyConfig.getSmoothLevel(activity));
                break;
            }

            case 7: {
                // Dark circle, whiten and brighten are on/off switches: each tap flips enabled and
                // stores the new value.
                item.enabled = !item.enabled;

                BeautyConfig.setNeedRemoveDarkCircle(activity, item.enabled);
                ((CameraBeautyView) getView()).onDarkCircleChange(BeautyConfig.isRemoveDarkCircleNeeded(activity));
                break;
            }

            case 13: {
                // Skin tone cycles through three modes, 0 → 1 → 2 → 0.
                item.level2 = (item.level2 + 1) % 3;
                BeautyConfig.setSkinAdjustMode(activity, item.level2);
                ((CameraBeautyView) getView()).onSkinToneChange(BeautyConfig.getSkinAdjustMode(activity));

                break;
            }

            case 10: {
                item.enabled = !item.enabled;

                BeautyConfig.setNeedWhiteTeeth(activity, item.enabled);
                ((CameraBeautyView) getView()).onWhitenChange(BeautyConfig.isWhiteTeethEnabled(activity));
                break;
            }

            case 11: {
                item.enabled = !item.enabled;

                BeautyConfig.setNeedEnlightEyes(activity, item.enabled);
                ((CameraBeautyView) getView()).onBrightenChange(BeautyConfig.isEnlightEyesNeeded(activity));
                break;
            }

            // An unknown id changes no state but still reaches applyEffectById below.
            default: {

                break;
            }
        }

        // Runs for every tap after the setting and the view are updated, with the application
        // context and the item's id.
        BeautyMagicTools.applyEffectById(BaseApplication.getApplication(), displayType, true);
    }

    protected MagicAdapter createMagicAdapter(List<MagicItem> beauties) {
        return new MagicAdapter(LayoutRes.magicItem, beauties);
    }

    public static class MagicItem extends MagicFragment.DisplayOptions {
        /**
         * Cycling level for the smooth and skin-tone items; it starts at 0.
         */
        public int level2 = 0;
    }
}
