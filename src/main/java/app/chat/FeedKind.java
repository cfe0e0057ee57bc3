/*
 * Four feed kinds, with an entries list built once from values().
 */
package app.chat;

public enum FeedKind {
    Single,
    Feed,
    Channel,
    Profile;

    private static final G3.a_2 ENTRIES = q4.d_2.r(values());

    public static G3.a_2 getEntries() {
        return ENTRIES;
    }
}
