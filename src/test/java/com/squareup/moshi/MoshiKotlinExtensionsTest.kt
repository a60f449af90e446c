/*
 * Checks how Moshi's reified adapter<T>() extension treats nullability for a custom adapter added
 * with addAdapter. A nullable type lets JSON null through, while a non-null type rejects it with
 * JsonDataException. An adapter that is already null-safe comes back as the very same instance.
 */
package com.squareup.moshi

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

@OptIn(ExperimentalStdlibApi::class)
class MoshiKotlinExtensionsTest {
    class Token(val value: String)

    /** An adapter that is neither null-safe nor non-null, so the extension has to choose. */
    private val tokenAdapter = object : JsonAdapter<Token>() {
        override fun fromJson(reader: JsonReader): Token = Token(reader.nextString())
        override fun toJson(writer: JsonWriter, value: Token?) {
            writer.value(value!!.value)
        }
    }
    private val moshi = Moshi.Builder().addAdapter<Token>(tokenAdapter).build()

    @Test
    fun nullableTypeLetsNullThroughAndNonNullTypeRejectsIt() {
        assertNull(moshi.adapter<Token?>().fromJson("null"))
        assertEquals("a", moshi.adapter<Token>().fromJson("\"a\"")!!.value)
        try {
            moshi.adapter<Token>().fromJson("null")
            // Reached only if fromJson returned normally; the catch below takes only
            // JsonDataException.
            throw AssertionError("null accepted for a non-null type")
        } catch (expected: JsonDataException) {
        }
    }

    @Test
    fun nullSafeAdapterIsNotWrappedAgain() {
        val nullSafe = tokenAdapter.nullSafe()
        val built = Moshi.Builder().addAdapter<Token>(nullSafe).build()
        assertSame(nullSafe, built.adapter<Token>())
    }
}
