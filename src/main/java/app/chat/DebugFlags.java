/*
 * Holds one process-wide volatile flag that other threads can see without locking.
 */
package app.chat;

public final class DebugFlags {

    public static final DebugFlags instance = new DebugFlags();
    public static volatile boolean enabled;
}
