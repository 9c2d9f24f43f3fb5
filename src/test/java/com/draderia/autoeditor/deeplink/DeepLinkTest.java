/*
 * Launches the app with a VIEW intent on a snapix-page link to the editor's filter page. It checks
 * that EditActivity stays open with an image loaded, first on a plain link, then on one ending in
 * an empty query value. The first launch also checks that DeepLinkManager keeps the link. A third
 * test calls DeepLinkUrlMapper.convertScheme directly, with no app started.
 */
package com.draderia.autoeditor.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.view.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;

/** Both deep-link forms: snapix-page://page_edit/... opens the editor from outside; photo-ai://... maps to its snapix-page page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DeepLinkTest {

    @Test
    public void pageEditLinkOpensTheEditorOnItsPhoto() throws Exception {
        String link = "snapix-page://page_edit/EditFilterFragment?photo_type=photo_local";
        Activity editor = AppRunner.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(EditActivity.class, editor.getClass());
        assertFalse(editor.isFinishing());
        // A non-null edit bitmap shows the editor loaded a photo instead of just opening.
        assertNotNull(ToolSteps.session(editor).getEditBitmap());
        // Compared with the exact string passed in, so the stored link is the one given, not its
        // converted form.
        assertEquals(link, DeepLinkManager.getInstance().getDeepLinkUrl());
    }

    @Test
    public void pageEditLinkWithAnEmptyParameterOpensTheEditor() throws Exception {
        // The trailing "from=" gives a parameter whose value is the empty string; the editor must
        // still open on the photo.
        String link = "snapix-page://page_edit/EditFilterFragment?photo_type=photo_local&from=";
        Activity editor = AppRunner.startWith(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(EditActivity.class, editor.getClass());
        assertFalse(editor.isFinishing());
        assertNotNull(ToolSteps.session(editor).getEditBitmap());
    }

    @Test
    public void schemeConversionMapsKnownPagesAndKeepsOtherLinks() {
        // The mapping changes the path as well as the scheme: p_edit/f_remover_select becomes
        // page_edit/ToolsFragment/EraserFragment, while membership keeps its path.
        assertEquals("snapix-page://page_edit/ToolsFragment/EraserFragment",
                DeepLinkUrlMapper.convertScheme("photo-ai://p_edit/f_remover_select"));
        assertEquals("snapix-page://membership", DeepLinkUrlMapper.convertScheme("photo-ai://membership"));
        // A link with any other scheme comes back unchanged.
        assertEquals("https://example.org/a", DeepLinkUrlMapper.convertScheme("https://example.org/a"));
    }
}
