/*
 * The application: Hilt's singleton component (through Hilt_BelvoRoApp) and the notification
 * channel the message notifications post to.
 */
package ru.belvoro.app

import android.app.NotificationManager
import app.voice.VoiceHelpers
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class BelvoRoApp : Hilt_BelvoRoApp() {
    override fun onCreate() {
        super.onCreate()
        getSystemService(NotificationManager::class.java)?.let(VoiceHelpers::ensureNotificationChannel)
    }
}
