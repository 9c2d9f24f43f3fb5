/*
 * Loads the photo for an editing screen and restores saved edit stacks. loadInitialBitmap is a
 * static helper that chooses the source from the intent, trying a bundled model photo, then a file
 * path, then the intent URI, and scales the result to a requested size. initialize must run first,
 * since it stores the intent and creates the EditSession that loadEdit and restoreStack fill. Both
 * of those show a dialog and decode on a cached thread-pool thread. They post results or failures
 * back through handler, which is tied to the thread that built the presenter.
 */
package com.draderia.autoeditor.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.draderia.autoeditor.advert2.WaterfallAdLoader;
import com.draderia.autoeditor.advert2.AdWaterfallManager;
import com.draderia.autoeditor.common.asset.AppTools;
import com.draderia.autoeditor.deeplink.DeepLinkManager;
import com.draderia.autoeditor.edit.presenter.stack.EditImgStack;
import com.draderia.autoeditor.edit.tools.bokeh.ImageSegmentExecutor;
import com.draderia.autoeditor.edit.view.fragment.mvpview.EditView;
import com.draderia.autoeditor.penadjust.BitmapScaler;
import com.draderia.autoeditor.penadjust.EditSession;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.common.util.ToastUtils;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.DrawableRes;
import com.elrovan.core.StringRes;

import java.io.File;

import org.dallator.core.types.NativeBitmap;

public class EditPresenter extends MvpPresenter<EditView> {

  private Handler handler = new Handler();
  private Intent intent;
  private EditSession editor;
  private Dialog dialog;

  /**
   * Returns null when the intent is null or no source is usable. For example,
   * EXTRA_FROM_MODEL_PHOTO with EXTRA_MODEL_SELECT 2 decodes model_photo_2, while a missing
   * selection (-1) falls through to model_photo_default.
   */
  public static NativeBitmap loadInitialBitmap(Context context, Intent intent, int size) {
    if (intent == null) {
      return null;
    }

    BitmapScaler scaler = new BitmapScaler();

    if (intent.getBooleanExtra("EXTRA_FROM_MODEL_PHOTO", false)) {
      Resources resources;
      int index;

      // The guide flag takes precedence over any model selection and loads the makeup guide photo.
      if (!intent.getBooleanExtra("EXTRA_FROM_GUIDE_TO_MAKEUP", false)) {
        index = intent.getIntExtra("EXTRA_MODEL_SELECT", -1);
        switch (index) {
          case 1:
            resources = context.getResources();
            index = DrawableRes.model_photo_1;
            break;
          case 2:
            resources = context.getResources();
            index = DrawableRes.model_photo_2;
            break;
          case 3:
            resources = context.getResources();
            index = DrawableRes.model_photo_3;
            break;
          default:
            resources = context.getResources();
            index = DrawableRes.model_photo_default;
            break;
        }
      } else {
        resources = context.getResources();
        index = DrawableRes.makeup_guide_photo;
      }

      Bitmap bitmap = BitmapFactory.decodeResource(resources, index);
      return scaler.loadFromBitmap(bitmap, size);
    }

    String path = intent.getStringExtra("EXTRA_PATH");
    Logger.logWarning("EditPresenter", "initEdit photoPath is :" + path);

    // TextUtils.isEmpty treats both null and an empty string as no path, so a missing extra falls
    // through to the URI.
    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
      return scaler.loadFromFile(path, size);
    }

