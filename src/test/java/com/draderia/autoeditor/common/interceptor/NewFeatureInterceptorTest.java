package com.draderia.autoeditor.common.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.PopularFeatureModel;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.view.widget.PopularFeaturePopupWindow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** Started as an upgrade (app.upgrade, read as the application is made), the editor shows what's new once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NewFeatureInterceptorTest {

    @Rule
    public final ToolSteps.Screens screens = new ToolSteps.Screens();

    @BeforeClass
    public static void upgrade() {
        System.setProperty("app.upgrade", "true");
    }

    @AfterClass
    public static void freshInstall() {
        System.clearProperty("app.upgrade");
    }

    /**
     * A photo opened in the editor shows the what's-new popup with its feature's title; its close dismisses it. The next
     * start (whose init reports the upgrade again) opening a photo shows none.
     */
    @Test
    public void upgradeShowsWhatsNewOnce() throws Exception {
        Activity editor = ToolSteps.openEditor();
        assertEquals(editor.getString(R.string.details), ((TextView) popupTitle(editor)).getText().toString());

        editor = ToolSteps.tap(editor, "fB");
        assertNull(popupTitle(editor));

        AppConfig.getAppStatus(editor, false);
        editor = ToolSteps.tap(editor, "back", "aad#0", "wait:1000");
        assertEquals("640x480", ToolSteps.size(editor));
        assertNull(popupTitle(editor));
    }

    /** The popular-feature popup's close tells its listener once, so the chain behind it goes on once. */
    @Test
    public void popularFeatureCloseNotifiesOnce() throws Exception {
        Activity home = AppRunner.start("ge");
        PopularFeaturePopupWindow popup = new PopularFeaturePopupWindow(home, PopularFeatureModel.buildModle("reshape"));
        int[] calls = {0};
        popup.setDismissListener(confirmed -> calls[0]++);
        popup.showAtLocation(home.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        AppRunner.click(popup.getContentView().findViewById(R.id.iv_close));
        assertEquals(1, calls[0]);
    }

    /** The title of the what's-new popup shown over the activity, or null. */
    private static View popupTitle(Activity activity) {
        for (View window : AppRunner.windows(activity)) {
            View title = window.findViewById(R.id.fG);
            if (title != null && title.isShown()) return title;
        }
        return null;
    }
}
