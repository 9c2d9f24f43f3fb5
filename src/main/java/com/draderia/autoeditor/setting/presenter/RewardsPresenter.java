/*
 * Drives the rewards screen. loadRewards restores saved entries, redeemCode turns a discount code
 * into a reward through a network request, and addReward and removeReward edit the list and write
 * it out again. rewardIndex and selectedReward are shared across these calls: loadRewards sets
 * rewardIndex from the saved data so numbering continues, and redeemCode prepares selectedReward,
 * which addReward(null) then appends. View updates come from the calling thread and also from
 * billing, network and executor callbacks.
 */
package com.draderia.autoeditor.setting.presenter;

import android.content.Context;

import app.billing.client.core.BillingManager;
import app.billing.client.core.product.callback.ProductQueryCallback;

import com.draderia.autoeditor.common.config.AppConfig;
import com.draderia.autoeditor.common.entity.DiscountCodeInfo;
import com.draderia.autoeditor.network.BusinessUtils;
import com.draderia.autoeditor.network.ResponseCallback;
import com.draderia.autoeditor.setting.entity.RewardCodeInfo;
import com.draderia.autoeditor.setting.entity.RewardsData;
import com.draderia.autoeditor.setting.view.RewardView;
import com.draderia.library.common.network.NetworkUtils;
import com.draderia.library.common.util.ClickGuard;
import com.draderia.library.common.util.FileHelper;
import com.draderia.library.common.util.Logger;
import com.draderia.library.common.util.ThreadPoolManager;
import com.draderia.library.http.HttpRequest;
import com.android.component.mvp.e.b.MvpPresenter;
import com.elrovan.core.StringRes;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the list of redeemed rewards and saves it to a file on the CPU executor. Before a reward
 * is shown, it checks that a purchase exists for its product or queries it from the store.
 */
public final class RewardsPresenter extends MvpPresenter<RewardView> {

    /**
     * This is the only list the presenter edits. getAppPackageName hands out this same instance,
     * so callers see every later change.
     */
    private final ArrayList<RewardsData> listData = new ArrayList<>();
    /**
     * This holds the last index given to a reward. redeemCode pre-increments it, so after loading
     * a list whose last entry has index 4, the next reward gets 5.
     */
    private int rewardIndex;
    /**
     * Set only by a successful redeemCode and null until then. addReward(null) appends it, and a
     * successful query in ensureDir shows it.
     */
    private RewardsData selectedReward;
    /**
     * Computed on first access through FilePathProvider, then reused for every later read and
     * write.
     */
    private final Lazy filePathLazy = LazyKt.lazy(FilePathProvider.INSTANCE);


    /**
     * Resolves the lazy file path, computing it on the first call only.
     */
    private String getInternalCacheDirPath() {
        Lazy lazy = filePathLazy;
        KProperty delegate = delegates[0];
        return (String) lazy.getValue();
    }

    /**
     * Returns the stored object only when it is a RewardCodeInfo. A null read or an object of any
     * other type yields null, which loadRewards treats as nothing saved.
     */
    private RewardCodeInfo getSubCacheDir(String path) {
        Object stored = FileHelper.readObject(path);
        if (stored instanceof RewardCodeInfo) {
            Logger.logError("RewardsPresenter", "readAdExtraInfo = true");
            return (RewardCodeInfo) stored;
        } else {
            return null;
        }
    }

    /**
     * Serialises info to path and reports the success flag from FileHelper. That flag decides
     * whether the path is recorded in preferences.
     */
    private boolean writeRewardInfo(RewardCodeInfo info, String path) {
        return FileHelper.writeObject(path, info);
    }

    /**
     * Queries one product. Success shows the currently selected reward; failure hides the
     * keyboard.
     */
    private void ensureDir(final String productId) {
        // The single id is wrapped in a list because queryProducts takes one, and the query uses
        // the subs product type.
        ArrayList consumableProductIdList = new ArrayList();
        consumableProductIdList.add(productId);
        BillingManager.getInstance().queryProducts("subs", consumableProductIdList, (ProductQueryCallback) (new ProductQueryCallback() {
            public void onSuccess() {
                // selectedReward is read when the query completes, so a redeem that finishes in
                // between changes which reward appears.
                RewardsPresenter.this.getView().showReward(RewardsPresenter.this.selectedReward);
            }

            public void onFailure(int code, String message) {
                RewardsPresenter.this.getView().hideKeyboard();
            }
        }));
    }

