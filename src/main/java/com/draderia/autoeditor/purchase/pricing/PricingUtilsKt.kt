/*
 * Billing helpers that turn product data into display values. getFreeTrialDays scales the digits
 * of a trial period string by a unit chosen from its first letter and falls back to the caller's
 * default. The two price functions split the store's formatted price into the currency text before
 * the first digit and after the last. They rebuild it around a value from price_amount_micros, one
 * of them dividing by a month count. Any exception in either yields an empty string.
 */
@file:JvmName("PricingUtilsKt")

package com.draderia.autoeditor.purchase.pricing

import java.text.DecimalFormat
import java.util.regex.Pattern
import org.dallator.global.billing.product.data.Product
import org.dallator.global.billing.product.data.SubsProduct

/**
 * 获取免费试用天数
 */
fun SubsProduct.getFreeTrialDays(defDays: Int): Int {
    // A null or empty period returns defDays unchanged.
    return freeTrialPeriod?.let {
        if (it.isEmpty()) {
            return@let defDays
        }
        var days = defDays
        try {
            // The unit is 7 for a leading W, 30 for M and otherwise 1, and all non-digits are
            // stripped, so "W2" gives 7 * 2 = 14.
            days = (if (it.startsWith("W")) {
                7
            } else if (it.startsWith("M")) {
                30
            } else {
                // If no digits remain, toInt throws and days stays defDays.
                1
            }) * Pattern.compile("[^0-9]").matcher(it).replaceAll("").trim().toInt()
        } catch (e: Exception) {
            // 解析失败时保留默认天数
        }
        return days
    } ?: defDays
}


/**
 * 用 price_amount_micros 重新格式化价格, 保留数字前后的货币文字
 */
@JvmName("getFilteredPrice")
fun Product.getPriceFilter0(): String {
    try {
        val priceStr = price
        var start = 0
        var end = priceStr.length - 1
        // With no digit at all, start stays 0 and end stays at the last index, so head and tail
        // are both empty.
        for (i in priceStr.indices) {
            val charAt = priceStr[i].toByte()
            if (charAt >= '0'.toByte() && charAt <= '9'.toByte()) {
                start = i
                break
            }
        }
        for (i in priceStr.length - 1 downTo 0) {
            val charAt = priceStr[i].toByte()
            if (charAt >= '0'.toByte() && charAt <= '9'.toByte()) {
                end = i
                break
            }
        }
        var head = ""
        // head is the currency text before the first digit, e.g. "US$" in "US$4.99".
        if (start > 0) {
            head = priceStr.substring(0, start)
        }
        var tail = ""
        if (priceStr.length > end + 1) {
            tail = priceStr.substring(end + 1, priceStr.length)
        }

        // Converts micros to units, so 4990000 becomes 4.99. "#.##" keeps at most two decimals and
        // drops trailing zeros, so 5000000 prints as 5.
        val amountPrice = price_amount_micros * 1F / 1000000

        val formatPrice = "$head${DecimalFormat("#.##").format(amountPrice)}$tail"
        return formatPrice
    } catch (e: Exception) {
    }

    return ""
}

fun Product.getMonthPrice(monthCount: Int): String {
    try {
        val priceStr = price
        var start = 0
        var end = priceStr.length - 1
        for (i in priceStr.indices) {
            val charAt = priceStr[i].toByte()
            if (charAt >= '0'.toByte() && charAt <= '9'.toByte()) {
                start = i
                break
            }
        }
        for (i in priceStr.length - 1 downTo 0) {
            val charAt = priceStr[i].toByte()
            if (charAt >= '0'.toByte() && charAt <= '9'.toByte()) {
                end = i
                break
            }
        }
        var head = ""
        if (start > 0) {
            head = priceStr.substring(0, start)
        }
        var tail = ""
        if (priceStr.length > end + 1) {
            tail = priceStr.substring(end + 1, priceStr.length)
        }

        // Spreads the total over the months: 59990000 micros over 12 is about 4.999, which rounds
        // to 5.
        val amountPrice = price_amount_micros * 1F / 1000000 / monthCount / 1 //计算单价
        return "$head${DecimalFormat("#.##").format(amountPrice)}$tail"
    } catch (e: Exception) {
    }

    return ""
}
