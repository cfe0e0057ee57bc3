/*
 * Generates random UUID string ids and reads a content Uri wholly into a byte array on the IO
 * dispatcher.
 */
package ru.belvoro.app.data

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.util.UUID

fun newId(): String = UUID.randomUUID().toString()

suspend fun readUri(context: Context, uri: Uri): ByteArray = withContext(Dispatchers.IO) {
    // A null stream becomes ApiException 400; the buffer starts at available() bytes, minimum
    // 8192.
    context.contentResolver.openInputStream(uri)?.use { input ->
        ByteArrayOutputStream(input.available().coerceAtLeast(8192)).also { output ->
            input.copyTo(output)
        }.toByteArray()
    } ?: throw ApiException(400, "Не удалось прочитать файл")
}
