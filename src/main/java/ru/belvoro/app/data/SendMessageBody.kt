/*
 * Serializable message payload; omitting kind gives "text", while clientMessageId and body are
 * required.
 */
package ru.belvoro.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageBody(
    val clientMessageId: String,
    val kind: String = "text",
    val body: String,
)
