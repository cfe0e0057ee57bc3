/*
 * Blocks the given id through the social API, returning the response OkBody.
 */
package ru.belvoro.app.data

internal suspend fun SocialRepository.blockBody(id: String): OkBody =
    net.socialApi.block(id)
