/*
 * Maps each ContentKind to a case number from 1 to 4 by ordinal, for switches over that enum; a
 * kind with no entry keeps the array default of 0.
 */
package app.chat;

public abstract class PlaybackStateSwitchMap {
    public static final int[] $SwitchMap$app$chat$ContentKind;

    static {
        // Sized to the constants present at runtime, so every ordinal index is in range.
        int[] map = new int[ContentKind.values().length];
        // A constant missing at runtime simply stays unmapped.
        try {
            map[ContentKind.Channel.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[ContentKind.Profile.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[ContentKind.Feed.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[ContentKind.Single.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$chat$ContentKind = map;
    }
}
