package com.draderia.autoeditor.pixpay.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.draderia.autoeditor.Logger;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.elrovan.core.CoreConfig;
import com.elrovan.core.app.PhotoPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import snapix.photoeditor.photoretouch.editingapps.R;

public class BillingManager implements BillingService {
    public static final BillingService instance = new BillingManager();
    private PurchaseCallback purchaseListener;
    private BillingSetupListener setupListener;

    protected BillingClient billingClient;
    private final List<SkuDetails> purchases = new ArrayList<>();

    public List<SkuDetails> getPurchases() {
        return purchases;
    }

    private final List<String> inAppSkus = Arrays.asList(
            "one_time_purchase"
    );

    private final List<String> subSkus = Arrays.asList(
            "sub_1_year_orginal",
            "subs_1_month_orginal",
            "sub_1_year_orginal_sale_20",
            "sub_1_year_orginal_sale_30",
            "sub_1_year_orginal_sale_50",
            "sub_1_year_orginal_sale_70"
    );

    @Override
    public void refreshProducts() {
        purchases.clear();

        billingClient.querySkuDetailsAsync(buildSkuParams(subSkus, "subs"), (billingResult, list) ->
                onSubsQueried(billingResult, list)
        );

        billingClient.querySkuDetailsAsync(buildSkuParams(inAppSkus, "inapp"), (billingResult, list) ->
                onInAppQueried(billingResult, list)
        );
    }

    private void onSubsQueried(BillingResult billingResult, List<SkuDetails> list) {
        addProducts(list);
    }

    private void onInAppQueried(BillingResult gBillingResult, List<SkuDetails> list) {
        addProducts(list);
    }

    private void addProducts(List<SkuDetails> list) {
        if (list != null && !list.isEmpty()) {
            purchases.addAll(list);
            for (SkuDetails skuDetails : list) {
                Logger.logInfo(skuDetails.getSku() + " " + skuDetails.getPrice());
            }
        }
    }

    @Override
    public boolean restorePurchases() {
        List<Purchase> inAppPurchasesStatus = querySkuPurchases(BillingClient.SkuType.INAPP);
        if (containsPurchased(inAppPurchasesStatus)) {
            PhotoPrefs.getInstance().setPurchased(true);
            return true;
        }

        List<Purchase> subPurchasesStatus = querySkuPurchases(BillingClient.SkuType.SUBS);
        if (containsPurchased(subPurchasesStatus)) {
            PhotoPrefs.getInstance().setPurchased(true);
            return true;
        }

        return false;
    }

    private static boolean containsPurchased(List<Purchase> purchaseList) {
        if (purchaseList == null) {
            return false;
        }
        for (Purchase purchase : purchaseList) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void querySkuDetails(String skuType, SkuDetailsResponseListener skuDetailsResponseListener) {
        try {
            SkuDetailsParams params;
            if (BillingClient.SkuType.SUBS.equals(skuType)) {
                params = buildSkuParams(subSkus, BillingClient.SkuType.SUBS);
            } else {
                params = buildSkuParams(inAppSkus, BillingClient.SkuType.INAPP);
            }
            billingClient.querySkuDetailsAsync(params, skuDetailsResponseListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startConnection(Context context) {
        billingClient = BillingClient.newBuilder(context).setListener((billingResult, purchases) ->
                        onPurchasesUpdated(billingResult, purchases)
                )
                .enablePendingPurchases()
                .build();
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
            switch (billingResult.getResponseCode()) {
                case BillingClient.BillingResponseCode.OK:
                    try {
                        assert purchases != null;
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }

                        purchaseListener.onBuySuccess(purchases);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    purchaseListener.onBuyAlreadyOwn();
                    break;
                default:
                    purchaseListener.onBuyFailed(billingResult.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean startBillingSetup(BillingSetupListener listener) {
        if (billingClient.isReady()) {
            return false;
        }

        this.setupListener = listener;

        if (this.setupListener == null) {
            setupListener = new NoOpSetupListener();
        }

        billingClient.startConnection(billingStateListener);

        return true;
    }

    private SkuDetailsParams buildSkuParams(List<String> skus, String skuType) {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skus);
        builder.setType(skuType);
        return builder.build();
    }

    @Override
    public void setPurchaseListener(PurchaseCallback purchaseListener) {
        this.purchaseListener = purchaseListener;

        if (this.purchaseListener == null) {
            this.purchaseListener = new NoOpPurchaseListener();
        }
    }

    @Override
    public void launchPurchase(Activity activity, String sku) {
        SkuDetails skuDetail = findSkuDetails(sku);

        if (skuDetail == null) {
            showErrorToast();
            return;
        }

        launchBillingFlow(activity, skuDetail);
    }

    private void showErrorToast() {
        Toast.makeText(CoreConfig.getInstance().getContext(), R.string.ir, Toast.LENGTH_LONG).show();
    }

    public SkuDetails findSkuDetails(String sku) {
        try {
            if (this.purchases == null || this.purchases.isEmpty()) {
                return null;
            }

            for (SkuDetails skuDetails : this.purchases) {
                if (TextUtils.equals(skuDetails.getSku(), sku)) {
                    return skuDetails;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Query list of purchases
     */
    public List<Purchase> querySkuPurchases(String skuType) {
        try {
            boolean isReady = billingClient.isReady();

            if (!isReady) {
                return new ArrayList<>();
            }

            Purchase.PurchasesResult result = billingClient.queryPurchases(skuType);

            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return new ArrayList<>();
            }

            return result.getPurchasesList();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        try {
            if (SuspiciousAppDetector.containsSuspiciousApp(activity)) {
                purchaseListener.onBuyFailed(11002221);
                return;
            }

            if (skuDetails == null) {
                purchaseListener.onBuyFailed(4);
                return;
            }

            if (!billingClient.isReady()) {
                purchaseListener.onBuyFailed(2);
            } else {
                BillingFlowParams processFlow = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                billingClient.launchBillingFlow(activity, processFlow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast();
        }
    }

    @Override
    public BillingClient getBillingClient() {
        return billingClient;
    }

    BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int response = billingResult.getResponseCode();
            if (response == BillingClient.BillingResponseCode.OK) {
                setupListener.onSetupSuccess();
            } else {
                Logger.logInfo("onBillingSetupFinished: " + response);
                setupListener.onSetupFailed();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            setupListener.onSetupFailed();
        }
    };

    void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            showErrorToast();
            return;
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams ackPurchase = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                AcknowledgePurchaseResponseListener listener = billingResult -> onAcknowledged(billingResult);
                billingClient.acknowledgePurchase(ackPurchase, listener);
            }
        }
    }

    private static void onAcknowledged(BillingResult billingResult) {
    }
}
