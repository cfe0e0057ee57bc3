// Stand-in of LiveKit for the JVM: `room::state.flow` as in the SDK, for the room's state.
package io.livekit.android.util

import io.livekit.android.room.Room
import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KProperty0
import kotlinx.coroutines.flow.StateFlow

@Suppress("UNCHECKED_CAST")
val <T> KProperty0<T>.flow: StateFlow<T>
    get() {
        val owner = (this as? CallableReference)?.boundReceiver
        require(owner is Room && name == "state") { "No flow for $name" }
        return owner.stateChanges as StateFlow<T>
    }
