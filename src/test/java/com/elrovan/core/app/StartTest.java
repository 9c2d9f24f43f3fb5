package com.elrovan.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.draderia.autoeditor.camera.view.CameraActivity;
import com.draderia.autoeditor.gallery.GalleryActivity;
import com.draderia.autoeditor.inappmessage.InappMessageActivity;
import com.elrovan.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** The program's start as its host runs it: application, providers, launcher, then home's entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {

    @Test
    public void launcherShowsTheSplashWithItsAcceptButton() throws Exception {
        Activity splash = AppRunner.start();
        assertEquals(AppSplashActivity.class, splash.getClass());
        assertNotNull(splash.findViewById(R.id.ge));
    }

    @Test
    public void acceptOnTheSplashOpensHomeUnpaid() throws Exception {
        Activity home = AppRunner.start("ge");
        assertEquals(MainActivity.class, home.getClass());
        assertNotNull(home.findViewById(R.id.aoq));
        // Billing has no store here: the user stays unpaid.
        assertFalse(CoreConfig.getInstance().isPremium());
    }

    @Test
    public void homeCameraEntryShowsTheCameraContainerWithItsComponents() throws Exception {
        Activity camera = AppRunner.start("ge", "aoq");
        assertEquals(CameraActivity.class, camera.getClass());
        ViewGroup main = camera.findViewById(R.id.main_camera_container);
        assertTrue(main.getChildCount() > 0);
        assertNotNull(camera.findViewById(R.id.camera_preview_container));
        assertNotNull(camera.findViewById(R.id.focus_view));
    }

    @Test
    public void homeEditEntryOpensThePhotoPicker() throws Exception {
        Activity gallery = AppRunner.start("ge", "aor");
        assertEquals(GalleryActivity.class, gallery.getClass());
    }

    @Test
    public void homeStudioEntryOpensStudio() throws Exception {
        assertEquals(StudioActivity.class, AppRunner.start("ge", "aos").getClass());
    }

    @Test
    public void homeTutorialEntryOpensTutorial() throws Exception {
        assertEquals(TutorialActivity.class, AppRunner.start("ge", "v2").getClass());
    }

    @Test
    public void homeInboxEntryOpensTheMessageInbox() throws Exception {
        assertEquals(InappMessageActivity.class, AppRunner.start("ge", "v9").getClass());
    }

    @Test
    public void homeSettingsEntryOpensSettings() throws Exception {
        assertEquals(AppSettingActivity.class, AppRunner.start("ge", "vi").getClass());
    }
}
