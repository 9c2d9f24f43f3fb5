/*
 * Drives the hair-dye editing screen. It reads the material list from assets and the saved choice,
 * intensities and favorite names from config JSON with Gson, then hands the list and a preselected
 * index to the view. Picking a bean builds a HairDyeParam on a pool thread and pushes it to the GL
 * renderer. attachSurface must run first: it creates the renderer and stores the context, and most
 * calls do nothing while the renderer is null. currentBean and maskReady are shared with
 * background tasks, and applyHairDye is synchronized. saveConfig and saveFavorites write the state
 * back.
 */
package com.draderia.autoeditor.edit.hairdye.presenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.draderia.autoeditor.common.asset.AssetReader;
import com.draderia.autoeditor.common.config.HairDyeConfig;
import com.draderia.autoeditor.edit.hairdye.manager.HairDyeManager;
import com.draderia.autoeditor.edit.hairdye.model.HairDyeBean;
import com.draderia.autoeditor.edit.hairdye.model.HairDyeConfigBean;
import com.draderia.autoeditor.edit.hairdye.model.HairDyeParam;
import com.draderia.autoeditor.edit.hairdye.renderer.HairDyeFineTuneController;
import com.draderia.autoeditor.edit.hairdye.renderer.HairDyeFineTuneTool;
import com.draderia.autoeditor.edit.hairdye.view.HairDyeView;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.util.EditARouter;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.premium.PremiumChecker;
import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.BitmapUtils;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.android.component.mvp.e.b.MvpPresenter;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.dallator.library.opengl.base.BaseGLController;
import org.dallator.library.opengl.base.BaseTuneController;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

public final class HairDyePresenter extends MvpPresenter<HairDyeView> {
   private final Gson gson = new Gson();
   /**
    * True when the mask bitmap has any opaque pixel. refreshHairState and setBitmap set it, and it
    * decides whether the empty-mask dialog is shown.
    */
   private boolean hasHair;
   /**
    * Written on a pool thread by refreshHairState and read on the caller's thread in selectBean,
    * hence volatile. It stays false until the first mask has been computed.
    */
   private volatile boolean maskReady;
   /**
    * Set on the calling thread as soon as the first selection's background job is queued, not when
    * that job finishes.
    */
   private boolean initialized;
   private Context context;
   private HairDyeFineTuneController renderer;
   private volatile HairDyeBean currentBean;
   private HairDyeParam hairDyeParam;
   /**
    * Live intensity per bean name, read by getIntensity. It holds loaded values, the saved
    * config's progress and slider changes.
    */
   private final Map<String, Integer> intensityMap = new LinkedHashMap();
   /**
    * Holds only values loaded from or written to the progress config. saveConfig serialises this
    * whole map, so earlier entries survive each save.
    */
   private final Map<String, Integer> savedIntensities = new LinkedHashMap();
   /**
    * Bean names read from and written to the free-effect config. It is null until loadMaterials
    * runs, so adding, removing and saving do nothing before that.
    */
   private List<String> favoriteIds;

   /**
    * Removes by bean name; a name that is not in the list leaves it unchanged.
    */
   private final void removeFavorite(HairDyeBean bean) {
      List ids = this.favoriteIds;
      if(ids != null) {
         ids.remove(bean.getName());
      }
   }

   /**
    * Runs on a pool thread from the first selectBean and needs attachSurface already done.
    * maskReady is set even when no hair is found, so later selections can show the empty-mask
    * dialog at once.
    */
   private final void refreshHairState() {
      Bitmap maskBitmap = ImageSegmentExecutor.getHairMask(this.getView().getNativeBitmap());
      boolean isSupportGL3 = ImageSegmentExecutor.isSupported(this.context);
      this.hasHair = BitmapUtils.hasOpaquePixels(maskBitmap);
      this.maskReady = true;
      HairDyeFineTuneController controller = this.renderer;
      if(controller != null) {
         // Face detection runs on the same native bitmap the mask came from, and both reach the
         // renderer together.
         controller.setMaskData(FaceDetectHelper.getInstance().detectFaceResult(this.getView().getNativeBitmap()), maskBitmap);
      }

      Logger.logWarning("HairDyePresenter", "isSupportGL3 is: " + isSupportGL3 + ", mHasHair is " + this.hasHair);
   }

