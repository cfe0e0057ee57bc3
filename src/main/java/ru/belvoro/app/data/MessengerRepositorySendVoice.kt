/*
 * Sends a voice message by serializing its payload with AppJson under the "voice" message type.
 */
package ru.belvoro.app.data

suspend fun MessengerRepository.sendVoice(
    payload: VoicePayload,
    conversationId: String,
    clientId: String,
): MessageView = net.messengerApi.send(
    conversationId,
    SendMessageBody(
        clientId,
        "voice",
        AppJson.encodeToString(VoicePayload.serializer(), payload),
    ),
)
