/*
 * Calls DelayUtils.advance on the handle with count minus one, so a count of 1 passes 0.
 */
package app.chat

import androidx.compose.foundation.pager.PagerState
import app.delay.DelayUtils

private class CountdownJob(private val handle: PagerState, private val count: Int) {
    suspend fun run() {
        DelayUtils.advance(handle, count - 1)
    }
}
