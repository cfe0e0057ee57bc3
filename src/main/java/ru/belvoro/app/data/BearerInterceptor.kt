/*
 * OkHttp interceptor that adds `Authorization: Bearer <token>` when the token source has one.
 */
package ru.belvoro.app.data

import okhttp3.Interceptor
import okhttp3.Response

class BearerInterceptor(private val token: () -> String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val value = token()?.takeIf { it.isNotBlank() } ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $value").build())
    }
}
