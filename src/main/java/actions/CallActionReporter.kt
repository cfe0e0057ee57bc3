/*
 * The incoming-call screen's name for queueing a call action: the same as PushWork.sendCallAction.
 */
package actions

import android.content.Context
import work.PushWork

object CallActionReporter {
    fun report(context: Context, callId: String, action: String) = PushWork.sendCallAction(context, callId, action)
}
