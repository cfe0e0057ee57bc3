/*
 * Keeps this device's push token registered with the messenger for the signed-in user, and
 * unregisters it on sign-out.
 */
package app.call

import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.tasks.await
import ru.belvoro.app.data.Network
import ru.belvoro.app.data.PushDeviceBody
import ru.belvoro.app.data.RemovePushDeviceBody
import ru.belvoro.app.data.TokenStore

@Singleton
class PushManager @Inject constructor(
    private val net: Network,
    private val tokens: TokenStore,
) {
    suspend fun refreshPushToken() {
        val token = FirebaseMessaging.getInstance().token.await()
        net.withMessenger { net.messengerApi.registerPush(PushDeviceBody(token = token)) }
        tokens.savePushToken(token)
    }

    /** A failed unregistration is dropped: the stored token is forgotten either way. */
    suspend fun deleteToken() {
        val token = tokens.pushToken() ?: return
        runCatching { net.withMessenger { net.messengerApi.unregisterPush(RemovePushDeviceBody(token)) } }
        tokens.savePushToken(null)
    }
}
