package ru.belvoro.app.data

/** Feed page by position, cursor and search query; a blank query is sent as null. */
suspend fun SocialRepository.feed(
    lat: Double?, lng: Double?, radiusKm: Int?,
    cursor: String?, q: String? = null,
    /** media filter, passed as is. */
    media: String? = null,
    /** joined with commas; an empty list sends no filter. */
    interests: List<String> = emptyList(),
): FeedPage = net.socialApi.feed(
    lat, lng, radiusKm, cursor = cursor,
    q = q?.takeIf { it.isNotBlank() },
    media = media,
    interests = interests.joinToString(",").takeIf { it.isNotBlank() },
)
