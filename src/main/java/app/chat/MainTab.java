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
    private static final G3.a_2 ENTRIES = q4.d_2.r(values());
    
    public static G3.a_2 getEntries() {
        return ENTRIES;
    }
}
