package ru.belvoro.app.data

/** Groups by search query and position, radius 0; a blank query is sent as null. */
suspend fun SocialRepository.groups(q: String?, lat: Double?, lng: Double?): List<GroupCard> =
    net.socialApi.groups(q?.takeIf { it.isNotBlank() }, 0, lat, lng)
