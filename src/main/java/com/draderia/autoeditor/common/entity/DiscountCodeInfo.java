/*
 * Serializable holder for a length and a list of Product entries, each carrying one productId
 * string; every field is public and mutable, with no accessors or checks.
 */
package com.draderia.autoeditor.common.entity;

import java.io.Serializable;
import java.util.List;

public class DiscountCodeInfo implements Serializable {
    private static final long serialVersionUID = -6517756006383038204L;
    public int length;
    public List<Product> productIds;

    public static class Product implements Serializable {
        private static final long serialVersionUID = 8889592092226065183L;
        public String productId;
    }
}
