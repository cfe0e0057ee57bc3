/*
 * Deletes a post by id and returns the API's raw JSON reply.
 */
package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject

suspend fun SocialRepository.deletePost(postId: String): JsonObject = net.socialApi.deletePost(postId)
