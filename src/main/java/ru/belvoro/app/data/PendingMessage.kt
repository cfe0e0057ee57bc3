package ru.belvoro.app.data

/**
 * Локальное сообщение, ещё не подтверждённое сервером: показываем его в ленте
 * сразу (с часиками), а после успешной отправки заменяем записью из БД по
 * совпадению [clientMessageId], при ошибке — помечаем [failed] (красный, с «повторить»).
 * [kind]/[localUri] — вложение, которое ещё грузится: [uploading] держит превью на
 * локальном файле (и спиннер) до завершения загрузки и отправки сообщения.
 */
data class PendingMessage(
    val clientMessageId: String,
    val conversationId: String,
    val body: String,
    val createdAt: String,   // ISO — куда встаёт пузырь в ленте
    val failed: Boolean,
    /** Тип сообщения; по умолчанию "text". */
    val kind: String = "text",
    /** content:// локального файла — только пока вложение ещё грузится/уходит. */
    val localUri: String? = null,
    /** Тип медиа вложения или null. */
    val mediaKind: String? = null,
    /** true, пока вложение грузится. */
    val uploading: Boolean = false,
)
