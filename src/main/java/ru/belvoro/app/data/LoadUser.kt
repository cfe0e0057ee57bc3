/*
 * Fetches a user's public profile by id directly from the social API.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.user(id: String): PublicUser = net.socialApi.user(id)