    Uri uri = intent.getData();
    if (uri != null) {
      Logger.logWarning("EditPresenter", "initEdit uri is :" + uri.toString());
      Bitmap bitmap = AppTools.decodeUriBitmap(context, uri);
      NativeBitmap result = scaler.loadFromBitmap(bitmap, size);
      // The decoded bitmap is recycled once the scaler has returned, so only the NativeBitmap
      // result is kept; the null check guards the recycle call.
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
      return result;
    }
    return null;
  }

  /**
   * Runs on handler's thread. It shows the load-failed toast, closes the given dialog and finishes
   * the activity, so any load failure ends the screen.
   */
  private void finishWithError(Dialog loadingDialog) {
    handler.post(() -> {
      ToastUtils.showToastRes(activity, StringRes.image_load_failed);
      loadingDialog.dismiss();
      activity.finish();
    });
  }

  private void loadModelPhoto() {
    int modelType;
    Resources resources;
    int resId;

    // Mirrors the model selection in loadInitialBitmap, but also passes a type to the editor: the
    // number that was sent (1, 2, 3 or any other value) or 100 for the guide photo.
    if (!intent.getBooleanExtra("EXTRA_FROM_GUIDE_TO_MAKEUP", false)) {
      modelType = intent.getIntExtra("EXTRA_MODEL_SELECT", -1);
      switch (modelType) {
        case 1:
          resources = activity.getResources();
          resId = DrawableRes.model_photo_1;
          break;
        case 2:
          resources = activity.getResources();
          resId = DrawableRes.model_photo_2;
          break;
        case 3:
          resources = activity.getResources();
          resId = DrawableRes.model_photo_3;
          break;
        default:
          resources = activity.getResources();
          resId = DrawableRes.model_photo_default;
          break;
      }
    } else {
      modelType = 100;
      resources = activity.getResources();
      resId = DrawableRes.makeup_guide_photo;
    }
    Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
    this.editor.loadFromBitmapWithType(bitmap, modelType);
  }

  private boolean loadUriBitmap() {
    Uri uri = intent.getData();
    // matches() must cover the whole string, so this rejects any URI beginning with "photo-ai", and
    // a snapix-page://page_edit/ link. Returning false lets loadEdit try the deep link path.
    if (uri == null || uri.toString().matches("photo-ai.*") || DeepLinkManager.isPageEditUrl(uri.toString())) {
      return false;
    }
    Logger.logWarning("EditPresenter", "initEdit uri is :" + uri.toString());
    Bitmap bitmap = AppTools.decodeUriBitmap(activity, uri);
    editor.loadFromBitmap(bitmap);
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    // True means a URI image was handed to the editor even if decoding produced no bitmap;
    // loadEdit checks getEditBitmap afterwards.
    return true;
  }

  public EditSession getEditor() {
    return editor;
  }

  /**
   * Must run before loadEdit or restoreStack, because both rely on the intent and editor set here;
   * it also starts ad loading with the Save config source.
   */
  public void initialize(Bundle savedInstanceState, Intent intent) {
    super.onCreate(savedInstanceState);
    this.intent = intent;
    editor = new EditSession(activity);
    AdWaterfallManager.getInstance().loadAds(WaterfallAdLoader.ConfigSource.Save);
  }

  public void restoreStack(EditImgStack stack, Bundle savedInstanceState) {
    Dialog loadingDialog = getView().showDialog();
    ThreadPoolManager.getCachedExecutor().execute(() -> {
      // setImgStack runs off the main thread, and a null edit bitmap afterwards counts as a failed
      // restore.
      editor.setImgStack(stack);
      if (editor.getEditBitmap() == null) {
        finishWithError(loadingDialog);
        return;
      }

      handler.post(() -> {
        getView().onRestoreFinish(savedInstanceState);
        loadingDialog.dismiss();
      });
    });
  }

  public void loadEdit() {
    dialog = getView().showDialog();
    // The worker lambdas capture this local copy, so onDestroy setting the field to null cannot
    // leave them without a dialog to dismiss.
    Dialog loadDialog = dialog;
    ImageSegmentExecutor.clearCache();
    ThreadPoolManager.getCachedExecutor().execute(() -> {
      String path = intent.getStringExtra("EXTRA_PATH");
      Logger.logWarning("EditPresenter", "initEdit photoPath is :" + path);

      // Sources are tried in order: model photo, existing file, then the intent URI. The deep-link
      // image is loaded only when loadUriBitmap declines the URI and editor.isSaved() is true.
      if (intent.getBooleanExtra("EXTRA_FROM_MODEL_PHOTO", false)) {
        loadModelPhoto();
      } else if (!TextUtils.isEmpty(path) && new File(path).exists()) {
        editor.loadFromFile(path);
      } else if (!loadUriBitmap() && editor.isSaved()) {
        DeepLinkManager.getInstance().setDeepLinkUrl(intent.getDataString());
        editor.loadFromBitmap(DeepLinkManager.getInstance().loadImageModelBitmap(activity, intent.getDataString()));
      }

      // Whichever branch ran, a null edit bitmap here ends the screen through finishWithError.
      if (editor.getEditBitmap() == null) {
        Logger.logWarning("EditPresenter", "initEdit bitmap is null...");
        finishWithError(loadDialog);
        return;
      }

      Logger.logWarning("EditPresenter", "initEdit success...");
      handler.post(() -> {
        getView().onLoadSuccess(editor.getEditBitmap());
        loadDialog.dismiss();
      });
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses the loadEdit dialog if it is still showing when the presenter is torn down.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
      dialog = null;
    }
  }
}
