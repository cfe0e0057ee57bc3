/*
 * Returns the single shared serializer instance for CachedChannel; no serializer is built per
 * call.
 */
package app.chat;

import kotlinx.serialization.KSerializer;


public final class CachedChannelHolder {
    public final KSerializer<CachedChannel> serializer() {
        return CachedChannel.Companion.serializer();
    }
}
