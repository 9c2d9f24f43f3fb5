/*
 * Serializable record of one reward: its index, its code string, and the DiscountCodeInfo.Product
 * tied to it.
 */
package com.draderia.autoeditor.setting.entity;

import com.draderia.autoeditor.common.entity.DiscountCodeInfo;

import java.io.Serializable;

public class RewardsData implements Serializable {

    private static final long serialVersionUID = -2101419062565231687L;

    public final int index;
    public final String code;
    /**
     * This is the only field that can be reassigned; index and code are fixed by the constructor.
     */
    public DiscountCodeInfo.Product product;

    public RewardsData(int index, String code, DiscountCodeInfo.Product product) {
        this.index = index;
        this.code = code;
        this.product = product;
    }
}
