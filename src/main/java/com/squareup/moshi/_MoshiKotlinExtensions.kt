/*
 * Kotlin helpers that get or register Moshi adapters through reified types or a KType, making each
 * looked-up adapter's null handling follow the Kotlin type's nullability.
 */
package com.squareup.moshi

import com.squareup.moshi.internal.NonNullJsonAdapter
import com.squareup.moshi.internal.NullSafeJsonAdapter
import kotlin.ExperimentalStdlibApi
import kotlin.reflect.KType
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

@ExperimentalStdlibApi
inline fun <reified T> Moshi.adapter(): JsonAdapter<T> = adapter(typeOf<T>())

@ExperimentalStdlibApi
inline fun <reified T> Moshi.Builder.addAdapter(adapter: JsonAdapter<T>): Moshi.Builder = add(typeOf<T>().javaType, adapter)

@Suppress("UNCHECKED_CAST")
@ExperimentalStdlibApi
fun <T> Moshi.adapter(ktype: KType): JsonAdapter<T> {
    var adapter = this.adapter<T>(ktype.javaType)
    // Adapters that are already wrapped are kept as they are, so wrapping is never doubled;
    // otherwise String? gets nullSafe and String gets nonNull.
    if (adapter !is NullSafeJsonAdapter && adapter !is NonNullJsonAdapter) {
        adapter = if (ktype.isMarkedNullable) {
            adapter.nullSafe()
        } else {
            adapter.nonNull()
        }
    }
    return adapter
}
