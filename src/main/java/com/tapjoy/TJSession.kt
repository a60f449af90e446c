/*
 * Key strings for session figures: session id, current and last length, last session time, and
 * totals.
 */
package com.tapjoy

internal const val TJC_SESSION_ID = "session_id"
internal const val TJC_SESSION_CURRENT_LENGTH = "session_duration"
internal const val TJC_SESSION_LAST_LENGTH = "session_last_length"
internal const val TJC_SESSION_LAST_AT = "session_last_at"
internal const val TJC_SESSION_TOTAL_COUNT = "session_total_count"
internal const val TJC_SESSION_TOTAL_LENGTH = "session_total_length"
/**
 * The weekly and monthly user frequency keys use short names.
 */
internal const val TJC_USER_WEEKLY_FREQUENCY = "fq7"
internal const val TJC_USER_MONTHLY_FREQUENCY = "fq30"
