/*
 * Runs a sticker editor over three built-in portrait images, shown on an OpenGL surface with a
 * movable sticker overlay on top. Picking a portrait decodes its image on a pooled worker thread,
 * loads it into the EditSession, then on the main handler keeps a copy as the original and renders
 * it. Lifting a finger off a placed sticker bakes that sticker into a fresh copy of the original,
 * at the finger position, using a skin mask. The result is kept in handledBitmap and rendered. The
 * show-original button swaps between the original and that result while it is held. The lifecycle
 * order matters: onAttach stores the context, onCreate builds the EditSession from it, and
 * onViewCreated wires the views and creates the GL editor before the first portrait is loaded.
 */
package com.draderia.autoeditor.featurelab.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.draderia.autoeditor.ResourceIds;
import com.draderia.autoeditor.camera.view.widget.CommonProgressDialog;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.common.ui.widget.CircleImageView;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.autoeditor.featurelab.musclesticker.widget.DrawableSticker;
import com.draderia.autoeditor.featurelab.musclesticker.widget.Sticker;
import com.draderia.autoeditor.featurelab.musclesticker.widget.StickerView;
import com.draderia.autoeditor.featurelab.sticker.listener.OnFingerUpListener;
import com.draderia.library.common.util.ThreadPoolManager;
import com.elrovan.core.ColorRes;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.IdRes;
import com.elrovan.core.LayoutRes;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.dallator.core.processor.AbdominalStickerProcessor;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.BaseGLController;
import org.dallator.library.opengl.base.TextureEditor;
import org.dallator.library.locale.DensityUtils;

/**
 * One instance serves as the click and touch listener for every control and tells them apart by
 * view id, so adding a control means adding a case to onClick or onTouch.
 */
