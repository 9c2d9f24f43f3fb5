package com.draderia.autoeditor.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.draderia.autoeditor.edit.view.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GalleryFragmentTest {

    /** Home's edit entry, then the picker's first photo: the editor opens on that photo. */
    @Test
    public void pickedPhotoOpensTheEditor() throws Exception {
        File photo = AppRunner.addPhoto(1200, 1600);
        Activity editor = AppRunner.start("ge", "aor", "aad#0");
        assertEquals(EditActivity.class, editor.getClass());
        assertEquals(photo.getAbsolutePath(), editor.getIntent().getStringExtra("EXTRA_PATH"));
    }
}
