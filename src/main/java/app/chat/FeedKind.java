/*
 * Four feed kinds, with an entries list built once from values().
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FeedKind {
    Single,
    Feed,
    Channel,
    Profile;

    private static final EnumEntries<FeedKind> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FeedKind> getEntries() {
        return ENTRIES;
    }
}
