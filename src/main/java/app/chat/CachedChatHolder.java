/*
 * Returns the one shared serializer instance for CachedChat, the same object on every call.
 */
package app.chat;

import kotlinx.serialization.KSerializer;


public final class CachedChatHolder {
    public final KSerializer<CachedChat> serializer() {
        return CachedChat.Companion.serializer();
    }
}
