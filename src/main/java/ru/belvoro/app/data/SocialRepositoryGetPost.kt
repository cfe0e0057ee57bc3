/*
 * Loads a single post by id from the social API.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.getPost(postId: String): SocialPost = net.socialApi.getPost(postId)
