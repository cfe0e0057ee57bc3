package transport.backend

import com.google.firebase.encoders.DataEncoder

/** Сервер выгрузки событий: кодировщик тела запроса и время ожидания ответа. */
class EventBackend(val encoder: DataEncoder, val readTimeout: Int)
