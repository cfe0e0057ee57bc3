/*
 * The one setting that points the app at a backend on this machine: when the system property
 * belvoro.backend is set (e.g. http://127.0.0.1:8080), a request to any host ending in .example
 * goes to that scheme, host and port instead, keeping its path and query. Unset, URLs stay as
 * written.
 */
package ru.belvoro.app.data

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

object BackendOverride : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = System.getProperty("belvoro.backend")?.toHttpUrlOrNull()
        if (target == null || !request.url.host.endsWith(".example")) return chain.proceed(request)
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    /** The same rewrite for the connections the app opens without OkHttp. */
    fun url(spec: String): java.net.URL {
        val url = spec.toHttpUrlOrNull()
        val target = System.getProperty("belvoro.backend")?.toHttpUrlOrNull()
        if (url == null || target == null || !url.host.endsWith(".example")) return java.net.URL(spec)
        return url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build().toUrl()
    }
}
