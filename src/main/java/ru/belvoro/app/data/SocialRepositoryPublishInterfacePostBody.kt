package ru.belvoro.app.data

import kotlinx.serialization.json.JsonObject

// Публикация поста из интерфейса
suspend fun SocialRepository.publishInterfacePostBody(data: JsonObject): SocialPost =
    net.socialApi.publishInterfacePost(data)
