package br.com.lannevio.util.extension

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Enqueues the call: a reply (of any HTTP status) goes to success, a failure to reach the
 * server or to read the reply goes to fail.
 */
fun <T> Call<T>.enqueue(success: (Response<T>) -> Unit, fail: (Throwable) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) = success(response)
        override fun onFailure(call: Call<T>, t: Throwable) = fail(t)
    })
}
