/*
 * Fetches the blocked-user list from the social API and returns it unchanged.
 */
package ru.belvoro.app.data

internal suspend fun SocialRepository.blockedBody(): List<BlockedUser> =
    net.socialApi.blocked()
