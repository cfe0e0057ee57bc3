/*
 * Sends a video note by serializing its payload with AppJson and posting it under the "video_note"
 * message type.
 */
package ru.belvoro.app.data

suspend fun MessengerRepository.sendVideoNote(
    payload: VideoNotePayload,
    conversationId: String,
    clientId: String,
): MessageView = net.messengerApi.send(
    conversationId,
    SendMessageBody(
        clientId,
        "video_note",
        AppJson.encodeToString(VideoNotePayload.serializer(), payload),
    ),
)
