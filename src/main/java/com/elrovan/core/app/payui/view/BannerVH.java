/*
 * Binds the single sale banner item. It picks a remote image link and a bundled fallback drawable
 * from the current sale settings, then loads them with Glide. The remote link is shown once
 * loaded, R.drawable.cj shows while loading, and the fallback drawable shows if the load fails.
 */
package com.elrovan.core.app.payui.view;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.callerix.editor.binding.CountdownBindingBase;
import com.draderia.autoeditor.pixpay.SaleConfigHelper;
import com.draderia.autoeditor.pixpay.SaleEventModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elrovan.core.app.payui.adapter.BaseContentVH;
import com.elrovan.core.app.payui.adapter.BaseItem;
import com.elrovan.core.app.payui.control.FlashSaleManager;

import snapix.photoeditor.photoretouch.editingapps.R;

public class BannerVH extends BaseContentVH<Object> {

    public BannerVH(Context context, ViewGroup parent) {
        super(context, parent, R.layout.jt);
    }

    /**
     * Returns the pair (remote link, local drawable id). The flash sale percent is read first and
     * is then overwritten by the configured sale percent when that sale is active, so the
     * configured sale wins. Example: a 30% flash sale with no configured sale gives 30, which maps
     * to R.drawable.ha. Any other percent, including 0 when neither sale is active, maps to
     * R.drawable.h9. bannerSale is read whether or not a sale is active.
     */
    private Pair<String, Integer> getSaleBanner() {
        SaleEventModel saleModel = SaleConfigHelper.getCurrentSale();
        int salePercent = 0;
        if (FlashSaleManager.isFlashSaleActive()) {
            salePercent = FlashSaleManager.getDiscountPercent();
        }
        if (SaleConfigHelper.isSaleActive()) {
            salePercent = saleModel.salePercent;
        }

        String linkPic = saleModel.bannerSale;
        int localRes;
        switch (salePercent) {
            case 20:
                localRes = R.drawable.h_;
                break;
            case 30:
                localRes = R.drawable.ha;
                break;
            case 50:
                localRes = R.drawable.hb;
                break;
            case 70:
                localRes = R.drawable.hc;
                break;
            default:
                localRes = R.drawable.h9;
                break;
        }
        return new Pair<>(linkPic, localRes);
    }

    @Override
    public void bindView(int position, BaseItem<Object> item) {
        if (BaseItem.isNullItem(item)) return;
        Pair<String, Integer> banner = getSaleBanner();
        // Layout jt must inflate to a CountdownBindingBase, or this cast throws. The icon view
        // receives the Glide request.
        CountdownBindingBase binding = (CountdownBindingBase) getItemBinding();
        ((RequestBuilder) Glide.with(itemView)
                .load(banner.first)
                .placeholder(R.drawable.cj))
                .error(banner.second)
                .into(binding.icon);
    }
}
