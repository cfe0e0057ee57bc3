/*
 * Serializable model carrying a single url string, decoded via kotlinx.serialization.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
internal data class UploadResponse(val url: String)
