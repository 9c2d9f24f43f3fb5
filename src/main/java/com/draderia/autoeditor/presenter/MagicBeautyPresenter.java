/*
 * Drives a photo beauty-retouch screen. init runs face detection on a CPU pool thread, builds the
 * beauty, tune and optional makeup renders, hands them to a BMTuneView, and then reports to the
 * view on the main thread. Slider and toggle handlers turn UI input into each BeautyItem's value
 * and enabled flag, pass the item to the beauty render and request a redraw. Items are identified
 * by their integer level. Level 2 (face width) and level 15 (slim) affect each other, and level 13
 * picks a skin tone from a fixed table. The presenter also listens for purchase updates: it
 * registers in init and unregisters in onDestroy.
 */
package com.draderia.autoeditor.presenter;

import android.content.Context;
import android.os.Bundle;

import com.draderia.autoeditor.common.MtFaceConverter;
import com.draderia.autoeditor.common.ui.widget.BeautyAdapter;
import com.draderia.autoeditor.common.ui.widget.BeautyAdapter.BeautyItem;
import com.draderia.autoeditor.edit.makeup.entity.MakeupBean;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.analytics3.EventBuilder;
import com.draderia.autoeditor.analytics3.PageNavigator;
import com.draderia.autoeditor.bmtune.BMTuneView;
import com.draderia.autoeditor.facerender.EffectRender;
import com.draderia.autoeditor.facerender.MakeupEffectRender;
import com.draderia.autoeditor.facerender.RtEffectBaseRender;
import com.draderia.autoeditor.facerender.RtEffectBeautyRender;
import com.draderia.autoeditor.facerender.TuneEffectRender;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;

import c.f.b.a.b.g_2;
import app.billing.order.OrdersUpdateListener;

import java.util.List;

