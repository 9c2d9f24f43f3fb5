package com.draderia.autoeditor.lucky_wheel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.draderia.autoeditor.common.config.LuckyWheelConfig;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.luckywheel.controller.LuckyWheelManager;
import com.elrovan.core.CoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** In wheel mode the filter tool's premium tip opens the lucky wheel: a spin wins the prize and offers the discounted plan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LuckyWheelTest {

    private static View wheel(Activity editor) {
        for (View window : AppRunner.windows(editor)) {
            if (window.findViewById(R.id.lucky_wheel_iv) != null) return window;
        }
        return null;
    }

    @Test
    public void vipTipOpensTheWheelWhoseSpinOffersTheDiscountedPlan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The state the wheel's entry check writes for an unpaid user in its test group with an offer running.
        LuckyWheelConfig.setEnterLuckyWheelMode(app, true);

        // The filter tool, its Pro group, its first filter: the premium tip takes the wheel's wording.
        Activity editor = ToolSteps.openEditor(400, 600, "btn_filter", "filter_recycler_view#2", "filter_recycler_view#3");
        TextView cta = editor.findViewById(R.id.premium_feature_hint_cta);
        // The filter renders on its own thread; the tip shows when its result comes back.
        ToolSteps.until(editor, cta::isShown);
        assertTrue(cta.isShown());
        assertEquals(app.getString(R.string.lucky_wheel_hint_cta), cta.getText().toString());

        editor = AppRunner.run(editor, "premium_feature_hint_cta", "lucky_wheel_start_iv", "wait:9000");
        View wheel = wheel(editor);
        assertEquals(app.getString(R.string.lucky_wheel_finished), ((TextView) wheel.findViewById(R.id.lucky_wheel_title_tv)).getText().toString());
        // The prize's plan: the store has no discounted product here, so it can't be bought.
        assertTrue(wheel.findViewById(R.id.maybeLater).isShown());
        assertFalse(wheel.findViewById(R.id.abtest_subscribe_btn).isEnabled());
        assertTrue(wheel.findViewById(R.id.failed_hint).isShown());
        assertTrue(LuckyWheelManager.isLuckyWheelPending());
        assertEquals(2, LuckyWheelManager.getLuckyWheelMode());
        assertFalse(CoreConfig.getInstance().isPremium());

        editor = AppRunner.run(editor, "maybeLater");
        assertNull(wheel(editor));
    }
}
