package ru.belvoro.app.data

// Интересы для статей (скоуп content)
suspend fun SocialRepository.publicationInterestsBody(): List<InterestDto> =
    net.socialApi.interests("content")
