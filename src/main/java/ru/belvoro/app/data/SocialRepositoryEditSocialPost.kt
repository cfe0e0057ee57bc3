/*
 * Sends the edited post fields as JSON and returns the SocialPost the API answers with.
 */
package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject

suspend fun SocialRepository.editSocialPost(id: String, data: JsonObject): SocialPost = net.socialApi.editSocialPost(id, data)
