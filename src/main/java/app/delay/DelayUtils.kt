/*
 * The pager steps the viewer's retry and countdown jobs take: each scrolls the pager to a page.
 */
package app.delay

import androidx.compose.foundation.pager.PagerState

typealias DelayHandle = PagerState

object DelayUtils {
    suspend fun delay(source: DelayHandle, page: Int) = source.animateScrollToPage(page)

    suspend fun advance(source: DelayHandle, page: Int) = source.animateScrollToPage(page)
}
