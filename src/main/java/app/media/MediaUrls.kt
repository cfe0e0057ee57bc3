package app.media

import app.chat.toThumbUrl
import ru.belvoro.app.data.absoluteMediaUrl

/** The absolute https URL of a stored media path, or null. */
fun String?.toMediaUrl(): String? = absoluteMediaUrl(this)

/** The URL the page may load, recorded in [seen]; an empty string when there is none. */
fun String?.toMediaUrl(seen: MutableSet<String>): String = toThumbUrl(this, seen)
