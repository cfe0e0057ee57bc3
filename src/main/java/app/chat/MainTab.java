/*
 * The five main tabs in declaration order, with ENTRIES built once from values().
 */
package app.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MainTab {
    Friends,
    Groups,
    Feed,
    Shop,
    Profile;
    private static final EnumEntries<MainTab> ENTRIES = EnumEntriesKt.enumEntries(values());
    
    public static EnumEntries<MainTab> getEntries() {
        return ENTRIES;
    }
}
