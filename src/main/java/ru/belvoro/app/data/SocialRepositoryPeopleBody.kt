package ru.belvoro.app.data

// Люди рядом
suspend fun SocialRepository.peopleBody(lat: Double?, lng: Double?, radiusKm: Int): List<PersonDto> =
    net.socialApi.people(lat, lng, radiusKm)
