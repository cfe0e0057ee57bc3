/*
 * Asks the activity's calls object to verify the call id and returns its answer.
 */
package app.call

import ru.belvoro.app.push.IncomingCallActivity

suspend fun IncomingCallActivity.verifyCallId(callId: String): Boolean {
    return calls.verifyCall(callId)
}