    /**
     * Copies listData before handing work to the CPU executor, so edits made after this call do
     * not change what gets written. On a successful write the path is stored in preferences for
     * loadRewards to find, and the view is told only when notifyView is true.
     */
    private void saveRewardInfo(final boolean notifyView) {
        final ArrayList<RewardsData> snapshot = new ArrayList<>(this.listData);
        ThreadPoolManager.getCpuExecutor().execute((new Runnable() {
            public final void run() {
                boolean saved = RewardsPresenter.this.writeRewardInfo(new RewardCodeInfo(snapshot), RewardsPresenter.this.getInternalCacheDirPath());
                if (saved) {
                    AppConfig.getPreferences().putString("rewards_code_file_path", RewardsPresenter.this.getInternalCacheDirPath());
                    if (notifyView) {
                        RewardsPresenter.this.getView().showRewardCount(StringRes.rewards_saved);
                    }
                }

                // The outcome is logged whether or not the write succeeded.
                Logger.logError("RewardsPresenter", "saveAdExtraInfo =" + saved);
            }
        }));
    }

    public final ArrayList<RewardsData> getAppPackageName() {
        return this.listData;
    }

    /**
     * If a purchase already exists for the product, the reward is shown at once. Otherwise it is
     * shown only after a successful product query. An out-of-range position throws.
     */
    public final void purchaseReward(int position) {
        // The saved-codes title is shown before any check, even when the product query later
        // fails.
        this.getView().setSavedCodesTitleVisible(true);

        Object item = this.listData.get(position);
        Intrinsics.checkExpressionValueIsNotNull(item, "listData[position]");
        RewardsData data = (RewardsData) item;


        // A null from queryPurchase means no purchase is held, so product details are fetched
        // first. A failed query leaves nothing shown apart from the title.
        if (BillingManager.getInstance().queryPurchase((data.product).productId) == null) {
            BillingManager.getInstance().queryProducts("subs", CollectionsKt.listOf((data.product).productId), (ProductQueryCallback)(new ProductQueryCallback() {
                public void onSuccess() {
                    RewardsPresenter.this.getView().showReward(data);
                }

                public void onFailure(int code, String message) {
                }
            }));
        } else {
            this.getView().showReward(data);
        }

    }

    /**
     * Rapid repeat clicks are dropped, and a missing network shows an error text. A code already
     * in the list shows its saved reward without any request; otherwise the server is asked for
     * the product behind the code.
     */
    public final void redeemCode(final Context context, final String code) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(code, "content");

        // A call that ClickGuard flags as a rapid click returns before touching the view.
        if (ClickGuard.isRapidClick()) {
            return;
        }
        this.getView().setSavedCodesTitleVisible(true);

