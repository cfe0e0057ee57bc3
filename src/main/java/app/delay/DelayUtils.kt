/*
 * The pager steps the viewer's retry and countdown jobs take: each scrolls the pager to a page.
 */
package app.delay

import androidx.compose.foundation.pager.PagerState

object DelayUtils {
    suspend fun scrollToPage(pager: PagerState, page: Int) = pager.animateScrollToPage(page)

    suspend fun advance(pager: PagerState, page: Int) = pager.animateScrollToPage(page)
}
