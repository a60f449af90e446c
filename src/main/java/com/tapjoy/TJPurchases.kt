/*
 * Key strings for purchase figures: currency, last and total price, purchase count and last
 * purchase time.
 */
package com.tapjoy

internal const val TJC_PURCHASE_CURRENCY = "purchase_currency"
internal const val TJC_PURCHASE_LAST_PRICE = "purchase_last_price"
internal const val TJC_PURCHASE_TOTAL_PRICE = "purchase_total_price"
internal const val TJC_PURCHASE_TOTAL_COUNT = "purchase_total_count"
internal const val TJC_PURCHASE_LAST_AT = "purchase_last_at"
