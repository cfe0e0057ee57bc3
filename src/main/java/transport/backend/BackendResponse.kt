package transport.backend

import java.net.URL

/** Ответ на выгрузку событий: код, адрес перенаправления и время до следующего запроса. */
class BackendResponse(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)
