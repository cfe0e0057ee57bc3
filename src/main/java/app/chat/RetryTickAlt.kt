/*
 * Passes the handle and attempt plus one to DelayUtils.delay.
 */
package app.chat

import app.delay.DelayUtils

private suspend fun retryTickAlt(source: app.delay.DelayHandle, attempt: Int) {
    DelayUtils.delay(source, attempt + 1)
}
