/*
 * Three theme choices. The entries object is built once from values() when the enum loads, and
 * getEntries returns that same object every time.
 */
package app.chat;

import G3.a_2;

import app.components.ComponentsKt;

public enum Theme {
    Light,
    Dark,
    System;

    private static final a_2 $ENTRIES = ComponentsKt.enumEntries(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
