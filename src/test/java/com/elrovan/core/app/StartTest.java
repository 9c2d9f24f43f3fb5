/*
 * Robolectric tests that start the app through AppRunner as its host would and check where each
 * path through the start lands. AppRunner.start runs the launcher activity, then each string step
 * in turn: a resource entry name is looked up (topmost window first) and tapped, "wait:N" advances
 * the clock N ms in 50 ms slices, "back" sends the Back key, and "ID#N" taps the Nth list item. A
 * settling of the clock follows each step. Every test gets its own application, so installHost
 * resets AppRunner's stack, denied permissions and outside intents per test.
 */
package com.elrovan.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.edit.view.EditActivity;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.tools.eraser.EraserFragment;
import com.draderia.autoeditor.gallery.GalleryActivity;
import com.elrovan.core.app.policy.PolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The program's start as its host runs it: application, providers, launcher, then home's entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {

    @Test
    public void launcherShowsTheSplashWithItsAcceptButton() throws Exception {
        // With no steps, start returns whatever is on top once the clock has settled (up to 5000
        // ms). So the splash must stay up without any tap.
        Activity splash = AppRunner.start();
        assertEquals(AppSplashActivity.class, splash.getClass());
        assertNotNull(splash.findViewById(R.id.ge));
    }

    @Test
    public void homeCameraEntryShowsTheCameraContainerWithItsComponents() throws Exception {
        // Steps run in order, and each is looked up on the activity on top after the one before,
        // so "aoq" must be on the screen that "ge" leads to.
        Activity camera = AppRunner.start("ge", "aoq");
        assertEquals(CameraActivity.class, camera.getClass());
        ViewGroup main = camera.findViewById(R.id.main_camera_container);
        // A child count above zero shows the container was filled at runtime, not only inflated
        // empty.
        assertTrue(main.getChildCount() > 0);
        assertNotNull(camera.findViewById(R.id.camera_preview_container));
        assertNotNull(camera.findViewById(R.id.focus_view));
    }

    @Test
    public void splashPrivacyAndTermsLabelsOpenTheirPages() throws Exception {
        Activity privacy = AppRunner.start("at4");
        assertEquals(PolicyActivity.class, privacy.getClass());
        // Only the page's name is checked, so the base of the URL can change without breaking
        // this.
        assertTrue(loadedUrl(privacy).endsWith("/policy.html"));
        // The page's back control closes it, back to the splash.
        Activity splash = AppRunner.run(privacy, "up");
        assertEquals(AppSplashActivity.class, splash.getClass());
        // The step runs on whatever is on top after "up", which the assertion above proves is the
        // splash again.
        Activity terms = AppRunner.run(splash, "at6");
        assertTrue(loadedUrl(terms).endsWith("/term.html"));
    }

    @Test
    public void returningUserPassesTheSplashWithoutAcceptingAgain() throws Exception {
        // The host is installed before the flag is written; start then finds the same application
        // and does not reinstall it.
        AppRunner.installHost();
        PhotoPrefs.getInstance().putBoolean("accept_first", true);
        assertEquals(MainActivity.class, AppRunner.start().getClass());
    }

    @Test
    public void homeFunctionCardsOpenThePickerAndTheEditorWithTheirTool() throws Exception {
        AppRunner.addPhoto(800, 1000);
        Activity home = AppRunner.start("ge");
        // views walks root first, then depth first, so the buttons come in layout order, and index
        // i pairs with functions[i].
        List<View> buttons = AppRunner.views(home.findViewById(R.id.asz), view -> view.getId() == R.id.i3, new ArrayList<>());
        assertEquals(3, buttons.size());
        String[] functions = {"Eraser", "BodyTunner", "BackgroundRemove"};
        for (int i = 0; i < buttons.size(); i++) {
            // click calls performClick when the view has a listener, else taps down and up at its
            // centre.
            AppRunner.click(buttons.get(i));
            // Each 50 ms slice shows any activity of the app that was started, so after 100 ms the
            // picker is on top.
            Activity picker = AppRunner.run(home, "wait:100");
            assertEquals(GalleryActivity.class, picker.getClass());
            assertEquals(functions[i], picker.getIntent().getStringExtra("function_name"));
            if (i == 0) {
                // A picked photo opens the editor on the card's tool.
                Activity editor = AppRunner.run(picker, "aad#0");
                assertEquals(EditActivity.class, editor.getClass());
                assertEquals("Eraser", editor.getIntent().getStringExtra("function_name"));
                // The editor gets 1500 ms of clock before its fragment is looked for.
                assertNotNull(ToolSteps.fragment(AppRunner.run(editor, "wait:1500"), EraserFragment.class));
                editor.finish();
            }
            picker.finish();
            // The next slice destroys the finished screens and resumes home, so the next pass taps
            // home's next card rather than the picker.
            AppRunner.run(home, "wait:100");
        }
    }

    @Test
    public void refusedStoragePermissionOffersTheAppSettingsPage() throws Exception {
        // Names without a dot get "android.permission." in front. Denying before the start keeps
        // installHost from granting them, and the host's permission dialog answers them DENIED.
        AppRunner.deny("READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE");
        Activity home = AppRunner.start("ge");
        // The dialog is captured before the tap so that its dismissal can be checked afterwards.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // lookup searches the topmost window first, so "ao6" is found in the dialog before the
        // activity.
        AppRunner.run(home, "ao6");
        // Intents for other apps stay on the instrumentation's started list (followStarted only
        // notes them), so the settings intent can still be read here.
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    private static String loadedUrl(Activity activity) {
        // The first WebView found depth first under the decor is used; a screen with none fails
        // with an index error.
        List<View> webViews = AppRunner.views(activity.getWindow().getDecorView(), view -> view instanceof WebView, new ArrayList<>());
        return shadowOf((WebView) webViews.get(0)).getLastLoadedUrl();
    }
}
