/*
 * Builds and parses messenger message bodies. An attachment body is caption lines with a URL on
 * the last line, a location is a fixed-prefix text, and shared posts and video notes have their
 * own forms. parseAttachmentBody takes the last line as the URL and passes it to
 * classifyAttachmentUrl. That function reads kind, name and size from query hints for private
 * files and from the path extension for other URLs. withAttachmentHints writes those hints, and
 * buildAttachmentBody produces the text that parseAttachmentBody reads back.
 */
package ru.belvoro.app.data

import android.net.Uri
import java.util.Locale

private val HTTP_RE = Regex("^https?://", RegexOption.IGNORE_CASE)

/**
 * Not anchored, so the prefix plus a UUID-shaped id (8-4-4-4-12 hex) may appear anywhere in the
 * path.
 */
private val PRIVATE_FILE_RE =
    Regex(
        "/api/v1/media/messenger-files/[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}",
        RegexOption.IGNORE_CASE,
    )

/**
 * Anchored at the end and tested against the path alone, so a query string never hides the
 * extension.
 */
private val IMAGE_EXT = Regex("\\.(jpe?g|png|gif|webp|heic|heif|bmp|avif)$", RegexOption.IGNORE_CASE)
private val VIDEO_EXT = Regex("\\.(mp4|webm|mov|m4v|mkv|avi)$", RegexOption.IGNORE_CASE)
private val FILE_EXT =
    Regex(
        "\\.(pdf|docx?|xlsx?|pptx?|odt|ods|odp|rtf|txt|csv|zip|rar|7z|tar|gz|apk|json|xml|epub|fb2|mp3|wav|ogg|m4a|flac)$",
        RegexOption.IGNORE_CASE,
    )

/**
 * For example "Геопозиция: 55.75, 37.62" yields groups 55.75 and 37.62; plus signs and exponents
 * do not match.
 */
private val GEO_BODY_RE = Regex(
    "^Геопозиция:\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*$",
    RegexOption.IGNORE_CASE,
)

/** Ссылка на пост соцсети. */
private val SOCIAL_POST_RE = Regex(
    "(?:https?://(?:www\\.)?service\\.example)?/social/posts/([0-9a-f-]{36})",
    RegexOption.IGNORE_CASE,
)

fun buildAttachmentBody(caption: String, mediaUrl: String): String {
    val text = caption.trim()
    val url = mediaUrl.trim()
    // Throws IllegalArgumentException on a blank URL; a blank caption is dropped, so the body is
    // then just the URL.
    require(url.isNotEmpty())
    return listOf(text, url).filter { it.isNotEmpty() }.joinToString("\n")
}

/**
 * Тип вложения, имя файла и размер по URL. Для частного файла мессенджера
 * тип, имя и размер берутся из query ?mf=&amp;name=&amp;size=.
 */
fun classifyAttachmentUrl(url: String): Triple<AttachmentMediaKind, String?, Long?> {
    // Пост соцсети — ссылка, а не медиавложение.
    if (isSocialPostShareUrl(url)) return Triple(AttachmentMediaKind.Link, null, null)
    // Relative paths get a placeholder host only so that Uri.parse exposes the path and query
    // parameters.
    val uri = runCatching { Uri.parse(if (url.startsWith("/")) "https://local.invalid$url" else url) }
        .getOrNull() ?: return Triple(AttachmentMediaKind.Link, null, null)
    val path = uri.path.orEmpty()
    val mf = uri.getQueryParameter("mf")
    // Control characters and slashes are removed, and the result is cut to 200 characters; a blank
    // result becomes null.
    val name = uri.getQueryParameter("name")
        ?.replace(Regex("[\\u0000-\\u001f\\\\/]"), "")?.trim()?.take(200)?.takeIf { it.isNotBlank() }
    // Only 1 to 12 digits are accepted, so "-5" or "1e3" give null, and the largest value,
    // 999,999,999,999, fits in a Long.
    val size = uri.getQueryParameter("size")
        ?.takeIf { it.matches(Regex("\\d{1,12}")) }?.toLongOrNull()

    // Частный файл мессенджера без расширения: тип из ?mf=, по умолчанию фото.
    if (isPrivateMessengerFileUrl(url)) {
        // A missing or unknown mf falls back to Photo.
        val kind = when (mf) {
            "video" -> AttachmentMediaKind.Video
            "file" -> AttachmentMediaKind.File
            else -> AttachmentMediaKind.Photo
        }
        return Triple(kind, name, size)
    }

    // Иначе тип по расширению из пути.
    if (IMAGE_EXT.containsMatchIn(path)) return Triple(AttachmentMediaKind.Photo, lastSegmentName(path), null)
    if (VIDEO_EXT.containsMatchIn(path) || path.contains("/video/", ignoreCase = true)) {
        return Triple(AttachmentMediaKind.Video, lastSegmentName(path), null)
    }
    if (FILE_EXT.containsMatchIn(path)) return Triple(AttachmentMediaKind.File, lastSegmentName(path), null)
    if (path.contains("/uploads/", ignoreCase = true)) {
        // Загрузка без известного расширения считается фото.
        return Triple(AttachmentMediaKind.Photo, null, null)
    }
    return Triple(AttachmentMediaKind.Link, null, null)
}

