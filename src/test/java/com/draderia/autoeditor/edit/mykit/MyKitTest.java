/*
 * Tests My Kit through its manager screen and the editor's strip. addFirst adds a model by walking
 * the manager's pager and tapping the first model of a class. The main test adds three models,
 * removes one, saves back to the editor, and opens the kit's filter from the strip. There
 * assertFilterRenderedOncePerFrameWithALook swaps in a counting filter renderer. Other tests save
 * a one-look kit and check that its component saves renderer state, then check that a makeup with
 * a non-numeric id is not counted.
 */
package com.draderia.autoeditor.edit.mykit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draderia.autoeditor.ar.bean.ArConfigModel;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.edit.mykit.model.BaseFunctionModel;
import com.draderia.autoeditor.edit.mykit.tune.MyKitFilterTextureTune;
import com.draderia.autoeditor.edit.mykit.tune.MyKitFilterTextureView;
import com.draderia.autoeditor.edit.view.fragment.MyKitMenuFragment;

import org.dallator.parse.FilterData;
import org.dallator.render.ColorAdjustRender;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/** My Kit from the editor's bar: the empty strip, its manager (add, remove, save), and the kit's filter and look in the strip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MyKitTest {

    /**
     * The first model of that class on the manager's pages (shipped, so it shows no download badge); tapping it adds it
     * to the kit being edited.
     */
    private static Activity addFirst(Activity manager, Class<? extends BaseFunctionModel> type) throws Exception {
        ViewPager pager = manager.findViewById(R.id.atd);
        // Pages are searched in order and the first match wins, so which model is added depends on
        // page order, then list order.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Selecting the page and waiting lets the pager build that page; only pages already
            // attached as its children are searched.
            pager.setCurrentItem(page);
            manager = AppRunner.run(manager, "wait:300");
            // The pager also keeps neighbouring pages as children, so one page may be searched
            // more than once; the first match returns either way.
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.a79);
                // The adapter's data is searched, not its views, so models not bound to a view yet
                // are still found.
                java.util.List<?> models = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
                for (int position = 0; position < models.size(); position++) {
                    if (!type.isInstance(models.get(position))) continue;
                    // Scrolling and waiting bind the item's view; without it,
                    // findViewHolderForAdapterPosition can return null for an item off screen.
                    list.scrollToPosition(position);
                    manager = AppRunner.run(manager, "wait:100");
                    // A model showing its download badge fails the test here instead of being
                    // skipped.
                    assertFalse(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.da).isShown());
                    AppRunner.click(list.findViewHolderForAdapterPosition(position).itemView);
                    return AppRunner.run(manager, "wait:300");
                }
            }
        }
        // Reached only when no searched page holds a model of that class.
        throw new AssertionError("no page lists " + type.getSimpleName());
    }

    @Test
    public void theManagerAddsAndRemovesAndTheStripShowsTheKitsFilterAndLook() throws Exception {
        // An empty kit shows a suggestion list; it must hold at least one item.
        Activity editor = ToolSteps.openTool(MyKitMenuFragment.class, "btn_my_kit");
        RecyclerView suggestions = editor.findViewById(R.id.mykit_empty_recycler_view);
        assertTrue(suggestions.getAdapter().getItemCount() > 0);

        Activity manager = AppRunner.run(editor, "mykit_manage_layout");
        assertEquals(MykitManageActivity.class, manager.getClass());
        // Looked up once and read after all the adds, so the adds must stay on this manager
        // screen.
        RecyclerView kit = manager.findViewById(R.id.mt_recycler);
        manager = addFirst(manager, com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel.class);
        manager = addFirst(manager, com.draderia.autoeditor.edit.mykit.model.FilterFunctionModel.class);
        manager = addFirst(manager, com.draderia.autoeditor.edit.mykit.model.retouch.SmoothFunctionModel.class);
        // Three adds of three different classes give three items, so each tap added exactly one.
        assertEquals(3, kit.getAdapter().getItemCount());
        // The last one taken out again.
        AppRunner.click(kit.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delBtn));
        manager = AppRunner.run(manager, "wait:300");
        assertEquals(2, kit.getAdapter().getItemCount());

        // Saving returns to the editor, which fills the strip in the background; the wait below
        // lets the two kept items arrive.
        editor = AppRunner.run(manager, "iv_save");
        assertEquals(com.draderia.autoeditor.edit.view.EditActivity.class, editor.getClass());
        RecyclerView strip = editor.findViewById(R.id.mykit_recycler_view);
        // until gives up after about ten seconds, so the assertion below is what fails if the
        // strip never reaches two items.
        ToolSteps.until(editor, () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, strip.getVisibility());

        // The kit's filter, tapped in the strip, opens as a step tool; its OK adds the step.
        AppRunner.click(strip.findViewHolderForAdapterPosition(1).itemView);
        editor = AppRunner.run(editor, "wait:300");
        Activity shown = editor;
        // A separate final local, because the lambda cannot capture editor, which is reassigned.
        ToolSteps.until(editor, () -> ToolSteps.fragment(shown, com.draderia.autoeditor.edit.view.fragment.MyKitFilterComponent.class) != null);
        assertFilterRenderedOncePerFrameWithALook(editor);
        com.draderia.autoeditor.penadjust.EditSession session = ToolSteps.session(editor);
        // canUndo turning true shows that the component's OK pushed a step.
        ToolSteps.tapIn(editor, com.draderia.autoeditor.edit.view.fragment.MyKitFilterComponent.class, R.id.hi, -1);
        ToolSteps.until(editor, session::canUndo);
        assertTrue(session.canUndo());
    }

    /**
     * The kit's filter with a look as well, in either order (0 filter first, 1 look first), renders the filter once a
     * frame; a look with no filter renders none. The kit's own filter is put back after.
     */
    private static void assertFilterRenderedOncePerFrameWithALook(Activity editor) throws Exception {
        Object presenter = ReflectionHelpers.getField(ToolSteps.fragment(editor, com.draderia.autoeditor.edit.view.fragment.MyKitFilterComponent.class), "mPresenter");
        MyKitFilterTextureView view = ReflectionHelpers.getField(presenter, "renderer");
        MyKitFilterTextureTune tune = ReflectionHelpers.getField(view, "tuneGroup");
        FilterData filter = ReflectionHelpers.getField(tune, "filterData");
        // The tune's own order is kept so it can be restored at the end together with the filter.
        int order = ReflectionHelpers.getField(tune, "blendMode");
        int[] renders = {0};
        // The counting subclass delegates to the normal render, so output is unchanged; only the
        // calls are counted.
        ReflectionHelpers.setField(tune, "filterRenderer", new ColorAdjustRender() {
            @Override
            public int renderToTexture(int srcTexture, int dstTexture, int srcFramebuffer, int dstFramebuffer, int width, int height) {
                renders[0]++;
                return super.renderToTexture(srcTexture, dstTexture, srcFramebuffer, dstFramebuffer, width, height);
            }
        });
        // For each order, the counter is reset and the face result is sent again with an empty
        // ArConfigModel as the look plus the kit's filter. A frame then gets time to render.
        for (int lookOrder : new int[] {0, 1}) {
            renders[0] = 0;
            view.updateFaceResult(tune.getFaceResult(), new ArConfigModel(), filter, lookOrder);
            AppRunner.run(editor, "wait:100");
            // Exactly one call: a look alongside the filter must not make the filter run twice in
            // a frame.
            assertEquals("order " + lookOrder, 1, renders[0]);
        }
        renders[0] = 0;
        // A look with a null filter must not call the filter renderer at all.
        view.updateFaceResult(tune.getFaceResult(), new ArConfigModel(), null, 0);
        AppRunner.run(editor, "wait:100");
        assertEquals(0, renders[0]);
        // Restores the kit's filter and order with no look; the counting renderer is left in
        // place.
        view.updateFaceResult(tune.getFaceResult(), null, filter, order);
        AppRunner.run(editor, "wait:100");
    }

    @Test
    public void theKitsLookOpensAndSavesItsRendererStateWhenTheSystemSavesTheScreen() throws Exception {
        Activity manager = AppRunner.run(ToolSteps.openTool(MyKitMenuFragment.class, "btn_my_kit"), "mykit_manage_layout");
        // A kit holding one makeup model, so after saving the strip's only item is at position 0.
        Activity editor = AppRunner.run(addFirst(manager, com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel.class), "iv_save");
        RecyclerView strip = editor.findViewById(R.id.mykit_recycler_view);
        ToolSteps.until(editor, () -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        AppRunner.click(strip.findViewHolderForAdapterPosition(0).itemView);
        editor = AppRunner.run(editor, "wait:300");
        com.draderia.autoeditor.edit.view.fragment.MyKitMakeupComponent look = ToolSteps.fragment(editor, com.draderia.autoeditor.edit.view.fragment.MyKitMakeupComponent.class);
        assertNotNull(look);
        // Called directly, as the system would call it before the screen is stopped, so no real
        // save-and-restore cycle is run.
        android.os.Bundle outState = new android.os.Bundle();
        look.onSaveInstanceState(outState);
        // Only the key's presence is checked, not what is stored under it.
        assertTrue(outState.containsKey("ARKernelComponent"));
    }

    @Test
    public void aMakeupWithANonNumericIdIsNotCounted() {
        // No screen is opened; the manager singleton is called directly with a model whose id,
        // "look", is not a number.
        MyKitManager.getInstance().countFeatureUsage(
                new com.draderia.autoeditor.edit.mykit.model.MakeupFunctionModel("look", "Look", 0, ""));
        // Read under FEATURE_USAGE_ plus the id with a default of 0, so 0 means nothing was
        // stored, or 0 was.
        assertEquals(0, com.draderia.autoeditor.common.config.BillingConfig.getDefaultPrefs().getInt("FEATURE_USAGE_look", 0));
    }
}
