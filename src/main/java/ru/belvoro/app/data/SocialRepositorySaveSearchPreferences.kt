/*
 * Sends the search location and radius to the social API; latitude and longitude may be null and
 * are passed through unchanged.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.saveSearchPreferences(
    lat: Double?,
    lng: Double?,
    radiusKm: Int,
) = net.socialApi.searchPreferences(
    SearchPrefsBody(
        latitude = lat,
        longitude = lng,
        radiusKm = radiusKm,
    ),
)