        if (!NetworkUtils.isNetworkAvailable(context)) {
            RewardView view = this.getView();
            String message = context.getString(StringRes.rewards_error_no_internet);
            Intrinsics.checkExpressionValueIsNotNull(message, "context.getString(R.stri\u2026ewards_error_no_internet)");
            view.showCode(message);
        } else {
            // Codes match by exact string equality, so a repeated code reuses the saved reward and
            // creates no new index.
            Iterator<RewardsData> iterator = this.listData.iterator();

            while (iterator.hasNext()) {
                RewardsData data = iterator.next();
                if (Intrinsics.areEqual(data.code, code)) {
                    this.getView().showReward(data);
                    return;
                }
            }


            BusinessUtils.requestDiscountCode(code, new ResponseCallback<DiscountCodeInfo>() {

                @Override
                public void onCompleteWithStatus(boolean success, String errorCode, String msg, HttpRequest<DiscountCodeInfo> request) {

                    // Error codes 20100 and 20101 share one message, and 20102 has its own.
                    // Anything else shows the server text, or a fixed placeholder when that text
                    // is null or empty.
                    if (!success) {
                        if (Intrinsics.areEqual(errorCode, "20101") || (Intrinsics.areEqual(errorCode, "20100"))) {
                            RewardsPresenter.this.getView().showMessage(StringRes.rewards_error_20100);
                            return;
                        }
                        if (Intrinsics.areEqual(errorCode, "20102")) {
                            RewardsPresenter.this.getView().showMessage(StringRes.rewards_error_20102);
                            return;
                        }

                        String message = (msg == null || msg.length() == 0) ? "errorMsg == null" : msg;

                        RewardsPresenter.this.getView().showCode(message);
                    } else {
                        DiscountCodeInfo.Product product = null;
                        // Only the first product in the response is used. A null request, data or
                        // productIds list leaves product null and leads to the server error text.
                        if (request != null && (request).data != null && (request).data.productIds != null) {
                            product = request.data.productIds.get(0);
                        }

                        if (product != null && !(product.productId == null || (product).productId.length() == 0)) {

                            // The index is bumped before the reward is built, so on a fresh list
                            // indexes start at 1. The reward is not added to listData here;
                            // addReward(null) does that.
                            RewardsPresenter.this.rewardIndex ++;
                            RewardsPresenter.this.selectedReward = new RewardsData(rewardIndex, code, (product));


                            // Without a held purchase, ensureDir queries the product first and
                            // shows selectedReward on success.
                            if (BillingManager.getInstance().queryPurchase((product).productId) == null) {
                                String productId = (product).productId;
                                Intrinsics.checkExpressionValueIsNotNull(productId, "product.productId");
                                RewardsPresenter.this.ensureDir(productId);
                            } else {
                                RewardsPresenter.this.getView().showReward(RewardsPresenter.this.selectedReward);
                            }

                        } else {
                            RewardsPresenter.this.getView().showCode("server error");
                        }
                    }
                }
            });
            // This runs right after the request is issued. A code found in the list returns
            // earlier and leaves the keyboard as it is.
            this.getView().hideKeyboard();
        }
    }


    /**
     * Removes by equals and ignores null, then saves without notifying the view. The save runs
     * even when nothing was removed.
     */
    public final void removeReward(RewardsData data) {
        if (data != null) {
            this.listData.remove(data);
        }

        this.saveRewardInfo(false);
    }

    /**
     * Runs on the CPU executor and appends the stored entries without clearing listData first, so
     * a second call appends them again. An absent, unreadable or empty store leaves both the list
     * and rewardIndex unchanged.
     */
    public final void loadRewards() {
        ThreadPoolManager.getCpuExecutor().execute((new Runnable() {
            public final void run() {
                // The preference holds the path of the last successful write. Before any write, it
                // falls back to the lazy default path.
                String path = AppConfig.getPreferences().getString("rewards_code_file_path", RewardsPresenter.this.getInternalCacheDirPath());
                Intrinsics.checkExpressionValueIsNotNull(path, "path");
                RewardCodeInfo info = RewardsPresenter.this.getSubCacheDir(path);
                if ((info != null ? info.list : null) != null && info.list.size() > 0) {

                    RewardsPresenter.this.listData.addAll(info.list);
                    // Takes the index of the last entry, not the largest one. For example, saved
                    // indexes 1, 2, 5 give 5, so the next redeemed code gets 6.
                    RewardsPresenter.this.rewardIndex = ((RewardsData) RewardsPresenter.this.listData.get(RewardsPresenter.this.listData.size() - 1)).index;
                    // This view call runs on the executor thread, not the thread that called
                    // loadRewards.
                    RewardsPresenter.this.getView().notifyDataChanged();
                    RewardsPresenter.this.getView().setLoading(true);
                    ArrayList productIds = new ArrayList();
                    Iterator iterator = RewardsPresenter.this.listData.iterator();

                    while (iterator.hasNext()) {
                        productIds.add(((RewardsData) iterator.next()).product.productId);
                    }

                }
            }
        }));
    }

    /**
     * Adds data, or with null adds selectedReward, and skips anything already in the list by
     * equals. A null argument with no selectedReward does nothing. Only an actual addition
     * refreshes the view and saves with notification.
     */
    public final void addReward(RewardsData data) {
        if (!CollectionsKt.contains(this.listData, data)) {
            if (data != null) {
                if (this.listData.contains(data)) {
                    return;
                }

                this.listData.add(data);
            } else {
                if (this.selectedReward == null) {
                    return;
                }

                ArrayList list = this.listData;
                RewardsData reward = this.selectedReward;
                if (reward == null) {
                    Intrinsics.throwNpe();
                }

                if (list.contains(reward)) {
                    return;
                }

                list = this.listData;
                reward = this.selectedReward;
                if (reward == null) {
                    Intrinsics.throwNpe();
                }

                list.add(reward);
            }

            this.getView().notifyDataChanged();
            this.getView().setLoading(true);
            this.saveRewardInfo(true);
        }
    }


    /**
     * Kotlin property metadata for the lazy filePath delegate; getInternalCacheDirPath reads entry
     * 0.
     */
    static  final KProperty[] delegates = new KProperty[]{(KProperty) Reflection.property1((new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RewardsPresenter.class), "filePath", "getFilePath()Ljava/lang/String;")))};
}
