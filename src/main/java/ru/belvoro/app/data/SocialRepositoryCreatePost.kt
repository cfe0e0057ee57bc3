/*
 * Creates a post under id with text and sections, which may be null, and returns the SocialPost.
 */
package ru.belvoro.app.data

internal suspend fun SocialRepository.createPostBody(
    id: String,
    text: String,
    sections: List<PostSection>?,
): SocialPost = net.socialApi.createPost(
    id,
    CreatePostBody(text, sections),
)
