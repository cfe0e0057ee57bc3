/*
 * Asks the social API to unblock the given id and returns its response.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.unblock(id: String) = net.socialApi.unblock(id)
