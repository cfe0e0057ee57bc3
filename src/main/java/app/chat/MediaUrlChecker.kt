/*
 * Decides whether a media URL may be loaded by checking each part of a parsed URL against fixed
 * rules.
 */
package app.chat

import java.net.URL

object MediaUrlChecker {
    val trustedHosts = setOf("app-primary.example", "app-mirror.example")

    /**
     * True only for an HTTPS URL on one of [trustedHosts] with no user info, the default port
     * and a path under `/uploads/` or equal to `/api/v1/media/image/thumb`.
     */
    fun isTrustedMediaUrl(url: URL): Boolean {
        return url.protocol == "https" &&
            url.host in trustedHosts &&
            url.userInfo == null &&
            url.port in listOf(-1, 443) &&
            (url.path.startsWith("/uploads/") ||
                url.path == "/api/v1/media/image/thumb")
    }
}
