package media

import ru.belvoro.app.data.absoluteMediaUrl

/** The absolute https URL of a stored media path, or null. */
fun String?.normalizeMediaUrl(): String? = absoluteMediaUrl(this)
