/*
 * Serializable record of an uploaded chat photo; only id is required, and every other field
 * defaults to null.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ChatPhotoUpload(
    val id: String,
    val url: String? = null,
    val path: String? = null,
    val name: String? = null,
    val bytes: Long? = null,
)
