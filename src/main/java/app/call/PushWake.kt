/*
 * A push payload that passed the messaging service's checks: its type, its conversation id and,
 * for call pushes, its call id.
 */
package app.call

data class PushWake(val type: String, val conversationId: String, val callId: String?) {
    companion object {
        val UUID_PATTERN = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")
    }
}
