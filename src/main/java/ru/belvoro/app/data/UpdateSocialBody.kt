/*
 * Holds optional social profile, home address, privacy and notification settings, serialized by
 * kotlinx.serialization as a body.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, and kotlinx.serialization omits default-valued properties
 * unless encodeDefaults is on, so UpdateSocialBody(bio = "hi") encodes only bio.
 */
@Serializable
data class UpdateSocialBody(
    val bio: String? = null,
    val addressCity: String? = null,
    val addressRegion: String? = null,
    val addressStreet: String? = null,
    val addressHouse: String? = null,
    val homeLat: Double? = null,
    val homeLng: Double? = null,
    val birthday: String? = null,
    val searchRadiusKm: Int? = null,
    val showDistrict: Boolean? = null,
    val showPhotos: Boolean? = null,
    val showFriendsList: Boolean? = null,
    val notifySystem: Boolean? = null,
    val notifyBilling: Boolean? = null,
    val interests: List<String>? = null,
    val showProfileToNeighbors: Boolean? = null,
    val allowMessagesFromAnyone: Boolean? = null,
    val notifyFriendRequests: Boolean? = null,
    val notifyMessages: Boolean? = null,
    val notifyGroupPosts: Boolean? = null,
)
