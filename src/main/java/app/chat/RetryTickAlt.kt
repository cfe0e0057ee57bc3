/*
 * Passes the handle and attempt plus one to DelayUtils.scrollToPage.
 */
package app.chat

import androidx.compose.foundation.pager.PagerState
import app.delay.DelayUtils

private suspend fun retryTickAlt(source: PagerState, attempt: Int) {
    DelayUtils.scrollToPage(source, attempt + 1)
}
