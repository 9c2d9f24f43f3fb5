package com.draderia.autoeditor.featurelab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.draderia.autoeditor.common.FeatureLabActivity;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.featurelab.sticker.StickerEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Feature lab, reached as the code reaches it: a message whose link names the screen's class, opened from the inbox. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FeatureLabTest {

    @Test
    public void aMessagesLinkOpensTheLabWhereAStickerIsPlaced() throws Exception {
        AppRunner.push(Map.of("data", "[{\"title\":\"Lab\",\"body\":\"Lab\",\"deepLink\":\""
                + FeatureLabActivity.class.getName() + "\",\"param\":\"\"}]"));
        Activity lab = AppRunner.start("ge", "v9", "nu#0", "o3");
        assertEquals(FeatureLabActivity.class, lab.getClass());

        Activity editor = AppRunner.run(lab, "featureLabEnter", "iv_sticker2");
        assertEquals(FeatureLabEditActivity.class, editor.getClass());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_sticker_bg2).getVisibility());

        // Once the portrait has loaded (as a user sees it), dropping the sticker on it draws it in; the compare button then shows.
        StickerEditFragment stickers = ToolSteps.fragment(editor, StickerEditFragment.class);
        ToolSteps.until(editor, () -> stickers.mOriNativeBitmap != null);
        editor = AppRunner.run(editor, "hold:sticker_view", "wait:500");
        View compare = stickers.requireView().findViewById(R.id.btn_showori);
        ToolSteps.until(editor, () -> compare.getVisibility() == View.VISIBLE);
        assertTrue(compare.getVisibility() == View.VISIBLE);
    }
}
