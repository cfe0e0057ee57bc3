package ru.belvoro.app.data

// Коммуникатор · удалить друга
suspend fun SocialRepository.removeFriendBody(id: String): OkBody = net.socialApi.removeFriend(id)
