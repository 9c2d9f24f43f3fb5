/*
 * Exposes the payment screen's item list and an error flag to the UI as LiveData, both fed by a
 * PricePresenter subscription. loadItems sets up that subscription, and it must run before
 * purchaseProduct, which does nothing while payHelper is still null. The observer is attached
 * before startBillingSetup receives the presenter, so it is in place before any prices are
 * queried.
 */
package com.elrovan.core.app.payui.control;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.draderia.autoeditor.pixpay.billing.BillingManager;
import com.draderia.autoeditor.pixpay.billing.BillingService;
import com.elrovan.core.app.AsyncSource;
import com.elrovan.core.app.payui.adapter.BaseItem;

import java.util.List;

public class PayItemsViewModel extends ViewModel {
    private final MutableLiveData<List<BaseItem>> items = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasError = new MutableLiveData<>();

    /**
     * Set only by loadItems, from BillingManager.instance, and null until then.
     */
    private BillingService payHelper;

    public MutableLiveData<List<BaseItem>> getItems() {
        return items;
    }

    /**
     * Calls made before loadItems are dropped without any feedback.
     */
    public void purchaseProduct(Activity activity, String sku) {
        if (payHelper != null) {
            payHelper.launchPurchase(activity, sku);
        }
    }

    public void loadItems(Activity activity) {
        payHelper = BillingManager.instance;

        PricePresenter presenter = new PricePresenter(activity, payHelper);
        presenter.subscribe(new AsyncSource.Observer<List<BaseItem>>() {
            @Override
            public void onSuccess(List<BaseItem> data) {
                // The first delivery uses setValue, so the list is readable at once. Later
                // deliveries are queued with postValue, and if several are queued before they run,
                // observers see only the last one.
                if (items.getValue() == null) {
                    items.setValue(data);
                } else {
                    items.postValue(data);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // first error sets the value right away, then it is reset
                if (hasError.getValue() == null) {
                    hasError.setValue(true);
                }
                // On later errors the value is already non-null, so only false is queued.
                // Observers therefore see true only for the first error.
                hasError.postValue(false);
            }
        });
        // Billing not yet connected: the presenter queries live prices once setup succeeds.
        payHelper.startBillingSetup(presenter);
    }

    public MutableLiveData<Boolean> getHasError() {
        return hasError;
    }
}
