/*
 * Serializable model carrying a single url string, decoded via kotlinx.serialization.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class UploadResponse(val url: String)
