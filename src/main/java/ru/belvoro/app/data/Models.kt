package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject

/**
 * Returns a field's JSON text with surrounding quotes stripped, so a JSON null comes back as
 * "null".
 */
fun JsonObject.stringField(key: String): String? = this[key]?.toString()?.trim('"')
