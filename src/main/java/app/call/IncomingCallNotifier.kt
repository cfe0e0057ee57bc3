/*
 * Rings for an incoming call: shows notification 42 with a full-screen intent to the incoming-call
 * screen, and remembers per call id whether the alert is still active, so pushes, workers and the
 * screen agree on whether a call still rings.
 */
package app.call

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

typealias IncomingCallAlerts = IncomingCallNotifier

object IncomingCallNotifier {
    internal const val NOTIFICATION_ID = 42
    private const val CHANNEL_ID = "belvoro_calls"

    private fun alerts(context: Context) = context.getSharedPreferences("incoming_calls", Context.MODE_PRIVATE)

    /**
     * Returns false without ringing when the call was already marked ended or notifications are
     * not permitted.
     */
    fun showIncomingCall(context: Context, callId: String, name: String): Boolean {
        val alerts = alerts(context)
        if (alerts.contains(callId) && !alerts.getBoolean(callId, false)) return false
        alerts.edit().putBoolean(callId, true).apply()
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Звонки", NotificationManager.IMPORTANCE_HIGH)
        )
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val screen = Intent().setClassName(context, "ru.belvoro.app.push.IncomingCallActivity")
            .putExtra("incomingCallId", callId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val answer = Intent(screen).setAction("ru.belvoro.app.ANSWER_INCOMING")
        val decline = Intent().setClassName(context, "ru.belvoro.app.push.DeclineCallReceiver")
            .putExtra("incomingCallId", callId)
        val fullScreen = PendingIntent.getActivity(context, 0, screen, flags)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_call_incoming)
            .setContentTitle(name)
            .setContentText("BelvoRo")
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .setContentIntent(fullScreen)
            .setFullScreenIntent(fullScreen, true)
            .addAction(0, "Отклонить", PendingIntent.getBroadcast(context, 2, decline, flags))
            .addAction(0, "Ответить", PendingIntent.getActivity(context, 1, answer, flags))
            .build()
        return try {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
            true
        } catch (e: SecurityException) {
            false
        }
    }

    fun isCallActive(context: Context, callId: String): Boolean = alerts(context).getBoolean(callId, false)

    fun isActive(context: Context, callId: String): Boolean = isCallActive(context, callId)

    /** Stops the ringing for good: the call no longer counts as active and cannot ring again. */
    fun markCallEnded(context: Context, callId: String) {
        alerts(context).edit().putBoolean(callId, false).apply()
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    fun dismiss(context: Context, callId: String) = markCallEnded(context, callId)
}
