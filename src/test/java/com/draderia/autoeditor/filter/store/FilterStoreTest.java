/*
 * Seeds the filter manager's kept config with two one-filter packs, opens home and then the store
 * dialog, and checks the store's rows through the dialog's own window. Each test calls openStore
 * first, which writes the config file, runs the loader again and waits for the groups before it
 * opens the store. page then reaches into the dialog's pager, whose first page holds the free pack
 * and whose second holds the paid one. The tests click rows there and watch toasts, dialogs and
 * each pack's pending-download flag.
 */
package com.draderia.autoeditor.filter.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.callback.FilterManager;
import com.draderia.autoeditor.edit.ToolSteps;
import com.draderia.autoeditor.filter.model.entity.FilterBeanV3;
import com.draderia.autoeditor.filter.model.entity.FilterConfigData2;
import com.draderia.autoeditor.filter.model.entity.FilterFile;
import com.draderia.autoeditor.filter.model.entity.FilterGroup2;
import com.elrovan.core.app.AppPremiumActivity;
import com.draderia.library.common.util.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import snapix.photoeditor.photoretouch.editingapps.AppRunner;
import snapix.photoeditor.photoretouch.editingapps.R;

/**
 * The filter store from home, with the server's packs as the program keeps them after a fetch (filterConfigV2): a free
 * and a paid pack whose files are on no server here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class FilterStoreTest {

    private static Activity openStore() throws Exception {
        AppRunner.installHost();
        FilterConfigData2 config = new FilterConfigData2();
        // With paid 0 this gives group 2001, filter 20011, a file at localhost port 1 named
        // 2001.zip and paid type 0. With paid 1 it gives 2002, 20021, 2002.zip and paid type 1.
        for (int paid = 0; paid < 2; paid++) {
            FilterGroup2 group = new FilterGroup2();
            group.setM_id("200" + (paid + 1));
            group.setName(paid == 0 ? "Free pack" : "Paid pack");
            group.setPaid_type(paid);
            FilterBeanV3 filter = new FilterBeanV3();
            filter.setM_id(group.getM_id() + "1");
            filter.setName("Filter " + (paid + 1));
            FilterFile file = new FilterFile();
            file.setM_id(filter.getM_id());
            file.setUrl("http://localhost:1/" + group.getM_id() + ".zip");
            filter.setFile(file);
            ArrayList<FilterBeanV3> filters = new ArrayList<>();
            filters.add(filter);
            group.setFilters(filters);
            config.getData().add(group);
        }
        // Where the filter manager keeps the fetched config (fixed when the class loads; tests share the process).
        String kept = org.robolectric.util.ReflectionHelpers.getStaticField(FilterManager.class, "configV2Path");
        // The file is written before home starts, so the loader below finds both packs in it.
        FileHelper.writeObject(kept, config);
        Activity home = AppRunner.start("ge");
        // The start reads the kept packs once per process; tests share one, so the same reader runs again here.
        FilterManager.loadLocalFilters(FilterManager.instance);
        // This FilterManager is the filtermanager package's class, not the imported one, and the
        // store is opened only after it reports groups of type 1.
        ToolSteps.until(home, () -> !com.draderia.autoeditor.filtermanager.FilterManager.getGroupsByType(1).isEmpty());
        // asy opens the store as a dialog fragment over home, so the activity returned is still
        // home.
        return AppRunner.run(home, "asy");
    }

    private static RecyclerView page(Activity home, int index) {
        // The store is a dialog, so its rows live in the dialog's window and not in home's view
        // tree; index 0 is the free pack's page and index 1 the paid pack's.
        View store = ((FilterStoreDialog) ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("FilterStoreComponent")).getDialog().getWindow().getDecorView();
        return (RecyclerView) ((android.view.ViewGroup) store.findViewById(R.id.p_)).getChildAt(index).findViewById(R.id.pa);
    }

    @Test
    public void theStoreListsThePacksByKindAndADownloadFailsOffline() throws Exception {
        Activity home = openStore();
        assertEquals("Free pack", ((TextView) page(home, 0).getChildAt(0).findViewById(R.id.p9)).getText().toString());
        assertEquals("Paid pack", ((TextView) page(home, 1).getChildAt(0).findViewById(R.id.p9)).getText().toString());

        AppRunner.click(page(home, 0).getChildAt(0).findViewById(R.id.p6));
        ToolSteps.until(home, () -> "Filter download failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Filter download failed", ShadowToast.getTextOfLatestToast());
        // After the download fails, pack 2001 is still marked as pending.
        assertTrue(FilterManager.instance.isPackPendingDownload("2001"));
    }

    @Test
    public void aPackPreviewIsCentredOnceItsImageLoadEnds() throws Exception {
        Activity home = openStore();
        ImageView preview = page(home, 0).getChildAt(0).findViewById(R.id.pb);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, preview.getScaleType());
    }

    @Test
    public void aPaidPackOffersThePremiumScreenAndStaysLocked() throws Exception {
        Activity home = openStore();
        // Tapping the paid pack's preview opens its detail dialog, and the 300 ms run lets the
        // dialog show before it is read.
        AppRunner.click(page(home, 1).getChildAt(0).findViewById(R.id.pb));
        AppRunner.run(home, "wait:300");
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof FilterDetailDialog);
        View premium = detail.findViewById(R.id.gp);
        assertEquals(View.VISIBLE, premium.getVisibility());

        // The premium button leads to AppPremiumActivity, and pack 2002 stays marked as pending
        // download.
        AppRunner.click(premium);
        Activity shown = AppRunner.run(home, "wait:300");
        assertEquals(AppPremiumActivity.class, shown.getClass());
        assertTrue(FilterManager.instance.isPackPendingDownload("2002"));
    }
}
