/*
 * Holds a list of SkuInfoBean entries; getSkuInfoList returns the stored list itself, while
 * getSkuList derives a separate list of product ids from it.
 */
package com.draderia.autoeditor.common.entity;

import java.util.ArrayList;
import java.util.List;

public class InAppPurchaseInfos {

    private List<SkuInfoBean> skuList;

    public List<SkuInfoBean> getSkuInfoList() {
        return skuList;
    }

    /**
     * Always returns a new, non-null list: it is empty when skuList is null or empty, and
     * otherwise has one productId per bean in list order, null ids included, so three beans give
     * three entries. Edits to the returned list never reach skuList.
     */
    public List<String> getSkuList() {
        List<String> skuInfoBeans = new ArrayList<>();
        if (skuList != null && skuList.size() > 0) {
            for (SkuInfoBean skuInfoBean : skuList) {
                skuInfoBeans.add(skuInfoBean.getProductId());
            }
        }
        return skuInfoBeans;
    }

    public void setSkuList(List<SkuInfoBean> skuList) {
        this.skuList = skuList;
    }

    /**
     * Plain record of three strings with no validation; productId is the value getSkuList
     * collects.
     */
    public static class SkuInfoBean {

        private String description;
        private String productId;
        private String productType;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }
    }
}
