/*
 * Wraps the cover and avatar URLs in a GroupLook body and sends it to the social API for the given
 * group id.
 */
package ru.belvoro.app.data

suspend fun SocialRepository.saveGroupLook(id: String, coverUrl: String, avatarUrl: String) =
    net.socialApi.saveGroupLook(
        id,
        GroupLook(
            coverUrl = coverUrl,
            avatarUrl = avatarUrl,
        ),
    )
