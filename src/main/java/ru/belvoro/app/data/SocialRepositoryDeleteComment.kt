/*
 * Deletes one comment of a post through the social API and discards the reply.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.deleteComment(postId: String, commentId: String) { net.socialApi.deleteComment(postId, commentId) }
