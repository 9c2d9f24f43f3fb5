/*
 * Shows the paywall list and starts purchases. onCreate connects a RecyclerView to
 * BaseContentAdapter, fills it from PayItemsViewModel's LiveData, and routes container clicks to a
 * purchase of whichever ProductOffer is flagged selected. The selection lives only in the
 * ProductOffer objects held by the adapter's items. The static helpers decide whether to open the
 * screen and record what they decided in PhotoPrefs, so repeated calls return false.
 */
package com.elrovan.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.callerix.editor.binding.PremiumActivityBinding;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.payui.PayUiHelper;
import com.elrovan.core.app.payui.adapter.BaseContentAdapter;
import com.elrovan.core.app.payui.adapter.BaseContentVH;
import com.elrovan.core.app.payui.adapter.BaseItem;
import com.elrovan.core.app.payui.control.FlashSaleManager;
import com.elrovan.core.app.payui.control.FlashSalePrefs;
import com.elrovan.core.app.payui.control.PayItemsViewModel;
import com.elrovan.core.app.payui.purchase.ProductOffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The paywall: banner, slider, the offer rows, policy links and presents from PayItemsViewModel.
 * A tap on an offer row selects it; the bottom button buys the selected offer through billing,
 * whose result PurchaseResultHandler handles.
 */
public class AppPremiumActivity extends BaseBindingActivity<PremiumActivityBinding> implements BaseContentVH.Callback {
    /**
     * Stores the key of the last sale for which showOfferIfNeeded opened the screen.
     */
    private static final String KEY_OFFER_SHOWN = "premium_offer_shown";
    /**
     * Stores the yyyyMMdd day of the most recent showPremiumIfNeeded call, whether or not it
     * opened the screen.
     */
    private static final String KEY_PREMIUM_DAY = "premium_shown_day";

    private BaseContentAdapter adapter;
    private PayItemsViewModel viewModel;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppPremiumActivity.class);
        // A non-Activity context has no task to launch into, so NEW_TASK is added for application
        // or service contexts.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the paywall once for each running sale, the configured one or the flash sale. Returns
     * true when it opened the screen.
     */
    public static boolean showOfferIfNeeded(Activity activity) {
        if (CoreConfig.getInstance().isPremium()) {
            return false;
        }
        String sale;
        if (SaleConfigHelper.isSaleActive()) {
            // The key combines the percent and the end time, so a new percent or a moved end time
            // counts as a new offer. For example, 30 percent ending at 1700 gives sale_30_1700.
            sale = "sale_" + SaleConfigHelper.getCurrentSale().salePercent + "_" + SaleConfigHelper.getCurrentSale().getEndTime();
        } else if (FlashSaleManager.isFlashSaleActive()) {
            sale = "flash_" + FlashSalePrefs.getInstance().getSaleEndTime();
        } else {
            return false;
        }
        PhotoPrefs prefs = PhotoPrefs.getInstance();
        if (sale.equals(prefs.getString(KEY_OFFER_SHOWN, ""))) {
            return false;
        }
        // The key is stored before start, so the next call for the same sale returns false.
        prefs.putString(KEY_OFFER_SHOWN, sale);
        start(activity);
        return true;
    }

    /**
     * Opens the paywall at most once a day, from the second day of use on: the first call only
     * records the day. Returns true when it opened the screen.
     */
    public static boolean showPremiumIfNeeded(Activity activity) {
        if (CoreConfig.getInstance().isPremium()) {
            return false;
        }
        PhotoPrefs prefs = PhotoPrefs.getInstance();
        // Locale.US keeps the digits in ASCII, so stored and fresh day strings compare equal
        // whatever the device locale.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String lastDay = prefs.getString(KEY_PREMIUM_DAY, "");
        // Today is written on every call, even when the screen stays closed. A second call on the
        // same day therefore returns false.
        prefs.putString(KEY_PREMIUM_DAY, today);
        // An empty lastDay means no day was stored before, and an equal one means today was
        // already handled.
        if (lastDay.isEmpty() || lastDay.equals(today)) {
            return false;
        }
        start(activity);
        return true;
    }

    @Override
    protected PremiumActivityBinding createBinding() {
        return PremiumActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new BaseContentAdapter(this);
        adapter.setItemCallback(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(PayUiHelper.createBottomSpacingDecoration(this));
        binding.recyclerView.setAdapter(adapter);
        // The whole container acts as the buy button. onBuyClick does nothing while no offer is
        // selected.
        binding.container.setOnClickListener(this::onBuyClick);

        viewModel = new ViewModelProvider(this).get(PayItemsViewModel.class);
        viewModel.getItems().observe(this, items -> adapter.setItems(items, true));
        // The observer is registered before the load, so items the view model posts reach the
        // adapter.
        viewModel.loadItems(this);
    }

    private ProductOffer selectedOffer() {
        // Returns the first item whose data is a ProductOffer with selected set, or null when
        // there is no list or no selection.
        List<BaseItem> items = adapter.getItems();
        if (items != null) {
            for (BaseItem item : items) {
                if (item != null && item.getData() instanceof ProductOffer && ((ProductOffer) item.getData()).selected) {
                    return (ProductOffer) item.getData();
                }
            }
        }
        return null;
    }

    private void onBuyClick(View view) {
        ProductOffer offer = selectedOffer();
        if (offer != null) {
            // Only the sku is passed, and the outcome arrives through the billing flow rather than
            // a return value.
            viewModel.purchaseProduct(this, offer.sku);
        }
    }

    /**
     * An offer row was tapped and has marked itself selected: the other rows lose the selection.
     */
    @Override
    public void onItemClick(int pos, BaseItem<?> item) {
        // Clearing every other offer leaves the tapped row as the only selected one, as long as it
        // set its own flag.
        for (BaseItem other : adapter.getItems()) {
            if (other != null && other != item && other.getData() instanceof ProductOffer) {
                ((ProductOffer) other.getData()).selected = false;
            }
        }
        // Refreshes rows by the tapped item's view type, so deselected rows redraw only if they
        // share that type.
        adapter.notifiItemChangeByViewType(item.getItemType());
    }

    /**
     * This screen needs no handling for clicks on a child view id.
     */
    @Override
    public void onItemClick(int pos, BaseItem<?> item, int viewId) {
    }

    @Override
    public void onItemClick(int pos, BaseItem<?> item, View view) {
    }
}