import org.dallator.core.MTRtEffectRender;
import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.global.billing.purchase.data.MTGPurchase;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public class MagicBeautyPresenter extends BeautyListPresenter implements OrdersUpdateListener {
    // Skin tone offsets chosen by index; index 0 means no tone change.
    private static final float[] SKIN_TONE_LEVELS= new float[]{0.0f, -1.25f, -0.75f, -0.5f, -0.25f, 0.25f, 0.5f, 0.75f};
    /**
     * Stays null until init's background work finishes, so most UI entry points test it as a
     * readiness check before touching any render.
     */
    private BMTuneView renderer;
    /**
     * Takes one BeautyItem per handleEvent call and holds the effect state that a later
     * requestRender draws.
     */
    private RtEffectBaseRender beautyRender;
    private TuneEffectRender tuneRender;
    private MakeupEffectRender makeupRender;
    /**
     * Static, so it is shared by every instance; init stamps it with the wall-clock time in
     * milliseconds.
     */
    public static long lastRenderTime;

    /**
     * Replays every item into the beauty render and then redraws once for the whole batch. It runs
     * when the tune render signals back and after the makeup toggle rebuilds the list.
     */
    private void reapplyItems() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Slim is skipped while a face width value is set.
        boolean hasFaceWidth = false;
        for (BeautyItem beautyItem : items) {
            // The flag is reassigned, not OR'd, and only counts if a face-width item comes before
            // the slim item in the list. For example, face width 0.3 followed by slim means slim
            // is not sent; a later face-width item with value 0 clears the flag again.
            if (beautyItem.level == 2) {
                hasFaceWidth = beautyItem.value != 0;
            } else if (beautyItem.level == 15) {
                if (hasFaceWidth) {
                    Logger.logDebug("MagicBeautyRenderPresenter", "hasFaceWidth is true...");
                    continue;
                }
            }
            this.beautyRender.handleEvent(beautyItem);
        }
        renderer.requestRender();
        getView().updateButtonStatus();
    }

    /**
     * Uses exact float equality. That works because level-13 values are copied straight out of
     * SKIN_TONE_LEVELS in setEffectValue. For example, -0.5f gives 3. Any value not in the table
     * gives 0, which is the same as "no tone".
     */
    public int indexOfLevel(float level) {
        for (int index = 0; index < SKIN_TONE_LEVELS.length; index++) {
            if (SKIN_TONE_LEVELS[index] == level) {
                return index;
            }
        }
        return 0;
    }

    /**
     * value is the raw control position. Most levels divide it by 100, so 40 becomes 0.4. Level 13
     * instead casts it to int and uses it as an index into SKIN_TONE_LEVELS, so it must be 0
     * through 7; for example, 2 gives -0.75f.
     */
    public void setEffectValue(float value, boolean notify) {
        if (renderer == null || adapter == null) {
            return;
        }
        if (selectedItem != null) {
            final float effectValue;
            final int level = selectedItem.level;
            if (2 == level) {
                if (value != 0) {
                    // When face width becomes nonzero, the slim row (level 15), if it is in the
                    // list, is redrawn. This is because reapplyItems skips slim while face width
                    // is set.
                    int faceWidthSelectedIndex = findIndexByType(15);
                    if (faceWidthSelectedIndex != -1) {
                        ((BeautyAdapter) adapter).notifyItemChanged(faceWidthSelectedIndex);
                    }
                }
                effectValue = value / 100.0f;
            } else if (1 == level) {
                effectValue = value / 100.0f;
            } else if (13 == level) {
                effectValue = SKIN_TONE_LEVELS[(int) value];
            } else {
                effectValue = value / 100.0f;
            }
            // An unchanged value skips both the render and the adapter work. The reset and button
            // updates at the end still run, even when selectedItem is null.
            if (selectedItem.value != effectValue) {
                selectedItem.value = effectValue;
                // The enabled flag is derived from a nonzero value. The row is redrawn only when
                // that flag flips and the caller asked for notify.
                boolean effectEnabled = selectedItem.value != 0;
                if (effectEnabled != selectedItem.enabled) {
                    selectedItem.enabled = effectEnabled;
                    if (notify) {
                        ((BeautyAdapter) adapter).notifyItemChanged(selectedPosition);
                    }
                }
                this.beautyRender.handleEvent(selectedItem);
                renderer.requestRender();
            }
        }
        getView().updateResetButton();
        getView().updateButtonStatus();
    }

    /**
     * Registers the purchase listener right away, then does the heavy work off the main thread. A
     * null bitmap reports onInitFailed and builds no renders, so renderer stays null.
     */
    public void init(final Context applicationContext, Bundle bundle, MTGLSurfaceView mTGLSurfaceView, final NativeBitmap nativeBitmap) {
        g_2.e().addListener(this);
        lastRenderTime = System.currentTimeMillis();
        ThreadPoolManager.getCpuExecutor().execute(() -> {
                if (nativeBitmap == null) {
                    SingleThreadUtil.runOnMainThread(()-> {
                            getView().onInitFailed();
                        });
                    return;
                }
                MTFaceResult mTFaceResult = FaceDetectHelper.getInstance().detectFaceResult(nativeBitmap);
                // No detected faces only shows the empty view; conversion and render setup still
                // go ahead.
                if (mTFaceResult.faces == null || mTFaceResult.faces.length < 1) {
                    getView().showFaceDetectEmptyView();
                }
                FaceData faceData = MtFaceConverter.toFaceData(mTFaceResult);
                MakeupBean makeupBean = getMakeupBean();
                if (makeupBean != null) {
                    ImageSegmentExecutor.isSupported(applicationContext);
                    // Built only when getMakeupBean returns non-null. Otherwise makeupRender stays
                    // null and is passed as null into the tune render and the render array.
                    this.makeupRender = new MakeupEffectRender(activity, null, mTFaceResult, makeupBean, nativeBitmap);
                    this.makeupRender.restoreState(bundle);
                }
                // The tune render's callback hops to the main thread and replays all items into
                // the beauty render.
                this.tuneRender = new TuneEffectRender(activity, this.makeupRender, faceData, () -> {
                        SingleThreadUtil.runOnMainThread(()->{
                                reapplyItems();
                            });
                    });
                // The beauty render is constructed over the tune render, so the tune render must
                // exist first.
                this.beautyRender = new RtEffectBeautyRender(activity, "bm/configuration_beauty.plist", this.tuneRender, faceData, nativeBitmap, MTRtEffectRender.MLabRtEffectType.MLabRtEffectType_MYXJ);
                renderer = new BMTuneView(activity, mTGLSurfaceView);
                // Renders are handed over in the order beauty, tune, makeup.
                this.renderer.setRenders(new EffectRender[]{this.beautyRender, this.tuneRender, this.makeupRender});
                renderer.requestRender();
                // The view hears onInitFinish only after renderer has been assigned, so UI calls
                // made after that point pass the renderer null check.
                SingleThreadUtil.runOnMainThread(()->{
                        getView().onInitFinish();
                    });
            });
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        // The fragment hands its outState here to be filled. makeupRender exists only after
        // init's background work has built it. Before that, its state is not saved.
        if (makeupRender != null) {
            makeupRender.saveState(bundle);
        }
    }

    /**
     * Acts only when the selected item's enabled flag really changes. For slim (level 15), the
     * value is forced to -0.75 when on and 0 when off, and the face-width row is redrawn. For any
     * other level only the flag changes and the value is kept.
     */
    public void setSlimEnabled(boolean enabled) {
        if (renderer == null) {
            return;
        }
        if (selectedItem != null && selectedItem.enabled != enabled) {
            if (15 == selectedItem.level) {
                int faceWidthSelectedIndex = findIndexByType(2);
                if (faceWidthSelectedIndex != -1) {
                    ((BeautyAdapter) adapter).notifyItemChanged(faceWidthSelectedIndex);
                }
                selectedItem.value = enabled ? -0.75f : 0.0f;
            }
            selectedItem.enabled = enabled;
            ((BeautyAdapter) adapter).notifyItemChanged(selectedPosition);
            beautyRender.handleEvent(selectedItem);
            renderer.requestRender();
        }
        getView().updateResetButton();
        getView().updateButtonStatus();
    }

    /**
     * Builds one analytics event from all items. Slider levels are reported as truncated
     * percentages, so 0.456 becomes "45". Toggle levels are reported as "1" or "0". The event goes
     * to PageNavigator as page parameters.
     */
    public void reportUsage() {
        EventBuilder bm = EventBuilder.create("func_use_bm");
        for (BeautyItem beautyItem : items) {
            switch (beautyItem.level) {
                case 1:
                    bm.put("bm_smooth_value", "" + ((int) (beautyItem.value * 100)));
                    break;
                case 2:
                    bm.put("bm_face_width_value", "" + ((int) (beautyItem.value * 100)));
                    break;
                case 3:
                    bm.put("bm_chin_value", "" + ((int) (beautyItem.value * 100)));
                    break;
                case 4:
                    bm.put("bm_nose_size_value", "" + ((int) (beautyItem.value * 100)));
                    break;
                case 5:
                    bm.put("bm_lip_size_value", "" + ((int) (beautyItem.value * 100)));
                    break;
                case 6:
                    bm.put("bm_acne_stat", beautyItem.enabled ? "1" : "0");
                    break;
                case 7:
                    bm.put("bm_dark_circles_stat", beautyItem.enabled ? "1" : "0");
                    break;
                case 8:
                    bm.put("bm_contouring_value", "" + ((int) (beautyItem.value * 100)));
                    break;
                case 9:
                    bm.put("bm_red_eye_stat", beautyItem.enabled ? "1" : "0");
                    break;
                case 10:
                    bm.put("bm_whiten_stat", beautyItem.enabled ? "1" : "0");
                    break;
                case 11:
                    bm.put("bm_brighten_stat", beautyItem.enabled ? "1" : "0");
                    break;
                case 12:
                    bm.put("bm_tint_stat", beautyItem.enabled ? "1" : "0");
                    break;
                case 13:
                    // The skin tone is reported as its table index plus 100, so -0.5f gives index
                    // 3 and "103". Index 0, or a value not in the table, gives "none".
                    int index = indexOfLevel(beautyItem.value);
                    if (index == 0) {
                        bm.put("bm_skin_tone_color", "none");
                        break;
                    }
                    bm.put("bm_skin_tone_color", "" + (index + 100));
                    break;
                case 14:
                    bm.put("bm_enlarge_stat", beautyItem.enabled ? "1" : "0");
                    break;
                case 15:
                    bm.put("bm_slim_stat", beautyItem.enabled ? "1" : "0");
                    break;
                default:
                    break;
            }
        }
        PageNavigator.getInstance().pushParams(bm);
    }

    /**
     * The list is rebuilt before the replay, so reapplyItems sends the new item set.
     */
    public void setMakeupEnabled(boolean makeupEnabled) {
        refreshList(makeupEnabled);
        reapplyItems();
    }

    /**
     * Items are saved before the frame is captured. The result is null until init has built
     * renderer.
     */
    public NativeBitmap getResultBitmap() {
        if (renderer != null) {
            saveItems();
            return renderer.captureBitmap();
        }
        return null;
    }

    /**
     * Paused shows the unretouched original; unpaused redraws with the effects.
     */
    public void setRenderPaused(boolean paused) {
        if (renderer == null) {
            return;
        }
       if (paused) {
            renderer.showOriginal();
        } else {
            renderer.showRedraw();
        }
    }

    /**
     * Only enabled items at levels 2, 3, 4, 5, 8 and 9 are named; all other levels are ignored.
     * The trailing comma is removed, so "chin,lip_size," becomes "chin,lip_size". If none qualify,
     * an empty string is returned.
     */
    public String getEnabledEffectNames() {
        StringBuilder effectNames = new StringBuilder();
        for (BeautyItem beautyItem : items) {
            int level = beautyItem.level;
            if (beautyItem.enabled) {
                if (level == 2) {
                    effectNames.append("face_width,");
                } else if (level == 3) {
                    effectNames.append("chin,");
                } else if (level == 4) {
                    effectNames.append("nose_size,");
                } else if (level == 5) {
                    effectNames.append("lip_size,");
                } else if (level == 8) {
                    effectNames.append("contouring,");
                } else if (level == 9) {
                    effectNames.append("red_eyes,");
                }
            }
        }
        int lastComma = effectNames.lastIndexOf(",");
        if (lastComma != -1) {
            effectNames.deleteCharAt(lastComma);
        }
        return effectNames.toString();
    }

    /**
     * An item counts only if it is both available and enabled.
     */
    public boolean hasActiveEffect() {
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (BeautyItem beautyItem : items) {
            if (beautyItem.available && beautyItem.enabled) {
                return true;
            }
        }
        return false;
    }

    public void refreshSelectedItem() {
        if (selectedPosition != -1 && adapter != null) {
            ((BeautyAdapter) adapter).notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Maps each enabled item's level to an event name and passes the name to
     * StringValidator.validate. Unknown levels hit continue and are skipped.
     */
    public void reportSavedEffects() {
        for (BeautyItem beautyItem : items) {
            int level = beautyItem.level;
            if (beautyItem.enabled) {
                String eventName;
                switch (level) {
                    case 1:
                        eventName = "retouch_bm_saved_with_smooth";
                        break;
                    case 2:
                        eventName = "retouch_bm_saved_with_face_width";
                        break;
                    case 3:
                        eventName = "retouch_bm_saved_with_chin";
                        break;
                    case 4:
                        eventName = "retouch_bm_saved_with_nose_size";
                        break;
                    case 5:
                        eventName = "retouch_bm_saved_with_lip_size";
                        break;
                    case 6:
                        eventName = "retouch_bm_saved_with_acne";
                        break;
                    case 7:
                        eventName = "retouch_bm_saved_with_dark_circle";
                        break;
                    case 8:
                        eventName = "retouch_bm_saved_with_contouring";
                        break;
                    case 9:
                        eventName = "retouch_bm_saved_with_red_eye";
                        break;
                    case 10:
                        eventName = "retouch_bm_saved_with_whiten";
                        break;
                    case 11:
                        eventName = "retouch_bm_saved_with_brighten";
                        break;
                    case 12:
                        eventName = "retouch_bm_saved_with_lip";
                        break;
                    case 13:
                        eventName = "retouch_bm_saved_with_tone";
                        break;
                    case 14:
                        eventName = "retouch_bm_saved_with_enlarge";
                        break;
                    case 15:
                        eventName = "retouch_bm_saved_with_slim";
                        break;
                    default:
                        continue;
                }
                StringValidator.validate(eventName);
            }
        }
    }

    /**
     * Undoes the listener registration made in init.
     */
    @Override
    public void onDestroy() {
        g_2.e().removeListener(this);
    }

    /**
     * Any purchase update redraws the whole list rather than single rows.
     */
    @Override
    public void onUpdateOrders(List<MTGPurchase> purchaseList) {
        if (adapter != null) {
            ((BeautyAdapter) adapter).notifyDataSetChanged();
        }
    }
}