   /**
    * The progress argument overrides whatever alpha the bean's param carries. It is applied before
    * the param reaches the renderer. Skipped when bean is no longer the current selection.
    */
   private final synchronized void applyHairDye(HairDyeBean bean, int progress) {
      // Together with synchronized, this identity check makes a task queued for an earlier
      // selection exit once another bean is current. It also keeps two tasks from building params
      // at the same time.
      if(bean != this.currentBean) {
         return;
      }

      // Replaces the param each time, so any earlier param and its alpha are discarded;
      // openFineTune and resumeRendering reuse this one.
      this.hairDyeParam = HairDyeManager.getInstance().toHairDyeParam(this.context, bean);
      HairDyeParam param = this.hairDyeParam;
      if(param != null) {
         param.setAlpha(progress);
      }

      HairDyeFineTuneController controller = this.renderer;
      if(controller != null) {
         controller.applyParam(this.hairDyeParam);
      }

      BaseGLController glController = this.renderer;
      if(glController != null) {
         glController.requestRender();
      }

   }

   /**
    * Returns null when the stored string is empty; otherwise returns the last saved bean name and
    * its progress.
    */
   private final HairDyeConfigBean loadConfig(Context context) {
      String json = HairDyeConfig.getEffectConfig(context);
      return json.length() > 0?this.gson.fromJson(json, HairDyeConfigBean.class):null;
   }

   /**
    * Parses a JSON object of name to integer; for example {"Brown":60} gives a map with Brown
    * mapped to 60. An empty string gives null.
    */
   private final Map<String, Integer> loadIntensities(Context context) {
      String json = HairDyeConfig.getProgressConfig(context);
      Type type = (new IntegerMapTypeToken()).getType();
      return json.length() > 0?(Map)this.gson.fromJson(json, type):null;
   }

   /**
    * Never returns null: a null parse result becomes a new mutable ArrayList, so addFavorite can
    * append to it.
    */
   private final List<String> loadFavorites(Context context) {
      String json = HairDyeConfig.getFreeEffect(context);
      Type type = (new StringListTypeToken()).getType();
      List ids = (List)this.gson.fromJson(json, type);
      return ids != null?ids:(List)(new ArrayList());
   }

   /**
    * Records the value under the current bean's name even when no param exists yet, but the
    * renderer only receives it once a param has been built. Nothing happens when no bean is
    * selected.
    */
   public final void setIntensity(int intensity) {
      HairDyeBean bean = this.currentBean;
      if(bean != null) {
         this.putIntensity(bean.getName(), intensity);
         HairDyeParam param = this.hairDyeParam;
         if(param != null) {
            param.setAlpha(intensity);
         }

         HairDyeFineTuneController controller = this.renderer;
         if(controller != null && this.hairDyeParam != null && controller != null) {
            controller.setIntensity(intensity);
         }
      }

   }

