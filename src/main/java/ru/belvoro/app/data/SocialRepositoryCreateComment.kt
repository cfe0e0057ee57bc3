/*
 * Posts a comment with the given text on a post and returns the created PostComment.
 */
package ru.belvoro.app.data

internal suspend fun SocialRepository.createCommentBody(postId: String, text: String): PostComment =
    net.socialApi.createComment(postId, CreateCommentBody(text))
