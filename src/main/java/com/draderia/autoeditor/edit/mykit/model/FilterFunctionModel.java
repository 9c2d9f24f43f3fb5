/*
 * Describes one filter as a function model, carrying its ids, preview image, product id and
 * download flags. Whether it is free or unlocked comes from purchase_status and productId together
 * with the purchase gate. getFreeCount asks PurchaseUtils only when neither holds. Equality and
 * hashing use name and id only, so groupId, download state and the other fields do not affect set
 * or map lookups.
 */
package com.draderia.autoeditor.edit.mykit.model;

import android.content.Context;
import android.text.TextUtils;

import com.draderia.autoeditor.purchase.ProxyManager;
import com.draderia.autoeditor.purchase.presenter.PurchaseUtils;
import com.draderia.library.validation.StringValidator;
import com.draderia.library.common.util.StringUtils;

import java.io.Serializable;

public class FilterFunctionModel extends BaseFunctionModel implements Serializable {
    private static final long serialVersionUID = 5426670343398047233L;

    public String id;
    public String groupId;
    public String eventFilterId;
    public String name;
    public int purchase_status;
    public String image;
    public String productId;
    public boolean isDeleted;
    public boolean isDownloaded;
    public boolean isDownloading;

    /**
     * Note the parameter order: groupId comes before id, while the fields are declared the other
     * way round.
     */
    public FilterFunctionModel(String groupId, String id, String eventFilterId, String name, int purchase_status, String image, String productId, boolean isDownloaded, boolean isDownloading) {
        this.id = id;
        this.groupId = groupId;
        this.eventFilterId = eventFilterId;
        this.name = name;
        this.purchase_status = purchase_status;
        this.image = image;
        this.productId = productId;
        this.isDownloaded = isDownloaded;
        this.isDownloading = isDownloading;
    }

    @Override
    public String getFunctionName(Context context) {
        return name;
    }

    @Override
    public String getFunctionNameNoTranslate() {
        return "filter";
    }

    @Override
    public void reportSavedToMykitManage() {
        // Reports eventFilterId, which the factory fills from FilterTracker, rather than the plain
        // id.
        StringValidator.validateParams("mykit_saved_with_filter", "filter_id", eventFilterId);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (this == object) {
            return true;
        }
        if (object instanceof FilterFunctionModel) {
            FilterFunctionModel filterFunctionModel = (FilterFunctionModel)object;
            if (TextUtils.equals(name, filterFunctionModel.name) && TextUtils.equals(id, filterFunctionModel.id)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public int getFreeCount() {
        int freeCount = 0;
        // Free or unlocked filters report 0 without consulting PurchaseUtils.
        if (!isFreeFunction() && !isUnlock()) {
            freeCount = PurchaseUtils.getFreeCount(productId);
        }

        return freeCount;
    }


    @Override
    public int hashCode() {
        // Matches equals by combining only name and id; for example, name null and id "a" gives 31
        // * 0 + 97 = 97.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);

        return result;
    }

    @Override
    public boolean isFreeFunction() {
        if (purchase_status == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isInAppPurchase() {
        // Only status 2 with a non-empty productId can count as bought, and then only if the gate
        // reports that product as purchased.
        if (purchase_status == 2 && StringUtils.isNotEmpty(productId)) {
            if (!ProxyManager.getGate().isPurchased(productId)) {
                return false;

            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
