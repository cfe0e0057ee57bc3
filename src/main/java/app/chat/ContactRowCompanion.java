/*
 * Returns the shared generated kotlinx serializer for ContactRow, the same singleton on every
 * call.
 */
package app.chat;

import kotlinx.serialization.KSerializer;


public final class ContactRowCompanion {
    public final KSerializer<ContactRow> serializer() {
        return ContactRow.Companion.serializer();
    }
}
