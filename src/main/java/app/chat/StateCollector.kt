/*
 * Only asks the dispatcher to restore the active call.
 */
package app.chat

internal suspend fun restoreActiveCall(repository: ChatViewModel) {
  repository.callManager.restoreActiveCall()
}
