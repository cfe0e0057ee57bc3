/*
 * The notification of an incoming message (channel belvoro_messages); its tap opens the app.
 */
package notifications

import android.content.Context
import app.voice.VoiceHelpers

object MessageNotifications {
    @JvmStatic
    fun showMessageNotification(context: Context, conversationId: String) =
        VoiceHelpers.showMessageNotification(context, conversationId)
}
