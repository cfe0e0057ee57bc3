/*
 * Gives callers the kotlinx.serialization serializer for CachedFeed, always the same generated
 * singleton.
 */
package app.chat;

import kotlinx.serialization.KSerializer;


public final class CachedFeedSerializerHolder {
    public final KSerializer<CachedFeed> serializer() {
        return CachedFeed.Companion.serializer();
    }
}
