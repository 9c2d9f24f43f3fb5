/*
 * Relighting view contract that, unlike the other view contracts in this package, does not extend
 * MvpView. Besides dialogs, loading and face-selection prompts, it hands out its Activity, GL
 * surface view and EditSession, so the caller can reach rendering and session objects directly.
 */
package com.draderia.autoeditor.edit.view.fragment.mvpview;

import android.app.Activity;
import android.util.SparseArray;

import com.draderia.autoeditor.edit.makeup.entity.MakeupFaceData;
import com.draderia.autoeditor.penadjust.EditSession;

import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;

public interface RelightView {
	
	    /**
     * 提示选择人脸
     */
    void showHelpTip();

    /**
     * 下载失败提示
     */
    void showDownloadFailDialog();

    /**
     * 没有人脸
     */
    void showNoFaceDialog(int faceNum);

    /**
     * 显示多人脸视图
     */
    void showMultipleFaceView(SparseArray<MakeupFaceData> mPaintViews);

    /**
     * 初始化LoadingView
     */
    void initLoading(final int nPersonIndex);

    /**
     * 对LinghtView的初始化
     */
    void initLightView(final float[] param);

    /**
     * Takes a plain int id, while initLoading takes a person index.
     */
    void setLoading(int id);

    void dismissLoading();

    /**
     * 自动重新光照
     */
    void automatically();

    Activity getActivty();

    void applyOk(NativeBitmap mOriginImageBitmap);

    MTGLSurfaceView getGLSurfaceView();

    /**
     * Returns an EditSession despite the controller-style name.
     */
    EditSession getEditController();
	
	
	
}
