/*
 * Which media URLs carry the web access token: https addresses of the site's media API.
 */
package net

import java.net.URI

object UrlTrust {
    fun trustedProtected(url: String): Boolean {
        val uri = runCatching { URI(url) }.getOrNull() ?: return false
        return uri.scheme == "https" && uri.userInfo == null && uri.path.orEmpty().startsWith("/api/v1/media/")
    }
}
