/*
 * Lists groups within radiusKm of the position with no search query, unlike groups(), which always
 * sends radius 0.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.groupsNear(radiusKm: Int, lat: Double?, lng: Double?): List<GroupCard> =
    net.socialApi.groups(null, radiusKm, lat, lng)
