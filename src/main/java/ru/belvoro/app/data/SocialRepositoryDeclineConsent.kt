/*
 * Declines the consent with the given id through the social API, returning its OkBody reply.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.declineConsent(id: String): OkBody = net.socialApi.declineConsent(id)
