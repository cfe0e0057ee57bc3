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
)

/** A send that failed is reported by its pending attachment. */
typealias SendFailure = PendingAttachment
