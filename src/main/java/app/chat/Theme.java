/*
 * Three theme choices. The entries object is built once from values() when the enum loads, and
 * getEntries returns that same object every time.
 */
package app.chat;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum Theme {
    Light,
    Dark,
    System;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
