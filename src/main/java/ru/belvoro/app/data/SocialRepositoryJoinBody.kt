package ru.belvoro.app.data

// Отметка участия
suspend fun SocialRepository.joinBody(id: String): OkBody = net.socialApi.join(id)
