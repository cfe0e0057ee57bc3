/*
 * The five main tabs in declaration order, with ENTRIES built once from values().
 */
package app.chat;

public enum MainTab {
    Friends,
    Groups,
    Feed,
    Shop,
    Profile;
    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    
    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
