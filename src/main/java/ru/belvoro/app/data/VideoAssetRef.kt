/*
 * Serializable reference whose id defaults to null when the field is absent.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class VideoAssetRef(val id: String? = null)
