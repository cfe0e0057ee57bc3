/*
 * Turns the room's state property into a StateFlow that callers can await or collect.
 */
package app.call2

import io.livekit.android.room.Room
import io.livekit.android.util.flow
import kotlinx.coroutines.flow.StateFlow

internal class RoomStateReference(private val room: Room) {
    val state: StateFlow<Room.State> get() = room::state.flow
}
