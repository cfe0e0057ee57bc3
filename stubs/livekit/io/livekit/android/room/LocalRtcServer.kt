// Stand-in of LiveKit for the JVM: the process-wide registry that plays the media server. Rooms
// that connected with the same room name are each other's remote participants.
package io.livekit.android.room

import java.util.Base64
import java.util.UUID
import org.json.JSONObject

internal object LocalRtcServer {
    class Grant(val room: String, val identity: String, val name: String)

    private val rooms = HashMap<String, MutableList<Room>>()

    /**
     * Reads the room and identity a token names: a JWT's claims (video.room, sub, name), or
     * base64url text of `room=…;identity=…` pairs as the backend stand-in issues.
     */
    fun grant(token: String): Grant {
        val parts = token.split('.')
        if (parts.size == 3) {
            val claims = JSONObject(String(Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8))
            val room = claims.optJSONObject("video")?.optString("room").orEmpty()
            require(room.isNotEmpty()) { "The token names no room" }
            return Grant(room, claims.optString("sub").ifEmpty { UUID.randomUUID().toString() }, claims.optString("name"))
        }
        val fields = String(Base64.getUrlDecoder().decode(token), Charsets.UTF_8).split(';')
            .map { it.split('=', limit = 2) }.filter { it.size == 2 }.associate { it[0] to it[1] }
        val room = requireNotNull(fields["room"]) { "The token names no room" }
        return Grant(room, fields["identity"] ?: UUID.randomUUID().toString(), fields["name"].orEmpty())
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
