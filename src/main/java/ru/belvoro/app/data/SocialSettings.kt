/*
 * A serializable set of one user's privacy, notification and neighbor-search preferences; every
 * field has a default, so a key missing from the input decodes to that default.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

/**
 * Only allowMessagesFromAnyone starts false; the radius starts at 25 km and both coordinates at
 * null, each nullable on its own.
 */
@Serializable
data class SocialSettings(
    // Конфиденциальность
    val showProfileToNeighbors: Boolean = true,
    val allowMessagesFromAnyone: Boolean = false,
    // Уведомления
    val notifyFriendRequests: Boolean = true,
    val notifyMessages: Boolean = true,
    val notifyGroupPosts: Boolean = true,
    // Дополнительные поля раздела "Конфиденциальность"
    val showDistrict: Boolean = true,
    val showPhotos: Boolean = true,
    val showFriendsList: Boolean = true,
    // Дополнительные уведомления
    val notifySystem: Boolean = true,
    val notifyBilling: Boolean = true,
    // Радиус поиска соседей в километрах
    val searchRadiusKm: Int = 25,
    // Координаты поиска
    val searchLat: Double? = null,
    val searchLng: Double? = null
)