   /**
    * Order matters here. Favorites and intensities are loaded before the list goes to the view,
    * and the saved config's progress is put after the loaded intensities, so it wins for that
    * name. Nothing happens on a null context.
    */
   public final void loadMaterials(Context context) {
      if(context != null) {
         AssetReader assetReader = AssetReader.INSTANCE;
         AssetManager assets = context.getAssets();
         String json = assetReader.readAssetText(assets, "hairdye/material.json", true);
         ArrayList beanList = new ArrayList();
         List materialList = (List)this.gson.fromJson(json, (new HairDyeBeanListTypeToken()).getType());
         this.favoriteIds = this.loadFavorites(context);
         // beanList shares the same bean objects as materialList, so the purchase-state change
         // below is also seen through beanList.
         beanList.addAll(materialList);
         Map intensities = this.loadIntensities(context);
         if(intensities != null) {
            Iterator entryIterator = intensities.entrySet().iterator();

            while(entryIterator.hasNext()) {
               Map.Entry e = (Map.Entry)entryIterator.next();
               ((Map)this.savedIntensities).put(e.getKey(), e.getValue());
               this.putIntensity((String)e.getKey(), ((Number)e.getValue()).intValue());
            }
         }

         // Stays 0 when there is no saved config or when its name matches no bean. If the saved
         // name is the third bean, indexOf gives 2.
         int selectedIndex = 0;
         HairDyeConfigBean config = this.loadConfig(context);
         if(config != null) {
            // Preselect the bean that was saved last
            Iterator beanIterator = beanList.iterator();
            HairDyeBean selectedBean;

            while(true) {
               if(!beanIterator.hasNext()) {
                  selectedBean = null;
                  break;
               }

               selectedBean = (HairDyeBean)beanIterator.next();
               if(TextUtils.equals(selectedBean.getName(), config.getName())) {
                  break;
               }
            }

            // Runs even when no bean matched the saved name, so the map can hold a name that is
            // not in the list.
            this.putIntensity(config.getName(), config.getProgressValue());
            if(selectedBean != null) {
               selectedIndex = beanList.indexOf(selectedBean);
            }
         }

         Iterator materialIterator = materialList.iterator();

         // Each bean whose name is in favoriteIds gets purchase state 4, the value that
         // checkPermission tests.
         while(materialIterator.hasNext()) {
            HairDyeBean material = (HairDyeBean)materialIterator.next();
            List ids = this.favoriteIds;
            if(ids != null && ids.contains(material.getName())) {
               material.setPurchaseState(4);
            }
         }

         this.getView().initHairDyeList(beanList, selectedIndex);
      }

   }

   /**
    * Builds a param only when none exists, so a param already built by applyHairDye keeps its
    * alpha. Navigation happens only when a renderer is attached, and the bundle tells the
    * fine-tune page whether hair was found.
    */
   public final void openFineTune(Context context, HairDyeBean bean) {
      if(this.hairDyeParam == null) {
         this.hairDyeParam = HairDyeManager.getInstance().toHairDyeParam(context, bean);
      }

      HairDyeFineTuneController controller = this.renderer;
      if(controller != null) {
         Bundle b = new Bundle();
         b.putBoolean("tag_has_hair", this.hasHair);
         EditARouter.getInstance().createPageBuilder("/HairDyeFragment/HairDyeFineTuneFragment").withFlag(true).withBundle(b).navigate();
         StringValidator.validate("retouch_hairdye_finetune_enter");
      }

   }

   /**
    * Nothing is saved for a null bean or one named "None", and a null progress falls back to the
    * bean's own value. The steps are: write the effect config, write the whole savedIntensities
    * map, drop the bean's name from favoriteIds, then write that list.
    */
   public final void saveConfig(Context context, HairDyeBean bean, Integer progress) {
      if(bean != null) {
         String beanName = bean.getName();
         if(!"None".equals(beanName)) {
            int progressValue = progress != null?progress.intValue():bean.getProgressValue();
            HairDyeConfigBean configBean = new HairDyeConfigBean(beanName, progressValue);
            String configJson = this.gson.toJson(configBean);
            HairDyeConfig.setEffectConfig(context, configJson);
            this.savedIntensities.put(beanName, Integer.valueOf(progressValue));
            HairDyeConfig.setProgressConfig(context, this.gson.toJson(this.savedIntensities));
            this.removeFavorite(bean);
            this.saveFavorites(context);
         }
      }

   }

   /**
    * Must run before selectBean and the other renderer calls, because it creates the renderer and
    * stores the context that applyHairDye and refreshHairState read.
    */
   public final void attachSurface(Context context, MTGLSurfaceView surfaceView) {
      HairDyeFineTuneController controller = new HairDyeFineTuneController(context, surfaceView);
      this.renderer = controller;
      if(controller != null) {
         controller.requestRender();
      }

      this.context = context;
   }

   /**
    * hasHair is computed on the calling thread, while the view and renderer updates are posted to
    * the main thread. The loading view shown here is not hidden by this method.
    */
   public final void setBitmap(final Bitmap bitmap) {
      this.hasHair = BitmapUtils.hasOpaquePixels(bitmap);
      SingleThreadUtil.runOnMainThread((Runnable)(new Runnable() {
         @Override
         public final void run() {
            HairDyePresenter.this.getView().showLoadingView();
            if(HairDyePresenter.this.hasHair) {
               HairDyePresenter.this.getView().hideHairDyeMaskEmptyDialog();
            }

            HairDyeFineTuneController controller = HairDyePresenter.this.renderer;
            if(controller != null) {
               controller.setMaskBitmap(bitmap);
            }

            BaseGLController glController = HairDyePresenter.this.renderer;
            if(glController != null) {
               glController.requestRender();
            }

         }
      }));
   }

