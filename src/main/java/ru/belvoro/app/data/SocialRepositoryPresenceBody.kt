package ru.belvoro.app.data

// Присутствие: не более 100 id за запрос
suspend fun SocialRepository.presenceBody(ids: List<String>): PresenceResponse =
    net.socialApi.presence(PresenceBody(ids.take(100)))
