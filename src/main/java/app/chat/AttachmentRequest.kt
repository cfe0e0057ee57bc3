/*
 * Holds one attachment upload job with value equality: two requests are equal only when all six
 * properties match, and hashCode combines the same six.
 */
package app.chat

import android.net.Uri

/** Задание на отправку вложения. */
class AttachmentRequest(
    val clientMessageId: String,
    val conversationId: String,
    val uri: Uri,
    val mime: String,
    val name: String,
    val kind: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttachmentRequest) return false
        if (clientMessageId != other.clientMessageId) return false
        if (conversationId != other.conversationId) return false
        if (uri != other.uri) return false
        if (mime != other.mime) return false
        if (name != other.name) return false
        if (kind != other.kind) return false
        return true
    }

    /**
     * Each step multiplies by 31 and adds the next hash, and the final step multiplies once more
     * with nothing added.
     */
    override fun hashCode(): Int {
        var result = clientMessageId.hashCode()
        result = result * 31 + conversationId.hashCode()
        result = result * 31 + uri.hashCode()
        result = result * 31 + mime.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + kind.hashCode()
        // Пустая подпись даёт нулевой хеш.
        return result * 31
    }

    /**
     * The text is labelled AttachJob and ends with a caption entry that has no value and no
     * matching property.
     */
    override fun toString(): String =
        "AttachJob(clientMessageId=$clientMessageId, conversationId=$conversationId, uri=$uri, mime=$mime, name=$name, kind=$kind, caption=)"
}
