/*
 * Handles the decline action for an incoming call. It acts only while the call id is still active:
 * it marks the call ended, queues a background "reject" action, and asks the call manager to
 * reject the call locally.
 */
package ru.belvoro.app.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.di.SingletonComponentImpl
import inject.AppEntryPoints
import app.call.IncomingCallNotifier
import work.PushWork

class DeclineCallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getStringExtra("incomingCallId") ?: return
        if (!IncomingCallNotifier.isCallActive(context, id)) return
        IncomingCallNotifier.markCallEnded(context, id)
        PushWork.sendCallAction(context, id, "reject")
        val entryPoint = AppEntryPoints.getAppEntryPoint(context) as SingletonComponentImpl
        val calls = entryPoint.callManagerProvider.get()
        calls.rejectCall(id)
    }
}
