/*
 * Rejoins the call that restoreActiveCall found live on the server, once the user allowed it.
 */
package app.call

import app.call2.CallManager
import app.call2.CallStartTask
import kotlinx.coroutines.CoroutineScope
import ru.belvoro.app.data.CallView

class ResumeTask(
    private val call: CallView?,
    private val callId: String?,
    private val manager: CallManager,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val id = call?.id ?: callId ?: return
        manager.callActive = true
        CallStartTask(manager, id).run()
    }
}
