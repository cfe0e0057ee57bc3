/*
 * An attachment waiting to be uploaded and sent into a conversation under its client message id.
 */
package app.chat

import android.net.Uri

data class PendingAttachment(
    val conversationId: String,
    val clientMessageId: String,
    val uri: Uri,
    val kind: String,
    val mimeType: String = "",
    val fileName: String = "",
) {
    val id get() = clientMessageId
}

/** The upload the attachment picker queues: its id is also the placeholder message's. */
fun PendingUpload(id: String, conversationId: String, uri: Uri, mimeType: String, fileName: String, kind: String) =
    PendingAttachment(conversationId, id, uri, kind, mimeType, fileName)

/** A send that failed is reported by its pending attachment. */
typealias SendFailure = PendingAttachment
