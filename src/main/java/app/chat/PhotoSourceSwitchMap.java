/*
 * Maps each ContentKind to a case number from 1 to 4 by ordinal, for switches over that enum; a
 * kind with no entry keeps the array default of 0.
 */
package app.chat;

public abstract class PhotoSourceSwitchMap {
    public static final int[] $SwitchMap$app$chat$PhotoSource;

    static {
        // Sized to the constants present at runtime, so every ordinal index is in range.
        int[] map = new int[PhotoSource.values().length];
        // A constant missing at runtime simply stays unmapped.
        try {
            map[PhotoSource.Channel.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[PhotoSource.Profile.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[PhotoSource.Feed.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[PhotoSource.Single.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$chat$PhotoSource = map;
    }
}
