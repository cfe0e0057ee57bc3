/*
 * Returns the group cards of a user, fetched directly from the social API.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.userGroups(id: String): List<GroupCard> =
    net.socialApi.userGroups(id)
