/*
 * Lists the two credential inputs, Username then Password. getEntries returns an entries list that
 * is built once from values().
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CredentialField {
    Username,
    Password;

    private static final EnumEntries<CredentialField> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CredentialField> getEntries() {
        return $ENTRIES;
    }

}
