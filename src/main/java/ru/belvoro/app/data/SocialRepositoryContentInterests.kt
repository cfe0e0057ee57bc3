/*
 * Fetches the interests listed under the "content" category from the social API.
 */
package ru.belvoro.app.data

internal suspend fun SocialRepository.contentInterestsBody(): List<InterestDto> =
    net.socialApi.interests("content")
