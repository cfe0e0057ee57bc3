/*
 * Sends the edited group fields as raw JSON and returns the JSON reply.
 */
package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject

suspend fun SocialRepository.editSocialGroup(id: String, data: JsonObject): JsonObject = net.socialApi.editSocialGroup(id, data)
