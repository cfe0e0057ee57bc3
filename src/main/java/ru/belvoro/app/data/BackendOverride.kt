/*
 * The one setting that points the app at a backend on this machine: when the system property
 * belvoro.backend is set (e.g. http://127.0.0.1:8080), a request to any host ending in .example
 * goes to that scheme, host and port instead, keeping its path and query. Unset, URLs stay as
 * written.
 */
package ru.belvoro.app.data

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

object BackendOverride : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().url(rewrite(request.url)).build())
    }

    /** The same rewrite for the connections the app opens without OkHttp. */
    fun url(spec: String): java.net.URL = spec.toHttpUrlOrNull()?.let { rewrite(it).toUrl() } ?: java.net.URL(spec)

    private fun rewrite(url: HttpUrl): HttpUrl {
        val target = System.getProperty("belvoro.backend")?.toHttpUrlOrNull()
        if (target == null || !url.host.endsWith(".example")) return url
        return url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
    }
}
