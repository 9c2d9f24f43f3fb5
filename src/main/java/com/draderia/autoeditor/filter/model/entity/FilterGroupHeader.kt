/*
 * Serializable description of a filter pack group whose productStatus drives the pricing flags. 0
 * means free and 1 means purchase is needed; any other value sets neither flag.
 */
package com.draderia.autoeditor.filter.model.entity

import java.io.Serializable

data class FilterGroupHeader(
    val packId: String,
    val packName: String?,
    var isLocal: Boolean,
    /**
     * 付费状态
     */
    val productStatus: Int,
    val productID: String?
) : Serializable {

    /**
     * The short form defaults productStatus to 0, so isFree is true, and productID to an empty
     * string.
     */
    constructor(packId: String, packName: String?, isLocal: Boolean) : this(packId, packName, isLocal, 0, "")

    /**
     * 是否是免费道具
     */
    val isFree: Boolean
        get() = productStatus == 0

    /**
     * 是否需要内购
     */
    val isNeedPurchase: Boolean
        get() = productStatus == 1

    companion object {
        /**
         * 序列化id
         */
        private const val serialVersionUID = -441803676910980630L
    }
}
