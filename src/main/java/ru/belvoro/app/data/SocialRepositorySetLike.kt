/*
 * Calls the like endpoint when the flag is true and the unlike endpoint otherwise; both yield a
 * LikeResult.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.setLike(
    like: Boolean,
    postId: String,
): LikeResult =
    if (like) {
        net.socialApi.likePost(postId)
    } else {
        net.socialApi.unlikePost(postId)
    }
