/*
 * Exercises the camera screen before any shot: entry from the picker and from a link intent, a
 * refused camera permission, flash modes, preview ratios, tap focus with shake detection, pinch
 * zoom, the saved facing, the state camera's action queue and three focus controllers returning to
 * their earlier mode. Most tests start the screen with AppRunner, then reach the open
 * android.hardware.Camera by reflection through presenter, MTCamera, StateCamera and its base
 * camera (openCamera), and compare its Parameters. Touches are built as MotionEvents and
 * dispatched straight to the MTSurfaceView that preview finds, each recycled afterwards.
 * ToolSteps.until polls for asynchronous camera work, while fixed waits cover time-based steps.
 * openCamera is also used by CameraSettingsTest.
 */
package com.draderia.autoeditor.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.draderia.autoeditor.common.config.CameraConfig;
import com.draderia.autoeditor.camera.view.fragment.MainCameraComponent;
import com.draderia.autoeditor.camera.view.fragment.PVCameraComponent;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.gallery.GalleryActivity;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.basecamera.BaseCamera;
import org.dallator.library.camera.basecamera.BaseCameraImpl1;
import org.dallator.library.camera.basecamera.StateCamera;
import org.dallator.library.camera.component.preview.MTSurfaceView;
import org.dallator.library.camera.focus.BaseMeteringController;
import org.dallator.library.camera.focus.DefaultManualFocusExposure;
import org.dallator.library.camera.focus.FocusExposureController;
import org.dallator.library.camera.focus.ManualHoldFocusExposure;
import org.dallator.library.camera.focus.ShakenClearFocusExposure;
import org.dallator.library.camera.focus.sensor.ShakeDetector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The camera screen before a shot: its entries and permissions, camera switch, flash, ratio and touch on the preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CameraPreviewTest {

    @Test
    public void pickerCameraIconOpensTheCamera() throws Exception {
        // AppRunner.start returns the activity reached after its taps, here the gallery; tapping
        // ut from it must open CameraActivity.
        Activity picker = AppRunner.start("ge", "aor");
        assertEquals(GalleryActivity.class, picker.getClass());
        Activity camera = AppRunner.run(picker, "ut");
        assertEquals(CameraActivity.class, camera.getClass());

        // The filter strip that slides in on opening hides itself again.
        assertFalse(ToolSteps.fragment(camera, MainCameraComponent.class).isFilterFragmentShow());
    }

    @Test
    public void selfieLinkOpensTheCameraWithItsFilterStrip() throws Exception {
        // Launched by a VIEW intent instead of taps, so the screen comes up through its link
        // route.
        Activity linked = AppRunner.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse("snapix-page://selfie_filter")));
        assertEquals(CameraActivity.class, linked.getClass());
        // No opening animation, and the strip stays.
        assertFalse(ToolSteps.fragment(linked, MainCameraComponent.class).isInCameraAnim());
        assertTrue(ToolSteps.fragment(linked, MainCameraComponent.class).isFilterFragmentShow());
    }

    @Test
    public void refusedCameraAsksAgainThenLeadsToTheAppSettingsPageAndTakesNoPhoto() throws Exception {
        // With the permission denied and the rationale flag true, the screen shows its own dialog
        // instead of opening the camera.
        AppRunner.deny(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Activity camera = AppRunner.start("ge", "aoq");
        assertEquals(CameraActivity.class, camera.getClass());
        assertTrue(AppRunner.describe(camera).contains("id=dialogConfirm"));

        // Refused again, now for good: the app's settings page opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        Activity after = AppRunner.run(camera, "dialogConfirm");
        assertTrue(AppRunner.describe(after).contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        // The camera did not open: the shutter takes no photo and opens no check-photo.
        AppRunner.run(after, "zp");
        assertNull("no check-photo screen", CameraCaptureTest.shownDrawable(after));
        assertTrue(AppRunner.writtenImages().isEmpty());
    }

    @Test
    public void flashTapsGoOnAutoOffAndTheFrontFlashIsStored() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq");
        // Toggles the front flash while the front camera is open; the choice must be stored in
        // CameraConfig.
        AppRunner.run(camera, "a0e");
        assertTrue(CameraConfig.isFrontFlash(camera));

        AppRunner.run(camera, "a0_");
        // Camera id 0 being the last opened marks the switch as done before the flash buttons are
        // checked.
        ToolSteps.until(camera, () -> ShadowCamera.getLastOpenedCameraId() == 0);
        // The back camera's own flash button takes the front flash's place.
        assertEquals(View.GONE, camera.findViewById(R.id.a0e).getVisibility());
        StringBuilder modes = new StringBuilder();
        // Each of three a0d taps is followed by a read of the device's flash mode, building "on
        // auto off " in tap order.
        for (int i = 0; i < 3; i++) {
            AppRunner.run(camera, "a0d");
            modes.append(openCamera(camera).getParameters().getFlashMode()).append(' ');
        }
        assertEquals("on auto off ", modes.toString());
    }

    @Test
    public void ratioChangesResizeThePreview() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq");
        View preview = preview(camera);
        int width = preview.getWidth();
        // The preview opens at 3:4, height being width times 4/3 rounded; 1080 wide gives 1440
        // high.
        assertEquals(Math.round(width * 4 / 3f), preview.getHeight());

        // The first tap gives a square preview pushed down from the top; the second fills the
        // parent's height from the top.
        AppRunner.run(camera, "a90");
        assertEquals(width, preview.getHeight());
        assertTrue(preview.getTop() > 0);

        AppRunner.run(camera, "a90");
        assertEquals(((View) preview.getParent()).getHeight(), preview.getHeight());
        assertEquals(0, preview.getTop());
    }

    @Test
    public void tapFocusesAndPinchZoomsTheBackCamera() throws Exception {
        // The accelerometer is added before the camera starts so the shake detector has a sensor
        // to register on.
        SensorManager sensors = withAccelerometer();
        Activity camera = backCamera();
        View preview = preview(camera);
        // One third of the width and half the height, left of the middle.
        float x = preview.getWidth() / 3f, y = preview.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(preview, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        touch(preview, MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the focus time to run and end before its result is read.
        AppRunner.run(camera, "wait:400");
        // The back camera is turned 90 degrees: a point left of the middle is below the sensor's middle.
        Camera.Parameters focused = openCamera(camera).getParameters();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, focused.getFocusMode());
        android.graphics.Rect area = focused.getFocusAreas().get(0).rect;
        // In the -1000..1000 space the tap's horizontal third is -333, which becomes +333 on the
        // sensor's vertical axis after the turn, and the vertical half becomes 0; each is allowed
        // 20 of slack.
        assertEquals(0, area.centerX(), 20);
        assertEquals(333, area.centerY(), 20);
        // The focus ring is drawn round the tapped point, in the success colour once the camera has focused.
        View ring = camera.findViewById(R.id.focus_view);
        // focusRect and paint are the ring's private fields; colours are compared on RGB only,
        // masking alpha off with 0xFFFFFF.
        android.graphics.Rect drawn = ReflectionHelpers.getField(ring, "focusRect");
        assertEquals(x, drawn.centerX(), 2);
        assertEquals(y, drawn.centerY(), 2);
        android.graphics.Paint paint = ReflectionHelpers.getField(ring, "paint");
        assertEquals(camera.getColor(R.color.focus_success) & 0xFFFFFF, paint.getColor() & 0xFFFFFF);
        // The ended focus leaves shake detection on while the preview runs.
        assertTrue(shakeDetectorListens(sensors));

        // Fingers spread from 200 to 600 px apart; any zoom above 0 counts as the pinch having
        // reached the camera.
        pinch(preview, 200, 600);
        AppRunner.run(camera, "wait:100");
        assertTrue(openCamera(camera).getParameters().getZoom() > 0);
    }

    @Test
    public void theSwitchedCameraIsKeptInTheSavedStateForTheNextCreation() throws Exception {
        Activity camera = backCamera();
        android.os.Bundle outState = new android.os.Bundle();
        // Calls onSaveInstanceState directly; the facing must be stored under MTCamera_facing as
        // BACK_FACING.
        ToolSteps.fragment(camera, PVCameraComponent.class).onSaveInstanceState(outState);
        assertEquals("BACK_FACING", outState.getString("MTCamera_facing"));
    }

    @Test
    public void shakeDetectionStillListensAfterTheCameraIsSwitched() throws Exception {
        SensorManager sensors = withAccelerometer();
        Activity camera = backCamera();
        // Waits for the restarted preview after the switch before checking that the detector is
        // registered again.
        AppRunner.run(camera, "wait:400");
        assertTrue(shakeDetectorListens(sensors));
    }

    @Test
    public void aFailedCameraActionDoesNotHoldUpTheOnesBehindIt() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq");
        // A standalone StateCamera over a new camera1 backend; its switch action throws, and the
        // openCamera queued after it must still run.
        BaseCameraImpl1 device = new BaseCameraImpl1(camera);
        StateCamera state = new StateCamera(device);
        state.switchBaseCamera(device, () -> {
            throw new IllegalStateException("switch failed");
        });
        state.openCamera("0");
        ToolSteps.until(camera, state::isCameraOpened);
        assertTrue(state.isCameraOpened());
        // Released so the standalone device does not stay open for later tests.
        state.release();
    }

    @Test
    public void manualHoldFocusTakesATapAfterAnEarlierFocusEnded() throws Exception {
        Activity camera = backCamera();
        MTCamera mtCamera = ((com.draderia.autoeditor.camera.presenter.PVCameraPresenter) ReflectionHelpers.getField(
                ToolSteps.fragment(camera, PVCameraComponent.class), "mPVCameraPresenter")).getCamera();
        AtomicInteger focuses = new AtomicInteger();
        ManualHoldFocusExposure focus = new ManualHoldFocusExposure();
        // A stub controller whose applyParameters counts only calls that update focus areas; its
        // other methods do nothing.
        focus.setController(new FocusExposureController() {
            @Override public void setCallback(ExposureCallback callback) {}
            @Override public void startFocus() {}
            @Override public BaseCamera.CameraCallbacks getCameraCallback() { return null; }
            @Override public void setExposureLock(boolean lock) {}
            @Override public void cancelFocus() {}
            @Override public boolean applyParameters(boolean updateFocusAreas, boolean hasFocusAreas, List<MTCamera.FocusArea> focusAreas,
                    boolean updateMeteringAreas, List<MTCamera.FocusArea> meteringAreas, boolean updateFocusMode, String mode) {
                if (updateFocusAreas) focuses.incrementAndGet();
                return true;
            }
        });
        // Flash settings first, then preview started, before any touch, in the same order
        // tapFocused uses.
        focus.onFlashModeChanged(mtCamera, mtCamera.getCameraSettings());
        focus.onPreviewStarted();
        View preview = preview(camera);
        Rect area = new Rect(0, 0, preview.getWidth(), preview.getHeight());
        // Two taps, the first focus ending in between while the preview goes on.
        for (int tap = 1; tap <= 2; tap++) {
            // The whole preview is passed as the touch area, and the tap is at one third of the
            // width and half the height.
            focus.touchFocusAndMetering(preview.getWidth() / 3, preview.getHeight() / 2, area, 100, 100, true, true);
            // A copy of the loop counter, since the lambda needs an effectively final value.
            int taps = tap;
            ToolSteps.until(camera, () -> focuses.get() == taps);
            // Ends the focus before the next tap; the second tap must still reach applyParameters,
            // making the count 2.
            focus.onAutoFocusEnd();
        }
        assertEquals(2, focuses.get());
    }

    @Test
    public void manualHoldFocusGoesBackToTheEarlierModeWithoutTheTappedArea() throws Exception {
        Activity camera = backCamera();
        // The device's focus mode before the tap, the one the controller must return to.
        String earlier = openCamera(camera).getParameters().getFocusMode();
        tapFocused(camera, new ManualHoldFocusExposure());
        // A locked focus goes back to the earlier mode after 3 s.
        AppRunner.run(camera, "wait:3000");
        backInModeWithoutFocusAreas(camera, earlier);
    }

    @Test
    public void shakenClearFocusGoesBackToTheEarlierModeWithoutTheTappedAreaWhenTheFaceMoves() throws Exception {
        Activity camera = backCamera();
        String earlier = openCamera(camera).getParameters().getFocusMode();
        ShakenClearFocusExposure focus = new ShakenClearFocusExposure(camera);
        tapFocused(camera, focus);
        // Polls the private autoFocusArmed flag, then calls onFocusReset directly as the
        // face-moved signal.
        ToolSteps.until(camera, () -> ReflectionHelpers.<Boolean>getField(focus, "autoFocusArmed"));
        focus.onFocusReset();
        backInModeWithoutFocusAreas(camera, earlier);
    }

    @Test
    public void defaultManualFocusGoesBackToTheEarlierModeWithoutTheTappedArea() throws Exception {
        Activity camera = backCamera();
        String earlier = openCamera(camera).getParameters().getFocusMode();
        // No wait or reset is given here; this controller must return to the earlier mode by
        // itself.
        tapFocused(camera, new DefaultManualFocusExposure());
        backInModeWithoutFocusAreas(camera, earlier);
    }

    /** The open camera goes back to the given focus mode, its tapped focus area cleared. */
    private static void backInModeWithoutFocusAreas(Activity camera, String mode) throws Exception {
        // Polls until the mode matches, then asserts it and that the tapped focus areas are
        // cleared to null.
        ToolSteps.until(camera, () -> mode.equals(openCamera(camera).getParameters().getFocusMode()));
        assertEquals(mode, openCamera(camera).getParameters().getFocusMode());
        assertNull(openCamera(camera).getParameters().getFocusAreas());
    }

    /** The camera screen switched to the back camera, once that camera is open. */
    private static Activity backCamera() throws Exception {
        // a0_ is tapped on the fresh camera screen; camera id 0 being the last opened marks the
        // switch as done.
        Activity camera = AppRunner.run(AppRunner.start("ge", "aoq"), "a0_");
        ToolSteps.until(camera, () -> ShadowCamera.getLastOpenedCameraId() == 0);
        return camera;
    }

    /** The focus control wired to the open camera's device, after a tap left of the preview's middle has focused it. */
    private static void tapFocused(Activity camera, BaseMeteringController focus) throws Exception {
        MTCamera mtCamera = ((com.draderia.autoeditor.camera.presenter.PVCameraPresenter) ReflectionHelpers.getField(
                ToolSteps.fragment(camera, PVCameraComponent.class), "mPVCameraPresenter")).getCamera();
        // The real controller from the StateCamera, so applied parameters reach the shadow device
        // that openCamera reads.
        FocusExposureController device = ((StateCamera) ReflectionHelpers.getField(mtCamera, "camera")).getFocusExposureController();
        focus.setController(device);
        focus.onFlashModeChanged(mtCamera, mtCamera.getCameraSettings());
        focus.onPreviewStarted();
        View preview = preview(camera);
        // The last argument is false here but true in the counting test above.
        focus.touchFocusAndMetering(preview.getWidth() / 3, preview.getHeight() / 2,
                new Rect(0, 0, preview.getWidth(), preview.getHeight()), 100, 100, true, false);
        // Waits for the tapped area to reach the device before starting the focus that the callers
        // then wait to end.
        ToolSteps.until(camera, () -> openCamera(camera).getParameters().getFocusAreas() != null);
        device.startFocus();
    }

    /** The device's sensors with an accelerometer added, for the camera's shake detector to listen to. */
    private static SensorManager withAccelerometer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer to the shadow sensor manager, which otherwise lists none.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    private static boolean shakeDetectorListens(SensorManager sensors) {
        // True when any listener registered with the sensor manager is a ShakeDetector.
        return shadowOf(sensors).getListeners().stream().anyMatch(l -> l instanceof ShakeDetector);
    }

    /** Two fingers moving apart from a gap of `from` px to `to` px across the preview's middle. */
    private static void pinch(View view, int from, int to) {
        // The first finger goes down at cx - from/2; a second joins, and the gap grows 50 px each
        // 10 ms up to `to`. For 200 to 600 that is gaps 200, 250 ... 600: one pointer-down and
        // eight moves. Then the second finger lifts at 500 ms and the first at 510 ms.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        Deque<MotionEvent> events = new ArrayDeque<>();
        events.add(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cx - from / 2f, cy, 0));
        for (int gap = from, t = 10; gap <= to; gap += 50, t += 10) {
            // Index 1 shifted into the action's pointer-index bits marks the second pointer as the
            // one going down or up.
            int action = gap == from ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            events.add(twoFingers(down, down + t, action, cx, cy, gap));
        }
        events.add(twoFingers(down, down + 500, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, to));
        events.add(MotionEvent.obtain(down, down + 510, MotionEvent.ACTION_UP, cx - to / 2f, cy, 0));
        for (MotionEvent event : events) touch(view, event);
    }

    private static MotionEvent twoFingers(long down, long time, int action, float cx, float cy, int gap) {
        // Pointer ids 0 and 1 sit on one horizontal line, at cx - gap/2 and cx + gap/2.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = cx + (i == 0 ? -gap : gap) / 2f;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Two pointers, with meta state, buttons, device id, edge flags, source and flags all 0
        // and precision 1 on both axes.
        return MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        // Each event is recycled after dispatch, so none may be kept or sent again.
        event.recycle();
    }

    static View preview(Activity camera) {
        // The first MTSurfaceView found in the decor view tree; get(0) throws when the screen has
        // none.
        return AppRunner.views(camera.getWindow().getDecorView(), view -> view instanceof MTSurfaceView, new ArrayList<>()).get(0);
    }

    /** The device the camera has open: presenter, camera, its state camera, the camera1 backend, its device. */
    static Camera openCamera(Activity camera) {
        // Each step reads a private field by name, so renaming any field along the chain breaks
        // every caller.
        Object presenter = ReflectionHelpers.getField(ToolSteps.fragment(camera, PVCameraComponent.class), "mPVCameraPresenter");
        Object mtCamera = ((com.draderia.autoeditor.camera.presenter.PVCameraPresenter) presenter).getCamera();
        Object state = ReflectionHelpers.getField(mtCamera, "camera");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(state, "baseCamera"), "camera");
    }
}
