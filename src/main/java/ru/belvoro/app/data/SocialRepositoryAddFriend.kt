/*
 * Adds a friend by id through the social API and returns its OkBody.
 */
package ru.belvoro.app.data

internal suspend fun SocialRepository.addFriendBody(id: String): OkBody =
    net.socialApi.addFriend(id)
