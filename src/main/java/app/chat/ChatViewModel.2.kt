/*
 * Holds the chat screen's state in a StateFlow and sends a queued attachment through it. The
 * attachment goes through these steps in order: resolve the conversation, read and size-check the
 * bytes, work out recipients, upload, then send a message whose body carries the uploaded URL. The
 * pending message with the same clientMessageId first gets that body, then leaves the pending list
 * once the server returns the sent message, which goes to addMessage. The session is compared
 * again after each suspending step, so a send started under one account never writes state after
 * the account changes.
 */
package app.chat

import android.content.Context
import androidx.lifecycle.ViewModel
import app.dispatch.DispatcherHolder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import ru.belvoro.app.data.AccountRepository
import ru.belvoro.app.data.LocalContent
import ru.belvoro.app.data.MessengerRepository
import ru.belvoro.app.data.MessengerSocket
import ru.belvoro.app.data.SocialRepository
import ru.belvoro.app.data.TokenStore
import ru.belvoro.app.data.buildAttachmentBody

class ChatViewModel(
    private val accountRepository: AccountRepository,
    private val socialRepository: SocialRepository,
    private val messengerRepository: MessengerRepository,
    private val messengerSocket: MessengerSocket,
    private val tokenStore: TokenStore,
    private val localContent: LocalContent,
    private val dispatcher: DispatcherHolder,
    private val context: Context,
) : ViewModel() {
    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    private var historyJob: Y3.u0_2? = null

    /**
     * Limits are in bytes, since shifting left by 20 multiplies by 1,048,576. So "video" allows
     * 200 MiB, "file" allows 50 MiB, and any other kind allows 10 MiB.
     */
    private fun attachmentLimitFor(kind: String): Long =
        when (kind) { "video" -> 200L shl 20; "file" -> 50L shl 20; else -> 10L shl 20 }

    private suspend fun sendAttachment(attachment: PendingAttachment) {
        val session = localContent.session() ?: return
        // The conversation already in state is reused only when its id matches. Otherwise it is
        // fetched, and a failed fetch, like a missing session, ends the send without marking the
        // attachment failed.
        val conversation = _state.value.conversation?.takeIf { it.id == attachment.conversationId }
            ?: runCatching { messengerRepository.conversation(attachment.conversationId) }.getOrNull()
            ?: return
        val limit = attachmentLimitFor(attachment.kind)
        try {
            // Reads the attachment off the main thread and rejects it above the size limit.
            val bytes = withContext(Dispatchers.IO) {
                val data = checkNotNull(context.contentResolver.openInputStream(attachment.uri)).use { it.readBytes() }
                // The whole stream is read before this check; a failure throws
                // IllegalStateException, which the generic catch turns into a failed attachment.
                check(data.size <= limit)
                data
            }
            val mimeType = attachment.mimeType.ifBlank {
                context.contentResolver.getType(attachment.uri) ?: "application/octet-stream"
            }
            // A non-group chat goes to its one peer; a group goes to every member but the sender,
            // so members 1, 2, 3 with session user 2 give [1, 3].
            val recipients = if (conversation.kind != "group") {
                listOf(conversation.peerId)
            } else {
                messengerRepository.chatMembers(conversation.id)
                    .map { member -> member.userId }
                    .filter { userId -> userId != session.userId }
            }
            // The session may have changed while suspended; results for another account are dropped.
            if (localContent.session() != session) return
            // Any unrecognised kind is sent as "photo", the same case that gets the 10 MiB limit.
            val kind = when (attachment.kind) {
                "video" -> "video"
                "file" -> "file"
                else -> "photo"
            }
            val fileName = attachment.fileName.ifBlank {
                when (kind) {
                    "file" -> "file"
                    "video" -> "video.mp4"
                    else -> "photo"
                }
            }
            val url = socialRepository.uploadMessengerFile(bytes, fileName, mimeType, conversation.id, recipients, kind)
            if (localContent.session() != session) return
            val body = buildAttachmentBody("", url)
            // The pending message takes the new body before sending, so it already points at the
            // uploaded file if the send then throws.
            _state.update { current ->
                current.copy(pending = current.pending.map { message ->
                    if (message.clientMessageId == attachment.clientMessageId) message.copy(body = body) else message
                })
            }
            val view = messengerRepository.send(conversation.id, attachment.clientMessageId, body)
            if (localContent.session() != session) return
            _state.update { current ->
                current.copy(pending = current.pending.filter { message ->
                    message.clientMessageId != attachment.clientMessageId
                })
            }
            addMessage(view)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            markAttachmentFailed(attachment)
        }
    }
}
