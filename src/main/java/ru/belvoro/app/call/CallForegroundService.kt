/*
 * Keeps the process in the foreground while a call is connected: an ongoing notification with the
 * peer's name (extra "name"), typed for the microphone and, with extra "camera", the camera.
 */
package ru.belvoro.app.call

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

/**
 * Runs only as a started service: it cannot be bound, and each start command rebuilds and reposts
 * the same notification.
 */
class CallForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The extra is read from a nullable intent, so a missing intent or a missing "name" both
        // give the fallback title.
        val name = intent?.getStringExtra("name") ?: "Звонок"
        // Comparing with true turns a null intent into false, so the call is treated as
        // audio-only.
        val camera = intent?.getBooleanExtra("camera", false) == true
        // Creating the channel on every start does no harm, because registering an existing
        // channel id does not add a second channel.
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Текущий звонок", NotificationManager.IMPORTANCE_LOW)
        )
        // When the package has no launch intent, open stays null and tapping the notification
        // opens nothing.
        val open = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.sym_action_call)
            .setContentTitle(name)
            .setContentText(if (camera) "Видеозвонок" else "Аудиозвонок")
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(open)
            .build()
        // A video call (camera true) gets the microphone and camera types together, and an audio
        // call gets the microphone type alone.
        val types = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE or
            (if (camera) ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA else 0)
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, types)
        // If the system kills the process, the service is not restarted.
        return START_NOT_STICKY
    }

    private companion object {
        const val CHANNEL_ID = "belvoro_call"
        /**
         * A fixed id means a second start replaces the shown notification instead of adding one.
         */
        const val NOTIFICATION_ID = 43
    }
}
