/*
 * Serializable record holding a listing's id, seller id, title, optional image URL and optional
 * call-time settings.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Optional fields default to null, so input without those keys still decodes.
 */
@Serializable
data class ListingThreadInfo(
    val id: String,
    val sellerId: String,
    val title: String,
    val imageUrl: String? = null,
    val callPolicy: String? = null,
    val callFromHour: Int? = null,
    val callToHour: Int? = null,
    val callTz: String? = null,
)
