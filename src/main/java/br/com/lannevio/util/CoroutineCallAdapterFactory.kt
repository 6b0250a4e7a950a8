package br.com.lannevio.util

import retrofit2.CallAdapter

/**
 * Retrofit adapter for services that return Deferred; the work is done by the published
 * retrofit2-kotlin-coroutines-adapter.
 */
object CoroutineCallAdapterFactory {
    @JvmStatic
    fun create(): CallAdapter.Factory =
        com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory()
}
