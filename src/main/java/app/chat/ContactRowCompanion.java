/*
 * Returns the shared generated kotlinx serializer for ContactRow, the same singleton on every
 * call.
 */
package app.chat;

import kotlinx.serialization.KSerializer;

import ru.belvoro.app.ui.ContactRow$$serializer;

public final class ContactRowCompanion {
    public final KSerializer<ContactRow> serializer() {
        return ContactRow$$serializer.INSTANCE;
    }
}
