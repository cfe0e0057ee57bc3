/*
 * Shares a post into a group by sending the group id as the request body, returning the resulting
 * post.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.sharePost(
    postId: String,
    groupId: String,
): SocialPost =
    net.socialApi.sharePost(
        postId,
        SharePostBody(
            groupId = groupId,
        ),
    )
