/*
 * Accepts a consent by id through the social API, returning its OkBody.
 */
package ru.belvoro.app.data

internal suspend fun SocialRepository.acceptConsentBody(id: String): OkBody =
    net.socialApi.acceptConsent(id)
