/*
 * The incoming-call screen's name for the call phase.
 */
package callstate

typealias CallPhase = app.call2.CallStatus
