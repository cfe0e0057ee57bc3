/*
 * Converts stored media paths into absolute https URLs on the site origin and, for files under
 * /uploads/, into thumbnail-endpoint URLs. mediaThumbUrl calls absoluteMediaUrl first, so a path
 * rejected there yields null from both.
 */
package ru.belvoro.app.data

import android.net.Uri
import java.net.URI

/**
 * Полный `https://` URL медиа.
 * Относительные пути резолвятся к origin сайта (без префикса `/api/v1/`).
 * Возвращает null, если результат не `https`, без хоста или содержит user-info.
 */
fun absoluteMediaUrl(path: String?): String? {
    // Null, empty or whitespace-only input returns null before any parsing.
    val raw = path?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    // runCatching turns a URI syntax exception from a malformed path into null.
    return runCatching {
        val base = URI("https://app-site.example")
        val resolved = base.resolve(raw)
        if (resolved.scheme == "https" && resolved.host != null && resolved.userInfo == null) {
            resolved.toString()
        } else {
            null
        }
    }.getOrNull()
}

/**
 * Превью для пути, содержащего `/uploads/` → `/api/v1/media/image/thumb?src=<url>&w=<px>&redirect=1`.
 * Пути из `/uploads/thumbs/...` и пути без `/uploads/` возвращаются как есть (после `absoluteMediaUrl`).
 */
fun mediaThumbUrl(path: String?, width: ThumbWidth = ThumbWidth.Card): String? {
    val base = absoluteMediaUrl(path) ?: return null
    if (!base.contains("/uploads/", ignoreCase = true)) {
        return base
    }
    // Paths already under /uploads/thumbs/ are returned unchanged rather than wrapped again.
    if (base.contains("/uploads/thumbs/", ignoreCase = true)) {
        return base
    }
    // trimEnd removes the trailing slash so the path joins with a single slash, and
    // appendQueryParameter encodes the full src URL.
    return Uri.parse("${"https://app-site.example/api/v1/".trimEnd('/')}/media/image/thumb")
        .buildUpon()
        .appendQueryParameter("src", base)
        .appendQueryParameter("w", width.px.toString())
        .appendQueryParameter("redirect", "1")
        .build()
        .toString()
}