   /**
    * Nothing happens without a renderer or a tool. Alpha falls back to 50 when there is no param
    * or its alpha is null, and both paths are null when there is no param.
    */
   public final void applyFineTuneTool(HairDyeFineTuneTool tool) {
      HairDyeFineTuneController controller = this.renderer;
      if(controller != null) {
         HairDyeParam param = this.hairDyeParam;
         Integer alpha;
         if(param != null) {
            alpha = param.getAlphaValue();
         } else {
            alpha = null;
         }

         if(alpha == null) {
            alpha = Integer.valueOf(50);
         }

         if(tool != null) {
            MTFaceResult faceResult = controller.getFaceResult();
            Bitmap maskBitmap = controller.getMaskBitmap();
            String basePath;
            HairDyeParam currentParam = this.hairDyeParam;
            if(currentParam != null) {
               basePath = currentParam.getBasePath();
            } else {
               basePath = null;
            }

            currentParam = this.hairDyeParam;
            String metaDataPath = currentParam != null?currentParam.getMeteDatePath():null;
            // Alpha is scaled to the 0 to 1 range: 50 becomes 0.5 and 80 becomes 0.8.
            tool.setHairMask(faceResult, maskBitmap, basePath, metaDataPath, (float)alpha.intValue() / (float)100);
         }
      }

   }

   /**
    * Adds a name only once, and ignores a null bean or a call made before favorites are loaded.
    * The change is not persisted until saveFavorites runs.
    */
   public final void addFavorite(HairDyeBean bean) {
      if(bean != null) {
         List ids = this.favoriteIds;
         if(ids != null && !ids.contains(bean.getName())) {
            ids.add(bean.getName());
         }

      }
   }

   /**
    * Reselecting the current bean does nothing, and bean must not be null because equals is called
    * on it. The index is passed as applyHairDye's progress value.
    */
   public final void selectBean(final HairDyeBean bean, final int index) {
      if(!bean.equals(this.currentBean)) {
         this.currentBean = bean;
         this.getView().showLoadingView();
         // The first selection computes the mask off the main thread, applies the dye, then
         // reports hasHair to the view. initialized is set right after queuing, so a quick second
         // selection takes the else branch while maskReady may still be false.
         if(!this.initialized) {
            ThreadPoolManager.getCachedExecutor().execute((Runnable)(new Runnable() {
               @Override
               public final void run() {
                  HairDyePresenter.this.refreshHairState();
                  HairDyePresenter.this.applyHairDye(bean, index);
                  HairDyePresenter.this.getView().onHairDyeInited(HairDyePresenter.this.hasHair);
               }
            }));
            this.initialized = true;
         } else {
            // The empty-mask dialog appears only once the mask is known, and the dye is still
            // applied in the background.
            if(this.maskReady && !this.hasHair) {
               this.getView().hideLoadingView();
               this.getView().showHairDyeMaskEmptyDialog(bean);
            }

            ThreadPoolManager.getCachedExecutor().execute((Runnable)(new Runnable() {
               @Override
               public final void run() {
                  HairDyePresenter.this.applyHairDye(bean, index);
               }
            }));
         }

      }
   }

   /**
    * Returns true when a capture was queued, in which case the callback runs later on a pool
    * thread, not the main thread. With no renderer it returns false and the callback is never
    * called.
    */
   public final boolean getNativeBitmapAsync(Function1<? super NativeBitmap, Unit> callback) {
      HairDyeFineTuneController controller = this.renderer;
      if(controller != null) {
         ThreadPoolManager.getCachedExecutor().execute((Runnable)(new SaveImageRunnable(controller, callback)));
      }

      return this.renderer != null;
   }

   public final void putIntensity(String name, int intensity) {
      this.intensityMap.put(name, Integer.valueOf(intensity));
   }

