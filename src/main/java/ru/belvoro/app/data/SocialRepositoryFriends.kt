/*
 * Fetches the friend list from the social API and returns it as is.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.friends(): List<FriendDto> = net.socialApi.friends()
