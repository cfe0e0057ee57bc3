package ru.belvoro.app.data

// Посты по id
suspend fun SocialRepository.postsBody(id: String): List<SocialPost> = net.socialApi.posts(id)