   /**
    * A stored intensity for the bean's name wins over the bean's own progress value; a stored 30
    * with a bean value of 70 gives 30.
    */
   public final int getIntensity(HairDyeBean hairBean) {
      Integer intensity = this.intensityMap.get(hairBean.getName());
      if(intensity != null) {
         return intensity.intValue();
      } else {
         return hairBean.getProgressValue();
      }
   }

   /**
    * Writes the whole list as JSON and does nothing before loadMaterials has loaded favorites.
    */
   public final void saveFavorites(Context context) {
      List ids = this.favoriteIds;
      if(ids != null) {
         HairDyeConfig.setFreeEffect(context, this.gson.toJson(ids));
      }

   }

   /**
    * Action 0 is MotionEvent.ACTION_DOWN. Only ACTION_UP redraws; other actions, such as moves,
    * change nothing, and a null event is ignored.
    */
   public final void onTouch(MotionEvent event) {
      Integer action;
      if(event != null) {
         action = Integer.valueOf(event.getAction());
      } else {
         action = null;
      }

      // Show the original while pressed, redraw the effect on release
      if(action != null && action.intValue() == 0) {
         BaseTuneController tuneController = this.renderer;
         if(tuneController != null) {
            tuneController.showOriginal();
         }
      } else {
         int actionUp = MotionEvent.ACTION_UP;
         if(action != null && action.intValue() == actionUp) {
            BaseTuneController tuneController = this.renderer;
            if(tuneController != null) {
               tuneController.showRedraw();
            }
         }
      }

   }

   /**
    * Shows the original image only. The renderer and its param are kept for resumeRendering.
    */
   public final void pauseRendering() {
      BaseTuneController tuneController = this.renderer;
      if(tuneController != null) {
         tuneController.showOriginal();
      }

   }

   /**
    * Captures on the calling thread, unlike getNativeBitmapAsync, and returns null when no
    * renderer is attached.
    */
   public final NativeBitmap getNativeBitmap() {
      NativeBitmap nativeImage = null;
      BaseTuneController tuneController = this.renderer;
      if(tuneController != null) {
         nativeImage = tuneController.captureBitmap();
      }

      return nativeImage;
   }

   public final boolean hasSelection() {
      return this.currentBean != null;
   }

   /**
    * Returns 1 only when a bean is selected, its purchase state is 4 and the gate reports no free
    * trial; in every other case it returns 0.
    */
   public final int checkPermission() {
      if(this.hasSelection()) {
         HairDyeBean bean = this.currentBean;
         if(bean.getPurchaseStateValue() == 4) {
            PremiumChecker permission = ProxyManager.getGate();
            if(!permission.isFreeTrial()) {
               return 1;
            }
         }
      }

      return 0;
   }

   /**
    * Uses the same capture as getNativeBitmap and unwraps it to a Bitmap. It returns null when
    * there is no renderer or the capture is null.
    */
   public final Bitmap getBitmap() {
      Bitmap bitmap = null;
      BaseTuneController tuneController = this.renderer;
      if(tuneController != null) {
         NativeBitmap nativeImage = tuneController.captureBitmap();
         if(nativeImage != null) {
            bitmap = nativeImage.getImage();
         }
      }

      return bitmap;
   }

   /**
    * Releases the renderer's mask after the base presenter's teardown; the renderer field itself
    * stays set.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      HairDyeFineTuneController controller = this.renderer;
      if(controller != null) {
         controller.releaseMask();
      }

   }

   /**
    * Rebuilds tuning, syncs the matrix, reapplies the kept param and redraws. If no hair was found
    * and a bean is selected, the empty-mask dialog appears again.
    */
   public final void resumeRendering() {
      HairDyeFineTuneController controller = this.renderer;
      if(controller != null) {
         controller.setupTune();
      }

      BaseGLController glController = this.renderer;
      if(glController != null) {
         glController.syncMatrix();
      }

      HairDyeParam param = this.hairDyeParam;
      if(param != null) {
         controller = this.renderer;
         if(controller != null) {
            controller.applyParam(param);
         }
      }

      glController = this.renderer;
      if(glController != null) {
         glController.requestRender();
      }

      if(!this.hasHair && this.currentBean != null) {
         this.getView().showHairDyeMaskEmptyDialog(this.currentBean);
      }

   }
}
