package transport.backend

import java.net.URL

/** Запрос выгрузки событий: адрес, тело для кодировщика и необязательный ключ API. */
class BackendRequest(val url: URL, val body: Any, val apiKey: String?)
