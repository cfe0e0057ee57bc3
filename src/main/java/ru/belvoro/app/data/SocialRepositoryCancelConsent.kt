/*
 * Cancels a consent by id through the social API, returning its OkBody.
 */
package ru.belvoro.app.data

internal suspend fun SocialRepository.cancelConsentBody(id: String): OkBody =
    net.socialApi.cancelConsent(id)
