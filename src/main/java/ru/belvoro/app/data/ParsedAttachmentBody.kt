/*
 * Plain value grouping a caption with an optional media URL, its kind, flags and file details.
 */
package ru.belvoro.app.data

data class ParsedAttachmentBody(
    val caption: String,
    val mediaUrl: String?,
    val isVideo: Boolean,
    val isPrivateMessengerFile: Boolean,
    val mediaKind: AttachmentMediaKind?,
    val fileName: String?,
    val fileSize: Long?,
)
