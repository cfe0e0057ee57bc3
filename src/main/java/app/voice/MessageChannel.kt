/*
 * The notification channel of incoming messages (belvoro_messages).
 */
package app.voice

import android.app.NotificationChannel
import android.app.NotificationManager

fun ensureNotificationChannel(manager: NotificationManager) {
    manager.createNotificationChannel(
        NotificationChannel("belvoro_messages", "Сообщения", NotificationManager.IMPORTANCE_HIGH),
    )
}
