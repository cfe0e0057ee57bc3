package ru.belvoro.app.data

// The page size is left at the API's default.
internal suspend fun SocialRepository.channelPageBody(id: String, cursor: String?): FeedPage =
    net.socialApi.channelPage(id, cursor = cursor)
