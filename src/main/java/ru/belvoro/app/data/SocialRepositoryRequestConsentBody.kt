package ru.belvoro.app.data

// Коммуникатор · запросить согласие на контакт
suspend fun SocialRepository.requestConsentBody(id: String): OkBody = net.socialApi.requestConsent(id)
