/*
 * Shows the incoming call screen for the call id carried in its intent, and can appear over the
 * lock screen. Each new intent replaces the current call id after it passes the sign-in and
 * activity checks. It then starts two coroutines: one verifies the call and closes the screen if
 * verification fails, and the other watches for the call to end. The result launcher closes the
 * screen when an activity it started returns and the user is no longer signed in.
 */
package ru.belvoro.app.push

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import app.call2.CallManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.call.IncomingCallNotifier
import ru.belvoro.app.data.TokenStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import app.call.CallScreenContent
import app.call.TaskDispatcher
import app.call.verifyIncomingCall
import app.call.watchCallEnd
import app.voice.VoiceHelpers

@AndroidEntryPoint
class IncomingCallActivity : Hilt_IncomingCallActivity() {
    @Inject lateinit var calls: CallManager
    @Inject lateinit var tokens: TokenStore

    /**
     * Holds the call this screen currently shows. The verify coroutine compares against it, so a
     * failed verification of an earlier call cannot close the screen after a newer intent has
     * replaced it.
     */
    var callId: String? = null
    val declined = mutableStateOf(false)
    val errorState = mutableStateOf<Any?>(null)
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (!tokens.signedIn()) {
            finish()
        }
    }
    /** Asks for the microphone; TaskDispatcher kind 0 hands the answer to the call manager. */
    val micLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        TaskDispatcher(0, this).onActivityResult(it)
    }

    /** Handles the intent again: the retry after a failed verification. */
    fun handleIntentAgain(intent: Intent) = handleIntent(intent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setShowWhenLocked and setTurnScreenOn exist from API 27. Older versions get the same
        // behaviour through the deprecated window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        // Keep screen on while active
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContent {
            IncomingCallScreen(activity = this)
        }

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return this newest intent
        // instead of the one that created the activity.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val targetCallId = intent.getStringExtra("incomingCallId")
        if (targetCallId == null) {
            finish()
            return
        }

        // The call is kept if either the notifier still reports it active or the call manager's
        // current state already holds this id. If neither is true, or nobody is signed in, the
        // screen closes.
        if (!tokens.signedIn() || (!IncomingCallNotifier.isCallActive(this, targetCallId) && calls.state.value.callId != targetCallId)) {
            finish()
            return
        }

        callId = targetCallId
        errorState.value = null

        // Both coroutines belong to lifecycleScope and stop when the activity is destroyed.
        // Coroutines started for a previous intent are not cancelled here.
        lifecycleScope.launch {
            val success = VoiceHelpers.verifyIncomingCall(this@IncomingCallActivity, targetCallId, intent)
            if (!success && callId == targetCallId) { finish() }
        }

        lifecycleScope.launch {
            VoiceHelpers.watchCallEnd(this@IncomingCallActivity, targetCallId)
        }
    }
}

/** The incoming-call screen: CallScreenContent's branch 0 over the call manager's state. */
@Composable
fun IncomingCallScreen(activity: IncomingCallActivity) {
    val callState = activity.calls.state.collectAsState()
    CallScreenContent(activity, 0, callState).invoke(currentComposer, 0)
}