/** Размер вложения в человекочитаемом виде. */
fun formatFileSize(bytes: Long?): String {
    if (bytes == null || bytes < 0) return ""
    if (bytes < 1024) return "$bytes Б"
    // For example, 1500 bytes gives 1.46, which is truncated to "1 КБ".
    if (bytes < 1024 * 1024) return "${maxOf(1, (bytes / 1024.0).toInt())} КБ"
    val mb = bytes / 1_048_576.0
    // 5,242,880 bytes gives "5.0", which trims to "5 МБ"; 1,572,864 gives "1,5 МБ"; 15.7 MB
    // truncates to "15 МБ". Locale.US fixes the dot before it is replaced with a comma.
    val str = if (mb >= 10) mb.toInt().toString() else "%.1f".format(Locale.US, mb).trimEnd('0').trimEnd('.')
    return "${str.replace('.', ',')} МБ"
}

/** Geo-intent для системного навигатора; fallback — Yandex Maps web URL. */
fun geoLocationSystemUrl(geo: GeoLocation): String = "geo:${geo.lat},${geo.lon}"

fun geoLocationWebFallbackUrl(geo: GeoLocation): String =
    "https://yandex.ru/maps/?pt=${Uri.encode("${geo.lon},${geo.lat}")}&z=16&l=map"

fun isPrivateMessengerFileUrl(url: String): Boolean {
    // Relative private paths match at once; if parsing throws, the raw string is searched instead.
    if (url.startsWith("/api/v1/media/messenger-files/")) return true
    return try {
        PRIVATE_FILE_RE.containsMatchIn(Uri.parse(url).path.orEmpty())
    } catch (e: Exception) {
        PRIVATE_FILE_RE.containsMatchIn(url)
    }
}

private fun isSocialPostShareUrl(url: String): Boolean = SOCIAL_POST_RE.containsMatchIn(url)

/** Имя файла из последнего сегмента пути, если у него есть расширение. */
private fun lastSegmentName(path: String): String? {
    // For example "/a/My%20doc.pdf" yields "My doc.pdf", while a last segment without a 1–8
    // character extension yields null.
    val last = path.split('/').filter { it.isNotEmpty() }.lastOrNull() ?: return null
    if (!Regex("\\.[a-z0-9]{1,8}$", RegexOption.IGNORE_CASE).containsMatchIn(last)) return null
    return runCatching { Uri.decode(last) }.getOrDefault(last).take(200)
}

/** Разобрать тело с URL вложения: URL — последняя непустая строка. */
fun parseAttachmentBody(body: String): ParsedAttachmentBody {
    // Lines are trimmed and blank ones dropped, so the rebuilt text loses blank lines and
    // indentation.
    val lines = body.lines().map { it.trim() }.filter { it.isNotEmpty() }
    val last = lines.lastOrNull()
    val mediaUrl =
        last
            ?.takeIf { HTTP_RE.containsMatchIn(it) || it.startsWith("/api/v1/media/messenger-files/") }
            ?.takeUnless { isSocialPostShareUrl(it) }
    val text = if (mediaUrl != null) lines.dropLast(1).joinToString("\n") else lines.joinToString("\n")
    if (mediaUrl == null) return ParsedAttachmentBody(text, null, false, false, null, null, null)
    val (kind, fileName, fileSize) = classifyAttachmentUrl(mediaUrl)
    return ParsedAttachmentBody(
        text,
        mediaUrl,
        kind == AttachmentMediaKind.Video,
        isPrivateMessengerFileUrl(mediaUrl),
        kind,
        fileName,
        fileSize,
    )
}

fun parseGeoLocationBody(body: String): GeoLocation? {
    val m = GEO_BODY_RE.find(body.trim()) ?: return null
    val lat = m.groupValues[1].toDoubleOrNull() ?: return null
    val lon = m.groupValues[2].toDoubleOrNull() ?: return null
    // Out-of-range pairs such as "Геопозиция: 91, 0" are rejected.
    if (kotlin.math.abs(lat) > 90 || kotlin.math.abs(lon) > 180) return null
    return GeoLocation(lat, lon)
}

fun parseSocialPostIdFromText(body: String): String? {
    val t = body.trim()
    if (t.isEmpty()) return null
    // A link match wins; otherwise the whole text must be a bare 36-character id. Either way the
    // id is lowercased.
    SOCIAL_POST_RE.find(t)?.groupValues?.getOrNull(1)?.let { return it.lowercase() }
    if (Regex("^[0-9a-f-]{36}$", RegexOption.IGNORE_CASE).matches(t)) return t.lowercase()
    return null
}

/** Разобрать кружок из JSON-тела сообщения. */
fun parseVideoNoteBody(body: String): VideoNotePayload? =
    runCatching {
        // Any decoding failure or a blank videoAssetId yields null.
        val p = AppJson.decodeFromString(VideoNotePayload.serializer(), body)
        if (p.videoAssetId.isBlank()) null else p
    }.getOrNull()

/** Стрим кружка. */
fun videoNoteStreamUrl(assetId: String): String =
    "https://service.example/api/v1/media/social-video/stream/${Uri.encode(assetId)}"

/**
 * Добавить к URL вложения подсказки типа, имени и размера
 * (`?mf=&name=&size=`), если их ещё нет.
 */
fun withAttachmentHints(
    url: String,
    kind: String,
    name: String,
    size: Long,
): String {
    if (url.contains("mf=")) return url
    val safeName = Uri.encode(name)
    val sep = if (url.contains('?')) '&' else '?'
    return "$url${sep}mf=$kind&name=$safeName&size=$size"
}
