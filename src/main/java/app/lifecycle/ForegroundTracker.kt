/*
 * Whether a lifecycle owner is between start and stop.
 */
package app.lifecycle

class ForegroundTracker {
    var isForeground = false
}
