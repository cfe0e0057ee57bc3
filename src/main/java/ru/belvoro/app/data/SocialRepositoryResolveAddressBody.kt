package ru.belvoro.app.data

import android.net.Uri

// Адрес по текстовому запросу (geocode)
suspend fun SocialRepository.resolveAddressBody(query: String) = net.socialApi.resolveAddress("geocode:" + Uri.encode(query))
