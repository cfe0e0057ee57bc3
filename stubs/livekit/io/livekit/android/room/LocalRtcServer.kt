// Stand-in of LiveKit for the JVM: the process-wide registry that plays the media server. Rooms
// that connected with the same room name are each other's remote participants.
package io.livekit.android.room

import java.util.Base64
import java.util.UUID
import org.json.JSONObject

internal object LocalRtcServer {
    class Grant(val room: String, val identity: String, val name: String)

    private val rooms = HashMap<String, MutableList<Room>>()

    /** Reads a JWT's claims (video.room, sub, name); any other token is taken as the room name. */
    fun grant(token: String): Grant {
        val parts = token.split('.')
        if (parts.size != 3) return Grant(token, UUID.randomUUID().toString(), "")
        val claims = JSONObject(String(Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8))
        val room = claims.optJSONObject("video")?.optString("room").orEmpty().ifEmpty { claims.optString("room") }
        require(room.isNotEmpty()) { "The token names no room" }
        val identity = claims.optString("sub").ifEmpty { UUID.randomUUID().toString() }
        return Grant(room, identity, claims.optString("name"))
    }

    /** Adds the room and returns the rooms that were there before it. */
    @Synchronized
    fun join(name: String, room: Room): List<Room> {
        val members = rooms.getOrPut(name) { mutableListOf() }
        val before = members.toList()
        members += room
        return before
    }

    /** Removes the room and returns the rooms still there. */
    @Synchronized
    fun leave(name: String, room: Room): List<Room> {
        val members = rooms[name] ?: return emptyList()
        members -= room
        if (members.isEmpty()) rooms.remove(name)
        return members.toList()
    }

    @Synchronized
    fun others(name: String, room: Room): List<Room> = rooms[name].orEmpty().filter { it !== room }
}
