package snapix.photoeditor.photoretouch.editingapps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the phone's camera device behind the camera1 API, on Robolectric's ShadowCamera (which has no camera
 * and gives an empty JPEG). The host has a back camera (id 0, mounted at 90°) and a front one (id 1, at 270°), unless
 * a test added its own. Their parameters offer picture and preview sizes of 4:3, 16:9 and 1:1, zoom, focus modes and,
 * on the back camera, flash modes. A camera keeps the sensor orientation it was opened with (ShadowCamera's
 * setDisplayOrientation would write the display orientation over it). Callbacks come on the looper of the thread that
 * opened the camera, as camera1's do: a capture stops the preview and delivers shutter, then a JPEG of a made image (a
 * colour gradient, red across and green down) at the current picture size; an auto focus succeeds; while the preview
 * runs, a preview callback gets an NV21 frame of the same image at the preview size every 33 ms of the clock. Without the
 * CAMERA permission a camera does not open: open throws as the framework's does when the camera service refuses the app.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    private static final long FRAME_MILLIS = 33;
    private static Object camerasOf;

    @RealObject
    private Camera camera;
    private int cameraId;
    private Handler events;
    private byte[] frame;

    /** Once per application (each test has its own, as a new process), unless the test added cameras itself. */
    private static synchronized void addCameras() {
        if (camerasOf == RuntimeEnvironment.getApplication()) return;
        camerasOf = RuntimeEnvironment.getApplication();
        if (ShadowCamera.getNumberOfCameras() > 0) return;
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        info.canDisableShutterSound = true;
        addCameraInfo(id, info);
    }

    @Implementation
    protected static int getNumberOfCameras() {
        addCameras();
        return ShadowCamera.getNumberOfCameras();
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        addCameras();
        ShadowCamera.getCameraInfo(cameraId, cameraInfo);
    }

    @Implementation
    protected static Camera open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < getNumberOfCameras(); id++) {
            getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return open(id);
        }
        return null;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        addCameras();
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Camera camera = ShadowCamera.open(cameraId);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        HostCamera shadow = Shadow.extract(camera);
        shadow.cameraId = cameraId;
        shadow.events = new Handler(looper);
        return camera;
    }

    /** Turns the preview only: the camera's CameraInfo keeps its sensor orientation, as a phone's does. */
    @Override
    @Implementation
    protected void setDisplayOrientation(int degrees) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        getCameraInfo(cameraId, info);
        super.setDisplayOrientation(degrees);
        addCameraInfo(cameraId, info);
    }

    /** The device's parameters: Robolectric's defaults with the host camera's sizes and modes, set once per camera. */
    @Override
    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("max-zoom") == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            getCameraInfo(getLastOpenedCameraId(), info);
            boolean back = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
            parameters.set("picture-size-values", "640x480,720x720,1280x720,1024x768");
            parameters.set("picture-size", "1024x768");
            parameters.set("preview-size-values", "640x480,480x480,1280x720,960x720");
            parameters.set("preview-size", "960x720");
            parameters.set("picture-format", "jpeg");
            parameters.set("jpeg-quality", "95");
            parameters.set("zoom-supported", "true");
            parameters.set("smooth-zoom-supported", "false");
            parameters.set("zoom-ratios", "100,120,140,160,180,200,220,240,260,280,300");
            parameters.set("max-zoom", "10");
            parameters.set("zoom", "0");
            parameters.set("auto-exposure-lock-supported", "true");
            parameters.set("auto-whitebalance-lock-supported", "true");
            parameters.set("video-stabilization-supported", "false");
            parameters.set("scene-mode-values", "auto,night,portrait,landscape");
            parameters.set("scene-mode", "auto");
            parameters.set("focal-length", "4.2");
            if (back) {
                parameters.set("flash-mode-values", "off,auto,on,torch");
                parameters.set("flash-mode", "off");
                parameters.set("focus-mode-values", "auto,continuous-picture,continuous-video,infinity,macro");
                parameters.set("focus-mode", "auto");
            } else {
                parameters.remove("flash-mode-values");
                parameters.remove("flash-mode");
                parameters.set("focus-mode-values", "fixed");
                parameters.set("focus-mode", "fixed");
                parameters.set("max-num-focus-areas", "0");
            }
        }
        return parameters;
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
            final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        Camera.Parameters parameters = getParameters();
        Camera.Size size = parameters.getPictureSize();
        Bitmap image = madeImage(size.width, size.height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, parameters.getJpegQuality(), out);
        final byte[] data = out.toByteArray();
        stopPreview();
        events.post(() -> {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, camera);
            if (postview != null) postview.onPictureTaken(null, camera);
            if (jpeg != null) jpeg.onPictureTaken(data, camera);
        });
    }

    @Override
    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        events.post(() -> {
            if (hasRequestedAutoFocus()) invokeAutoFocusCallback(true, camera);
        });
    }

    @Override
    @Implementation
    protected void startPreview() {
        boolean wasPreviewing = isPreviewing();
        super.startPreview();
        if (!wasPreviewing) events.post(this::nextFrame);
    }

    private void nextFrame() {
        if (!isPreviewing() || isReleased()) return;
        Camera.Size size = getParameters().getPreviewSize();
        if (frame == null || frame.length != size.width * size.height * 3 / 2) frame = nv21(size.width, size.height);
        invokePreviewCallback(frame);
        events.postDelayed(this::nextFrame, FRAME_MILLIS);
    }

    /** The made image: red grows from left to right, green from top to bottom, blue is constant. */
    private static Bitmap madeImage(int width, int height) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                argb[y * width + x] = 0xFF000000 | (255 * x / width) << 16 | (255 * y / height) << 8 | 96;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The made image as an NV21 frame: a full-size luma plane, then interleaved V and U at half size. */
    private static byte[] nv21(int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 255 * x / width;
                int g = 255 * y / height;
                int b = 96;
                nv21[y * width + x] = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int at = width * height + (y / 2) * width + x;
                    nv21[at] = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[at + 1] = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        return nv21;
    }
}
