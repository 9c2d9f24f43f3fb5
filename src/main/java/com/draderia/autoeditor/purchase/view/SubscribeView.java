package com.draderia.autoeditor.purchase.view;

import com.android.component.mvp.view.MvpView;

/**
 * Contract for subscription pages showing loading state and one price per sku, separated into
 * regular, introductory and trial prices.
 */
public interface SubscribeView extends MvpView {

    /**
     * 设置订阅加载中状态
     * @param loading 是否处于加载中
     */
    void setLoading(boolean loading);

    /**
     * 展示普通价格
     * @param localizedPrice 本地化价格
     * @param sku 商品ID
     */
    void showPlanPrice(String localizedPrice,String sku);

    /**
     * 展示新用户优惠
     * @param localizedPrice 本地化价格
     * @param sku 商品ID
     */
    void showIntroPrice(String localizedPrice,String sku);

    /**
     * 展示试用价格
     * @param localizedPrice 本地化价格
     * @param sku 商品ID
     */
    void showTrialPrice(String localizedPrice,String sku);

}
