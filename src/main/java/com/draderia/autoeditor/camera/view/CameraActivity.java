/*
 * Hosts the camera screen. On creation it loads the native effect and filter libraries and closes
 * at once if either fails. Otherwise it creates the EGL engine, gives it to the container and
 * prepares its threads and engines. Volume and camera keys take a photo while the bottom camera
 * component is resumed. Back presses go to the container first and otherwise show an interstitial
 * before leaving. A new intent drops the photo-check screen and reapplies saved beauty settings.
 */
package com.draderia.autoeditor.camera.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.draderia.autoeditor.analytics.AnalyticsManager;
import com.draderia.autoeditor.advert2.WaterfallAdLoader;
import com.draderia.autoeditor.advert2.AdWaterfallManager;
import com.draderia.autoeditor.appad.interstitial.AdManager;
import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.camera.view.fragment.CameraBottomComponent;
import com.draderia.autoeditor.camera.view.fragment.CameraContainer;
import com.draderia.autoeditor.camera.view.fragment.CheckPhotoComponent;
import com.draderia.autoeditor.camera.view.fragment.PVCameraComponent;
import com.draderia.autoeditor.camera.view.fragment.mvpview.CameraView;
import com.draderia.autoeditor.common.asset.FacebookShare;
import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.task.IdleTaskDispatcher;
import com.draderia.autoeditor.camera.CameraTimer;
import com.draderia.autoeditor.init.FilterLoaderManager;
import com.draderia.autoeditor.init.MTRtEffectManager;
import com.draderia.library.common.ui.BaseActivity;
import com.draderia.library.common.util.Logger;

import org.dallator.core.MTCore;
import org.dallator.library.egl.engine.DefaultEngineImpl;

import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * Camera页面Activity，主要负责EGL环境的初始化。
 */
public class CameraActivity extends BaseActivity<CameraContainer> implements CameraView {
	private DefaultEngineImpl eglEngine;
	private boolean isAdShowed = false;
	
	private CameraBottomComponent getCameraComponent() {
		return getContainer().getComponent(CameraBottomComponent.class);
	}

	@Override
	public int getLayoutRes() {
		return R.layout.a7;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
        // Logs entry, flushes deferred idle tasks when delayed ad initialization is configured,
        // then starts loading ads.
        AnalyticsManager.getInstance().logEvent("camera_enter");
		handleDelayAdTasks();
        AdWaterfallManager.getInstance().loadAds(WaterfallAdLoader.ConfigSource.Save);
	}

	private void handleDelayAdTasks() {
		if (AppConfig.isNeedDelayInitMopub(this)) {
			IdleTaskDispatcher.getInstance().flush();
		}
	}

	@Override
	public void initWidgets() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MTCore.initCameraX(this);

		Logger.logInfo("CameraActivity", "waitTaskUntilFinish...");
		super.onCreate(savedInstanceState);

		boolean mtlue = MTRtEffectManager.initEffectLibrary();
		// The filter library is loaded only when the effect library succeeded, because &&
		// short-circuits.
		boolean mtillust = mtlue && FilterLoaderManager.loadFilterLibrary(this);

		// On failure the activity finishes and returns before any engine exists, so eglEngine
		// stays null, which onDestroy checks.
		if (!mtlue || !mtillust) {
			finish();
			Logger.logInfo("CameraActivity", "load mt so error...");
			return;
		}

		AdManager.InterstitialAd2.load(this, "it_camera_load");

		getWindow().setBackgroundDrawable(null);
		
		CameraTimer.markFirstFrameStart();

		eglEngine = new DefaultEngineImpl();
		// The container receives the engine before its threads and engines are prepared.
		getContainer().setEglEngine(eglEngine);
        eglEngine.prepareThreads(false);


		eglEngine.prepareEngines(null);

		FilterManager.instance.requestNewFilters();
	}

	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN of a volume key is consumed as a shutter press. Key-up events, and
		// every key while the camera component is absent or not resumed, go to default handling.
		if (getCameraComponent() != null && getCameraComponent().isResumed()) {
			int keyCode = event.getKeyCode();

			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
						getCameraComponent().setStartTakePhoto();
						return true;
					}
					break;
				default:
					break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Null when onCreate exited early after a library failure; release runs before destroy.
		if (eglEngine != null) {
			eglEngine.release();
			eglEngine.destroy();
		}

		MTCore.reset();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		// The container handles back first. Only if it declines is the interstitial shown, and the
		// real back action runs from its completion callback.
		if (!getContainer().onBackPressed()) {
			AdManager.InterstitialAd2.show(CameraActivity.this, "it_camera", "after", () ->
					super.onBackPressed());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (getCameraComponent() != null && getCameraComponent().isResumed() && keyCode == KeyEvent.KEYCODE_CAMERA) {
			getCameraComponent().setStartTakePhoto();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookShare.onActivityResult(requestCode, resultCode, data);
		getContainer().onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each component is looked up separately because either may be absent. The beauty settings
		// are reloaded from storage into the current renderer.
		if(getContainer()!=null&& getContainer().getComponent(CheckPhotoComponent.class)!=null){
			getContainer().removeComponent(CheckPhotoComponent.class);
		}
		if(getContainer()!=null&& getContainer().getComponent(PVCameraComponent.class)!=null){
			BeautyEffectProxy effectRenderer = getContainer().getComponent(PVCameraComponent.class).getRTEffectRender();
			if(effectRenderer!=null){
				effectRenderer.applySavedParams();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isAdShowed){
			isAdShowed=false;
			finish();
		}
	}
}
