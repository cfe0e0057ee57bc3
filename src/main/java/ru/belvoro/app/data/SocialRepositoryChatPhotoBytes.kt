/*
 * Downloads a chat photo's raw bytes on the IO dispatcher, reading the whole response into memory.
 */
package ru.belvoro.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SocialRepository.chatPhotoBytes(id: String): ByteArray = withContext(Dispatchers.IO) {
    val resp = net.socialApi.chatPhoto(id)
    // use closes the response even if reading throws.
    resp.use { it.bytes() }
}
