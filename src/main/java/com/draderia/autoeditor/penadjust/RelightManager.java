/*
 * Ties the relight screen together. It owns a Light3DController for the GL view and the source
 * bitmap, and at construction starts face detection on a pooled thread, posting the result as a
 * FaceDetectEvent. Light, face and display-mode calls are forwarded to the controller. When the
 * model is missing, startRelight downloads and unzips it, reporting progress and outcome as
 * RelightProgressEvent on the default event bus.
 */
package com.draderia.autoeditor.penadjust;

import android.content.Context;

import com.draderia.autoeditor.edit.makeup.material.MaterialUtils;
import com.draderia.autoeditor.edit.util.SingleThreadUtil;
import com.draderia.autoeditor.face.FaceDetectHelper;
import com.draderia.autoeditor.network.download.DownloadExecutor;
import com.draderia.autoeditor.network.download.DownloadManager;
import com.draderia.autoeditor.network.download.DownloadTask;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.ThreadPoolManager;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;
import org.dallator.library.opengl.MTGLSurfaceView;
import org.greenrobot.eventbus.EventBus;

public class RelightManager {
    private Light3DController controller;
    private DownloadManager downloadManager;
    private NativeBitmap bitmap;

    public RelightManager(Context context, MTGLSurfaceView gLSurfaceView, NativeBitmap nativeBitmap) {
        this.bitmap = nativeBitmap;
        this.controller = new Light3DController(context, gLSurfaceView);
        this.downloadManager = DownloadManager.getInstance();

        ThreadPoolManager.getCachedExecutor().execute(() -> {
            // Detection runs off the constructing thread, and the event is posted from the pool
            // thread, not the caller's.
            FaceData faceData = FaceDetectHelper.getInstance().detectFaces(bitmap);
            EventBus.getDefault().post(new FaceDetectEvent(faceData));
        });
    }

    public void setLightPosition(float x, float y, float azimuth) {
        this.controller.setLight(x, y, azimuth);
    }

    public void setFaceData(FaceData faceData, int type) {
        this.controller.setFace(this.bitmap, faceData, type);
    }

    public void setLightEnabled(boolean enabled) {
        // True shows the original image and false the redrawn one.
        if (enabled) {
            this.controller.showOriginal();
        } else {
            this.controller.showRedraw();
        }
    }

    public NativeBitmap getResult() {
        return this.controller.captureBitmap();
    }

    public void stopRelight() {
        DownloadExecutor.getInstance().cancel();
    }

    /**
     * Starts downloading the relight model when it is not available yet.
     * Progress is posted as {@link RelightProgressEvent}: stage 1 progress, 2 done, 3 failed.
     */
    public boolean startRelight() {
        DownloadExecutor downloadExecutor = DownloadExecutor.getInstance();
        // When the model is already present this returns false at once and posts no event.
        if (!Light3DFiles.isModelReady()) {
            DownloadTask task = DownloadTask.create("relight", Light3DFiles.getZipPath());
            downloadExecutor.start(task);
            task.setCompleteListener((downloadTask, path) ->
                SingleThreadUtil.runInBackground(() -> {
                    // The zip is deleted only after a successful unzip; a failed unzip reports
                    // stage 3 instead of stage 2.
                    boolean unzipped = MaterialUtils.unzipMaterial(path, Light3DFiles.getModelDir());
                    if (unzipped) {
                        FileHelper.deleteDir(path);
                    }
                    int stage = unzipped ? 2 : 3;
                    SingleThreadUtil.runOnMainThread(()
                            -> EventBus.getDefault().post(new RelightProgressEvent(stage, 100)));
                }));

            task.setErrorListener(downloadTask ->
                SingleThreadUtil.runInBackground(() -> {
                    // The partial download is deleted before failure stage 3 is posted on the main
                    // thread.
                    FileHelper.deleteDir(downloadTask.getPath());
                    SingleThreadUtil.runOnMainThread(()
                            -> EventBus.getDefault().post(new RelightProgressEvent(3, 100)));
                }));

            // Unlike the completion and error events, progress is posted on whatever thread calls
            // this listener. Example: 3,000,000 of 12,000,000 bytes gives 3,000,000 * 100 /
            // 12,000,000 = 25, with the multiply by 100L done in long arithmetic.
            task.setProgressListener((downloadTask, current, total) ->
                    EventBus.getDefault().post(new RelightProgressEvent(1, (int) (current * 100L / total))));

            downloadExecutor.updateProgress();

            return true;
        }
        return false;
    }

    public void onDestroy() {
        this.controller.pause();
        this.controller.requestRender();
    }

    /**
     * progress is a percentage: computed from bytes for stage 1 and fixed at 100 for stages 2 and
     * 3.
     */
    public static class RelightProgressEvent {
        public int stage;
        public int progress;

        public RelightProgressEvent(int stage, int progress) {
            this.stage = stage;
            this.progress = progress;
        }
    }

    public static class FaceDetectEvent {
        public FaceData faceData;

        FaceDetectEvent(FaceData faceData) {
            this.faceData = faceData;
        }
    }
}
