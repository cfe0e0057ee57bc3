/*
 * Handles a fetched call view by reconnecting to that call's id.
 */
package app.call2

import ru.belvoro.app.data.CallView

internal suspend fun CallManager.processCallView(call: CallView) {
    reconnectCall(call.id)
}
