/*
 * Loads a recording into memory only after its length on disk passes the size check.
 */
package ru.belvoro.app.data

import java.io.File

/** Читает запись для загрузки, проверяя лимит 5 МиБ до чтения всего файла. */
fun readVoiceBytes(file: File): ByteArray {
    val size = file.length()
    // 5_242_881 is 5 MiB plus one, so a file of exactly 5_242_880 bytes passes, while a
    // zero-length file fails with 413.
    if (size <= 0 || size >= 5_242_881L) {
        throw ApiException(413, "Запись должна занимать не более 5 МиБ")
    }
    return file.readBytes()
}