public final class StickerEditFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set in onAttach, and read by the lazy getter, by onCreate and by the dialog builders; all of
     * these run after attach.
     */
    public Context mContext;
    public StickerView stickerView;
    /**
     * Created in onCreate; holds the image decoded for the current portrait.
     */
    public EditSession mEditController;
    /**
     * Draws whichever bitmap renderBitmap passes it. It is created in onViewCreated, so nothing
     * may render before the view exists.
     */
    public TextureEditor mImageGLTool;
    public MTGLSurfaceView mGLSurfaceView;
    /**
     * Untouched copy of the current portrait. Every sticker pass starts from a fresh copy of it,
     * and pressing the show-original button displays it.
     */
    public NativeBitmap mOriNativeBitmap;
    /**
     * Turns true once a sticker has been baked in. selectSticker then knows the GL surface shows
     * an edited image that must be reverted before a new sticker is placed.
     */
    private boolean hasDrawnSticker = false;
    /**
     * Maps boxed view ids to views, for findCachedViewById; emptied when the view hierarchy is
     * destroyed.
     */
    private HashMap viewCache;
    /**
     * Tracks only the on/off styling of the toggle control in onClick.
     */
    private boolean isToggleSelected;
    /**
     * Output of the latest finger-up pass, replaced on each pass; rendered when the show-original
     * button is released.
     */
    private NativeBitmap handledBitmap;
    /**
     * Preview height divided by width, so a preview W pixels wide is taken to be W * 4/3 pixels
     * tall, both for menu sizing and for touch mapping.
     */
    private final float previewAspectRatio = 4.0f / 3f;
    private final float minMenuHeightDp = 90.0f;
    private final float bottomBarHeightDp = 48.0f;
    /**
     * stickerMode holds one of these two values; updateStickerThumbs and the first thumbnail's
     * click branch switch on them.
     */
    private final int modeSingleSticker = 1;
    private final int modeMultiSticker = 16;
    private int stickerMode = 16;
    /**
     * selectedPortrait holds one of these three values. updatePortraitSelection matches them as
     * the literals 1, 16 and 17, so changing one here needs a matching change there.
     */
    private final int portraitFirst = 1;
    private final int portraitSecond = 16;
    private final int portraitThird = 17;
    private int selectedPortrait = 1;
    /**
     * Resource decoded as the sticker image on each finger-up. selectSticker sets it to the
     * drawable that was placed on the overlay.
     */
    private int stickerResId = DrawableRes.sticker_single;

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the fragment.
     * Worker runnables post their view updates here so those updates run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Shared display path: pushes the given bitmap as the GL overlay, then asks for a redraw.
     * Callers pass mOriNativeBitmap to show the original, or handledBitmap or the session bitmap
     * to show a result.
     */
    private void renderBitmap(NativeBitmap nativeBitmap) {
        BaseGLController baseGLController = this.mImageGLTool;
        if (baseGLController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageGLTool");
        }
        baseGLController.setOverlayBitmap(nativeBitmap);
        baseGLController = this.mImageGLTool;
        if (baseGLController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageGLTool");
        }
        baseGLController.requestRender();
    }

    // Fits the edit menu into the space left below a 4:3 preview, but never lower than the minimum height.
    private void adjustMenuHeight(View view) {
        // Example: a 1080 x 2340 screen gives a preview of 1080 * 4/3 = 1440, leaving 900. If 90
        // dp comes to 270 px, 900 wins. If 48 dp comes to 144 px, the menu is set to 900 - 144 =
        // 756.
        Context context = this.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        float screenHeight = DensityUtils.getScreenHeight(context);
        float freeHeight = screenHeight - DensityUtils.getScreenWidth(getMContext()) * this.previewAspectRatio;
        int menuHeight;
        // Strictly greater, so when the free space equals the minimum, the converted minimum is
        // used instead; both give the same value.
        if (freeHeight > DensityUtils.dip2px(getMContext(), this.minMenuHeightDp)) {
            menuHeight = (int) freeHeight;
        } else {
            menuHeight = DensityUtils.dip2px(getMContext(), this.minMenuHeightDp);
        }
        int bottomBarHeight = DensityUtils.dip2px(getMContext(), this.bottomBarHeightDp);
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(IdRes.rlEditMenu);
        Intrinsics.checkExpressionValueIsNotNull(constraintLayout, "rlEditMenu");
        ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
        // The bottom bar's height is taken out of the chosen height, so the menu itself can end up
        // below 90 dp.
        layoutParams.height = menuHeight - bottomBarHeight;
        constraintLayout.setLayoutParams(layoutParams);
    }

    /**
     * Places a new sticker drawable on the overlay and makes it the source for the next bake. The
     * onClick callers empty the overlay first, so only this sticker is left on it.
     */
    private void selectSticker(int resId) {
        ImageButton imageButton = (ImageButton) findCachedViewById(ResourceIds.ViewIds.btn_showori);
        Intrinsics.checkExpressionValueIsNotNull(imageButton, "btn_showori");
        // GONE, not INVISIBLE, until a new bake finishes and makes the button visible again.
        imageButton.setVisibility(View.GONE);
        this.stickerResId = resId;
        StickerView stickerView = this.stickerView;
        if (stickerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stickerView");
        }
        // Undoes the near-zero alpha set after a bake, so the new sticker can be seen while the
        // user positions it.
        stickerView.setAlpha(1.0f);
        // If a sticker was baked in earlier, the surface is showing that result; reverting to the
        // original keeps the old sticker out of view while the new one is placed.
        if (this.hasDrawnSticker) {
            NativeBitmap nativeBitmap = this.mOriNativeBitmap;
            if (nativeBitmap == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mOriNativeBitmap");
            }
            renderBitmap(nativeBitmap);
        }
        Context context = this.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Sticker.FLIP_HORIZONTAL and 1.0f are passed to the DrawableSticker constructor as they
        // are here.
        getStickerView().addSticker(new DrawableSticker(drawable, Sticker.FLIP_HORIZONTAL, 1.0f));
    }

    private void initStickerView(View view) {
        View findViewById = view.findViewById(IdRes.sticker_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.sticker_view)");
        StickerView stickerView = (StickerView) findViewById;
        this.stickerView = stickerView;
        if (stickerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stickerView");
        }
        // Unlocked and constrained; these settings are kept by StickerView, whose behavior for
        // them lives there.
        stickerView.setLocked(false);
        getStickerView().setConstrained(true);
        getStickerView().setOnFingerUpListener(new OnFingerUpListener() {
            @Override
            public final void onFingerDown() {
                // Half opacity while the finger is down, set back to full or near zero by the
                // later steps.
                StickerEditFragment.this.getStickerView().setAlpha(0.5F);
            }

            @Override
            public final void onFingerUp(final float x, final float y, final float degree, final float scale) {
                // Blocks the screen with a progress dialog while the bake runs off the main
                // thread. Each finger-up opens its own dialog and starts its own task.
                final CommonProgressDialog show = new CommonProgressDialog.Builder(StickerEditFragment.this.getMContext()).create();
                show.show();
                ThreadPoolManager.getCachedExecutor().execute(new Runnable() {
                    @Override
                    public final void run() {
                        // Decoded from stickerResId as it stands when the task runs, so this is
                        // the sticker most recently picked.
                        final Bitmap decodeResource = BitmapFactory.decodeResource(StickerEditFragment.this.getResources(), StickerEditFragment.this.stickerResId);
                        // A copy, so mOriNativeBitmap stays untouched and each bake starts from
                        // the plain portrait.
                        NativeBitmap copy = StickerEditFragment.this.getOriNativeBitmap().copy();
                        Intrinsics.checkExpressionValueIsNotNull(copy, "mOriNativeBitmap.copy()");
                        StickerEditFragment.this.handledBitmap = copy;
                        // The mask comes from the copy, before the sticker is drawn onto it, so it
                        // reflects the unedited portrait.
                        Bitmap mask = ImageSegmentExecutor.getSkinMask(StickerEditFragment.this.handledBitmap);
                        // Example: a 1500 x 2000 bitmap shown 1080 wide maps x = 540 to 540 * 1500
                        // / 1080 = 750, and y = 720 to 720 * 2000 / 1440 = 1000. The finger's
                        // scale is passed for both axes.
                        float displayWidth = DensityUtils.getDisplayWidth();
                        float displayWidth2 = DensityUtils.getDisplayWidth();
                        float ratio = StickerEditFragment.this.previewAspectRatio;
                        float width = StickerEditFragment.this.handledBitmap.getWidth();
                        float height = StickerEditFragment.this.handledBitmap.getHeight();
                        // Touch coordinates are mapped from the on-screen preview to bitmap pixels.
                        AbdominalStickerProcessor.drawAbdominalStickerOptim(StickerEditFragment.this.handledBitmap, decodeResource, mask, (int) (x * (width / displayWidth)), (int) (y * (height / (displayWidth2 * ratio))), scale, scale, degree, 0.4F, 5.0F);
                        // Set on the worker thread before the post below; it is next read on the
                        // main thread.
                        StickerEditFragment.this.hasDrawnSticker = true;
                        StickerEditFragment.this.getHandler().post(new Runnable() {
                            @Override
                            public final void run() {
                                // The dialog is closed even when the view is gone, but once the
                                // view is detached the surface and button are left alone.
                                if (StickerEditFragment.this.getView() == null) {
                                    show.dismiss();
                                    return;
                                }
                                StickerEditFragment.this.renderBitmap(StickerEditFragment.this.handledBitmap);
                                ImageButton imageButton = (ImageButton) StickerEditFragment.this.findCachedViewById(ResourceIds.ViewIds.btn_showori);
                                Intrinsics.checkExpressionValueIsNotNull(imageButton, "btn_showori");
                                imageButton.setVisibility(View.VISIBLE);
                                show.dismiss();
                                // Keeps the overlay in place, at near-zero alpha, while the baked
                                // result shows through it; selectSticker or a new finger-down
                                // raises the alpha again.
                                StickerEditFragment.this.getStickerView().setAlpha(0.01F);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Highlights the ring of the selected portrait and hides the other two. The button is set to
     * INVISIBLE because any earlier result is about to be replaced.
     */
    private void updatePortraitSelection() {
        ImageButton imageButton = (ImageButton) findCachedViewById(ResourceIds.ViewIds.btn_showori);
        Intrinsics.checkExpressionValueIsNotNull(imageButton, "btn_showori");
        imageButton.setVisibility(View.INVISIBLE);
        ImageView imageView;
        // Cases 1 and 16 break out to the shared step below, which hides the third ring. Case 17
        // shows that ring and returns. Any other value leaves the rings unchanged.
        switch (this.selectedPortrait) {
            case 1:
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_portrait_bg1);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_portrait_bg1");
                imageView.setVisibility(View.VISIBLE);
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_portrait_bg2);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_portrait_bg2");
                imageView.setVisibility(View.INVISIBLE);
                break;
            case 16:
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_portrait_bg1);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_portrait_bg1");
                imageView.setVisibility(View.INVISIBLE);
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_portrait_bg2);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_portrait_bg2");
                imageView.setVisibility(View.VISIBLE);
                break;
            case 17:
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_portrait_bg1);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_portrait_bg1");
                imageView.setVisibility(View.INVISIBLE);
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_portrait_bg2);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_portrait_bg2");
                imageView.setVisibility(View.INVISIBLE);
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_portrait_bg3);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_portrait_bg3");
                imageView.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
        imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_portrait_bg3);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_portrait_bg3");
        imageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Makes the sticker thumbnails match the mode: single mode leaves only the first one, with the
     * single icon, and multi mode shows all three, with the first icon in front. In both cases the
     * overlay is then cleared and the selection rings are hidden. Any other mode returns before
     * the clearing step.
     */
    private void updateStickerThumbs() {
        StickerView stickerView;
        ImageView imageView;
        switch (this.stickerMode) {
            case 1:
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker1);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_sticker1");
                imageView.setVisibility(View.VISIBLE);
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker2);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_sticker2");
                imageView.setVisibility(View.INVISIBLE);
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker3);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_sticker3");
                imageView.setVisibility(View.INVISIBLE);
                ((ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker1)).setImageResource(DrawableRes.ic_sticker_single);
                stickerView = this.stickerView;
                if (stickerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stickerView");
                }
                break;
            case 16:
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker1);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_sticker1");
                imageView.setVisibility(View.VISIBLE);
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker2);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_sticker2");
                imageView.setVisibility(View.VISIBLE);
                imageView = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker3);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "iv_sticker3");
                imageView.setVisibility(View.VISIBLE);
                ((ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker1)).setImageResource(DrawableRes.ic_sticker_first);
                stickerView = this.stickerView;
                if (stickerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("stickerView");
                }
                break;
            default:
                return;
        }
        // stickerView is the one checked in the matching case above.
        stickerView.removeAllStickers();
        hideStickerSelection();
    }

    /**
     * Runs on the main handler after loadModel has filled the session. The copy becomes the new
     * baseline for bakes and for the show-original view, while the session's own bitmap is
     * rendered.
     */
    private void onModelLoaded() {
        EditSession editSession = this.mEditController;
        if (editSession == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditController");
        }
        NativeBitmap nativeBitmap = editSession.getEditBitmap().copy();
        Intrinsics.checkExpressionValueIsNotNull(nativeBitmap, "mEditController.nativeBitmap.copy()");
        this.mOriNativeBitmap = nativeBitmap;
        renderBitmap(getEditController().getEditBitmap());
    }

    /**
     * Hides all three selection rings. onClick calls this before showing one ring, so at most one
     * stays visible.
     */
    private void hideStickerSelection() {
        ImageView stickerBg1 = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker_bg1);
        Intrinsics.checkExpressionValueIsNotNull(stickerBg1, "iv_sticker_bg1");
        stickerBg1.setVisibility(View.INVISIBLE);
        ImageView stickerBg2 = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker_bg2);
        Intrinsics.checkExpressionValueIsNotNull(stickerBg2, "iv_sticker_bg2");
        stickerBg2.setVisibility(View.INVISIBLE);
        ImageView stickerBg3 = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker_bg3);
        Intrinsics.checkExpressionValueIsNotNull(stickerBg3, "iv_sticker_bg3");
        stickerBg3.setVisibility(View.INVISIBLE);
    }

    /**
     * Lazily finds views under getView() and remembers them by id. It returns null without caching
     * when there is no root view. A lookup that finds nothing is stored as null, and the next call
     * looks the view up again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Called from onDestroyView so that a recreated view hierarchy is not served views from the
     * old one.
     */
    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Order matters: the surface view is stored for onViewCreated to hand to the GL editor, and
     * the overlay is set up before the listeners that depend on it. findCachedViewById works here
     * because getView() already returns the inflated root during onViewCreated.
     */
    public final void initViews(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        View findViewById = view.findViewById(IdRes.sticker_surface_view);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.sticker_surface_view)");
        this.mGLSurfaceView = (MTGLSurfaceView) findViewById;
        initStickerView(view);
        // Resets rings and portrait highlight to match the starting state, with no sticker chosen
        // and selectedPortrait set to 1.
        hideStickerSelection();
        updatePortraitSelection();
        ((ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker1)).setOnClickListener(this);
        ((ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker2)).setOnClickListener(this);
        ((ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker3)).setOnClickListener(this);
        ((CircleImageView) findCachedViewById(ResourceIds.ViewIds.civ_portrait1)).setOnClickListener(this);
        ((CircleImageView) findCachedViewById(ResourceIds.ViewIds.civ_portrait2)).setOnClickListener(this);
        ((CircleImageView) findCachedViewById(ResourceIds.ViewIds.civ_portrait3)).setOnClickListener(this);
        ((RelativeLayout) findCachedViewById(ResourceIds.ViewIds.rl_toggle)).setOnClickListener(this);
        // The padding is 10 dp converted to pixels for the activity's display.
        AppTools.expandTouchArea((ImageButton) findCachedViewById(ResourceIds.ViewIds.btn_showori), DensityUtils.dip2px(getActivity(), 10.0f));
        ((ImageButton) findCachedViewById(ResourceIds.ViewIds.btn_showori)).setOnTouchListener(this);
        ((TextView) findCachedViewById(ResourceIds.ViewIds.tv_back)).setOnClickListener(this);
        // Last, once the view passed in is available to look up the menu.
        adjustMenuHeight(view);
    }

    public final Context getMContext() {
        Context context = this.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        return context;
    }

    /**
     * Shows a dialog, clears the rings and the segmentation cache, then decodes the resource and
     * loads it into the session on a pooled worker. The main handler then takes the baseline copy
     * and renders it before closing the dialog.
     */
    public final void loadModel(final int modleResource) {
        Context context = this.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        final CommonProgressDialog show = new CommonProgressDialog.Builder(context).create();
        show.show();
        hideStickerSelection();
        // Cleared before the new image is loaded, so segmentation state kept by the executor for
        // the previous portrait is not carried into the next bake.
        ImageSegmentExecutor.clearCache();
        ThreadPoolManager.getCachedExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                Bitmap decodeResource = BitmapFactory.decodeResource(StickerEditFragment.this.getResources(), modleResource);
                Intrinsics.checkExpressionValueIsNotNull(decodeResource, "BitmapFactory.decodeReso\u2026resources, modleResource)");
                // Runs on the worker. onModelLoaded reads the session only after this post, so it
                // sees the loaded image.
                StickerEditFragment.this.getEditController().loadFromBitmap(decodeResource);
                StickerEditFragment.this.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        StickerEditFragment.this.onModelLoaded();
                        show.dismiss();
                    }
                });
            }
        });
    }

    /**
     * These lazy getters throw the uninitialized-property exception when a field is read before
     * its lifecycle step has set it.
     */
    public final EditSession getEditController() {
        EditSession editSession = this.mEditController;
        if (editSession == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mEditController");
        }
        return editSession;
    }

    /**
     * Exposes the handler so the worker runnables can post back to it.
     */
    public final Handler getHandler() {
        return this.handler;
    }

    public final NativeBitmap getOriNativeBitmap() {
        NativeBitmap nativeBitmap = this.mOriNativeBitmap;
        if (nativeBitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOriNativeBitmap");
        }
        return nativeBitmap;
    }

    public final StickerView getStickerView() {
        StickerView stickerView = this.stickerView;
        if (stickerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("stickerView");
        }
        return stickerView;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // onAttach runs before onCreate in the Fragment lifecycle, which is why onCreate can read
        // mContext.
        this.mContext = context;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            Intrinsics.throwNpe();
        }
        // Each case is chosen by view id and performs one control's action; unknown ids do
        // nothing.
        switch (view.getId()) {
            case 2131296560:
                // Nothing happens when the portrait is already selected. Otherwise highlight,
                // thumbnails (which also clear the overlay) and image reload run in that order.
                // This portrait uses multi mode.
                if (selectedPortrait != portraitFirst) {
                    selectedPortrait = portraitFirst;
                    stickerMode = modeMultiSticker;
                    updatePortraitSelection();
                    updateStickerThumbs();
                    loadModel(DrawableRes.portrait_model1);
                }
                return;
            case 2131296561:
                if (selectedPortrait != portraitSecond) {
                    selectedPortrait = portraitSecond;
                    // The only portrait that switches to single mode, so updateStickerThumbs then
                    // leaves just the first thumbnail.
                    stickerMode = modeSingleSticker;
                    updatePortraitSelection();
                    updateStickerThumbs();
                    loadModel(DrawableRes.portrait_model2);
                }
                return;
            case 2131296562:
                if (selectedPortrait != portraitThird) {
                    selectedPortrait = portraitThird;
                    stickerMode = modeMultiSticker;
                    updatePortraitSelection();
                    updateStickerThumbs();
                    loadModel(DrawableRes.portrait_model3);
                }
                return;
            case 2131297093:
                // Rings and overlay are cleared first, so this slot's ring is the only one shown
                // and its sticker is the only one on the overlay.
                hideStickerSelection();
                getStickerView().removeAllStickers();
                ImageView stickerBg1 = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker_bg1);
                Intrinsics.checkExpressionValueIsNotNull(stickerBg1, "iv_sticker_bg1");
                stickerBg1.setVisibility(View.VISIBLE);
                // The first slot's sticker depends on the mode: single mode uses the single
                // sticker, and multi mode uses the first of the set.
                selectSticker(stickerMode == modeSingleSticker ? DrawableRes.sticker_single : DrawableRes.sticker_first);
                return;
            case 2131297094:
                hideStickerSelection();
                getStickerView().removeAllStickers();
                ImageView stickerBg2 = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker_bg2);
                Intrinsics.checkExpressionValueIsNotNull(stickerBg2, "iv_sticker_bg2");
                stickerBg2.setVisibility(View.VISIBLE);
                selectSticker(DrawableRes.sticker_second);
                return;
            case 2131297095:
                hideStickerSelection();
                getStickerView().removeAllStickers();
                ImageView stickerBg3 = (ImageView) findCachedViewById(ResourceIds.ViewIds.iv_sticker_bg3);
                Intrinsics.checkExpressionValueIsNotNull(stickerBg3, "iv_sticker_bg3");
                stickerBg3.setVisibility(View.VISIBLE);
                selectSticker(DrawableRes.sticker_third);
                return;
            case 2131297390:
                // Flips the flag and restyles the background, icon and text to match; nothing else
                // in this class reads the flag.
                if (!isToggleSelected) {
                    isToggleSelected = true;
                    ((RelativeLayout) findCachedViewById(ResourceIds.ViewIds.rl_toggle)).setBackgroundResource(DrawableRes.bg_toggle_selected);
                    ((ImageView) findCachedViewById(ResourceIds.ViewIds.iv_toggle)).setImageResource(DrawableRes.ic_toggle_selected);
                    ((TextView) findCachedViewById(ResourceIds.ViewIds.tv_toggle)).setTextColor(getResources().getColor(ColorRes.toggle_text_selected));
                    return;
                }
                isToggleSelected = false;
                ((RelativeLayout) findCachedViewById(ResourceIds.ViewIds.rl_toggle)).setBackgroundResource(DrawableRes.bg_toggle_normal);
                ((ImageView) findCachedViewById(ResourceIds.ViewIds.iv_toggle)).setImageResource(DrawableRes.ic_toggle_normal);
                ((TextView) findCachedViewById(ResourceIds.ViewIds.tv_toggle)).setTextColor(getResources().getColor(ColorRes.toggle_text_normal));
                return;
            case 2131297834:
                // getActivity() is checked twice; with no activity the click does nothing.
                if (getActivity() != null) {
                    ComponentActivity requireActivity = getActivity();
                    if (requireActivity == null) {
                        Intrinsics.throwNpe();
                    }
                    requireActivity.onBackPressed();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = this.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        // Depends on mContext from onAttach; created before any view exists so loadModel can use
        // it.
        this.mEditController = new EditSession(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Not attached to container; the fragment machinery adds the returned view itself.
        return inflater.inflate(LayoutRes.fragment_sticker_edit, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null) {
            Intrinsics.throwNpe();
        }
        // Only the show-original button is handled here; false lets other touches go on to their
        // normal handling.
        if (v.getId() != IdRes.btn_showori) {
            return false;
        }
        if (event == null) {
            Intrinsics.throwNpe();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing shows the original and releasing shows the baked result. The button is
                // made visible only after a bake has set handledBitmap.
                NativeBitmap nativeBitmap = this.mOriNativeBitmap;
                if (nativeBitmap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mOriNativeBitmap");
                }
                renderBitmap(nativeBitmap);
                // Returning false leaves the event to the button's own handling as well.
                return false;
            case MotionEvent.ACTION_UP:
                NativeBitmap handledBitmap = this.handledBitmap;
                if (handledBitmap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("handledBitmap");
                }
                renderBitmap(handledBitmap);
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Must come first: it sets mGLSurfaceView, which the GL editor below is built on.
        initViews(view);
        Context context = this.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        MTGLSurfaceView surfaceView = this.mGLSurfaceView;
        if (surfaceView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mGLSurfaceView");
        }
        TextureEditor textureEditor = new TextureEditor(context, surfaceView);
        this.mImageGLTool = textureEditor;
        if (textureEditor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mImageGLTool");
        }
        // The editor is set up before loadModel, whose result is rendered through it.
        textureEditor.init();
        // Loads the first portrait, which matches the starting selectedPortrait of 1 and the
        // multi-sticker mode.
        loadModel(DrawableRes.portrait_model1);
    }
}
