package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject

// Отметка просмотра поста
suspend fun SocialRepository.markPostViewedBody(postId: String): JsonObject = net.socialApi.markPostViewed(postId)
