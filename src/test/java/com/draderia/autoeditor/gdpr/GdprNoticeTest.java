/*
 * Shares a JPEG into the app with an ACTION_SEND intent and walks the notice activity. The test
 * checks that the stored protocol version goes from 0 to a positive value and that the bundled
 * HTML holds both policy links. After the notice's button, the editor must hold the shared 640x480
 * photo. A second share of the same intent, now with a version stored, must open the editor
 * directly.
 */
package com.draderia.autoeditor.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.view.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** A photo shared into the app shows the GDPR notice (its bundled page) once; its OK stores the version and the editor opens on the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GdprNoticeTest {

    @Test
    public void sharedPhotoShowsTheNoticeOnceThenTheEditor() throws Exception {
        // On SDK 30+ the system refuses WRITE_EXTERNAL_STORAGE (the manifest caps it at 29): open-with goes on without it.
        AppRunner.deny("WRITE_EXTERNAL_STORAGE");
        // The 640x480 size is what ToolSteps.size must report later, which shows the editor loaded
        // this photo.
        File photo = AppRunner.addPhoto(640, 480);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, AppRunner.contentUri(photo))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The notice shows first because no version is stored yet, which the 0 check below
        // confirms.
        Activity notice = AppRunner.startWith(send);
        assertEquals(GdprNotifyActivity.class, notice.getClass());
        assertEquals(0, GdprConfig.getInstance().getProtocolVersion());
        String page = shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = notice.getAssets().open(page.substring("file:///android_asset/".length()))) {
            String html = new String(in.readAllBytes(), "UTF-8");
            // The page must contain both links, each read from its string resource.
            assertTrue(html.contains(notice.getString(R.string.app_web_PP_link)) && html.contains(notice.getString(R.string.app_web_TOS_link)));
        }

        Activity editor = AppRunner.run(notice, "gdprAlert1Btn");
        assertEquals(EditActivity.class, editor.getClass());
        assertFalse(editor.isFinishing());
        assertTrue(GdprConfig.getInstance().getProtocolVersion() > 0);
        assertEquals("640x480", ToolSteps.size(editor));

        // The same intent object is reused. With the version now above 0, the notice is skipped.
        assertEquals(EditActivity.class, AppRunner.startWith(send).getClass());
    }
}
