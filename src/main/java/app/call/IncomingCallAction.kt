/*
 * One callable class whose kind picks between two incoming-call screen actions, both acting on the
 * held activity.
 */
package app.call

import actions.CallActionReporter
import ru.belvoro.app.push.IncomingCallActivity

/** Действие экрана входящего звонка: kind 0 обрабатывает исходный intent, иначе звонок отклоняется и экран закрывается. */
class IncomingCallAction(val activity: IncomingCallActivity, val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                val intent = activity.intent
                activity.handleIntentAgain(intent)
            }
            else -> {
                // Without a call id nothing is dismissed, reported or rejected, but the screen
                // still finishes.
                val id = activity.callId
                if (id != null) {
                    IncomingCallAlerts.dismiss(activity, id)
                    CallActionReporter.report(activity, id, "reject")
                    activity.calls.reject(id)
                }
                activity.finish()
            }
        }
    }
}
