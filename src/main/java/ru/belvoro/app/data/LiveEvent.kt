package ru.belvoro.app.data

/**
 * Живые события канала реального времени в чистой domain‑форме.
 *
 * • [Message] — пришло сообщение.
 * • [Read] — переписка отмечена прочитанной до [Read.seq].
 * • [Call] — сигнал вызова.
 * • [Connected] / [Disconnected] — состояние канала.
 */
sealed interface LiveEvent {

    /** Пришло сообщение [message]. */
    data class Message(val message: MessageView) : LiveEvent

    /** [conversationId] прочитана [userId] до [seq]. */
    data class Read(val conversationId: String, val userId: String, val seq: Long) : LiveEvent

    /** Сигнал вызова ([callEvent] — тип события вызова). */
    data class Call(
        val callId: String,
        val conversationId: String,
        val callEvent: String,
        val state: String,
        val kind: String?,
        val actorId: String?,
        val createdBy: String?,
        val endReason: String?,
        val seq: Long?,
    ) : LiveEvent

    /** Канал онлайн. */
    data object Connected : LiveEvent

    /** Канал отвалился, [reason] — причина. */
    data class Disconnected(val reason: String) : LiveEvent
}
