/*
 * Sends a leave request for one id straight to the social API.
 */
package ru.belvoro.app.data

/**
 * Returns the API's OkBody unchanged; nothing here catches errors, so they reach the caller.
 */
suspend fun SocialRepository.leaveBody(id: String): OkBody = net.socialApi.leave(id)
