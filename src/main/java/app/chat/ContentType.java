/*
 * Lists the five content categories in a fixed order, Posts to Channels. getEntries returns a list
 * built once from values().
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentType {
    Posts,
    Photos,
    Videos,
    Friends,
    Channels;

    private static final EnumEntries<ContentType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ContentType> getEntries() {
        return $ENTRIES;
    }

}
