/*
 * Loads one page of a user's posts, starting from the given cursor.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.userPosts(id: String, cursor: String): FeedPage =
    net.socialApi.userPosts(id, cursor = cursor)
