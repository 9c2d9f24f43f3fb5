package com.draderia.autoeditor.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.draderia.autoeditor.common.asset.Navigator;
import com.draderia.autoeditor.edit.view.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Both deep-link forms: snapix-page://page_edit/... from outside, photo-ai://p_edit/... through the app's navigator. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DeepLinkTest {

    private static Object editBitmap(Activity editor) {
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(editor, "mEditController"), "getEditBitmap");
    }

    @Test
    public void pageEditLinkOpensTheEditorOnItsPhoto() throws Exception {
        String link = "snapix-page://page_edit/EditFilterFragment?photo_type=photo_local";
        Activity editor = AppRunner.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(EditActivity.class, editor.getClass());
        assertFalse(editor.isFinishing());
        assertNotNull(editBitmap(editor));
        assertEquals(link, DeepLinkManager.getInstance().getDeepLinkUrl());
    }

    @Test
    public void photoAiLinkOpensTheEditorOnItsMappedPage() throws Exception {
        Activity home = AppRunner.start("ge");
        assertTrue(Navigator.handleDeepLink(home, "photo-ai://p_edit/f_filter?photo_type=photo_local"));
        Activity editor = AppRunner.run(home, "wait:100");
        assertEquals(EditActivity.class, editor.getClass());
        assertEquals("snapix-page://page_edit/EditFilterFragment?photo_type=photo_local", editor.getIntent().getDataString());
        assertEquals(home.getPackageName(), editor.getIntent().getPackage());
        assertNotNull(editBitmap(editor));
    }

    @Test
    public void schemeConversionMapsKnownPagesAndKeepsOtherLinks() {
        assertEquals("snapix-page://page_edit/ToolsFragment/EraserFragment",
                DeepLinkUrlMapper.convertScheme("photo-ai://p_edit/f_remover_select"));
        assertEquals("snapix-page://membership", DeepLinkUrlMapper.convertScheme("photo-ai://membership"));
        assertEquals("https://example.org/a", DeepLinkUrlMapper.convertScheme("https://example.org/a"));
    }
}
